// Stand-in for Minecraft's LootContextParamSets: for each kind of roll, the parameters it requires.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

import net.minecraft.util.context.ContextKey;

/**
 * Only required keys; optional ones are left out.
 */
public final class LootContextParamSets {
    public static final Set<ContextKey<?>> EMPTY = Set.of();
    public static final Set<ContextKey<?>> FISHING = Set.of(LootContextParams.ORIGIN, LootContextParams.TOOL);
    public static final Set<ContextKey<?>> VILLAGER_TRADE = Set.of(LootContextParams.ORIGIN);

    private LootContextParamSets() {
    }
}
