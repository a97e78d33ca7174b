// Stand-in for Minecraft's MenuType: the kind of a container menu (no menu kinds are needed here yet).
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    private MenuType() {
    }
}
