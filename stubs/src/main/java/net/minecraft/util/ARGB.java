// Stand-in for net.minecraft.util.ARGB: packed ARGB colour helpers this mod calls.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {
    }

    public static int opaque(int color) {
        return color | 0xFF000000;
    }
}
