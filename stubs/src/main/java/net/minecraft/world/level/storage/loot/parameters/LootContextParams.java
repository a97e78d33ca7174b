// Stand-in for Minecraft's LootContextParams: the typed keys a loot roll is given.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class LootContextParams {
    public static final ContextKey<Entity> THIS_ENTITY = key("this_entity");
    public static final ContextKey<Entity> ATTACKING_ENTITY = key("attacking_entity");
    public static final ContextKey<Vec3> ORIGIN = key("origin");
    public static final ContextKey<ItemStack> TOOL = key("tool");
    public static final ContextKey<Unit> ADDITIONAL_COST_COMPONENT_ALLOWED = key("additional_cost_component_allowed");

    private LootContextParams() {
    }

    private static <T> ContextKey<T> key(String name) {
        return new ContextKey<>(Identifier.withDefaultNamespace(name));
    }
}
