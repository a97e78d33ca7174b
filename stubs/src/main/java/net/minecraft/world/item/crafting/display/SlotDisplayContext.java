// Stand-in for Minecraft's SlotDisplayContext: the context slot displays are resolved in.
package net.minecraft.world.item.crafting.display;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.level.Level;

public final class SlotDisplayContext {
    public static final ContextKey<RegistryAccess> REGISTRIES = new ContextKey<>(Identifier.withDefaultNamespace("registries"));

    private SlotDisplayContext() {
    }

    public static ContextMap fromLevel(Level level) {
        // Only the registries go in; Minecraft's fromLevel also adds the level's fuel values.
        return new ContextMap.Builder().withParameter(REGISTRIES, level.registryAccess()).create();
    }
}
