// Stand-in for Minecraft's CriteriaTriggers: the vanilla advancement triggers this mod fires.
package net.minecraft.advancements.triggers;

public final class CriteriaTriggers {
    public static final FishingRodHookedTrigger FISHING_ROD_HOOKED = new FishingRodHookedTrigger();

    private CriteriaTriggers() {
    }
}
