// Stand-in for net.minecraft.stats.Stats: the vanilla statistics this mod names.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class Stats {
    public static final StatType<Identifier> CUSTOM = new StatType<>("minecraft:custom");
    public static final StatType<Item> ITEM_USED = new StatType<>("minecraft:used");
    public static final Identifier FISH_CAUGHT = makeCustomStat("fish_caught");

    private Stats() {
    }

    /**
     * Skips the custom stat registry that Minecraft also puts the id in.
     */
    private static Identifier makeCustomStat(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        CUSTOM.get(id);
        return id;
    }
}
