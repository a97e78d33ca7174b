// Stand-in for NeoForge's ItemAbilities: the item abilities this mod asks about.
package net.neoforged.neoforge.common;

public final class ItemAbilities {
    public static final ItemAbility FISHING_ROD_CAST = ItemAbility.get("fishing_rod_cast");

    private ItemAbilities() {
    }
}
