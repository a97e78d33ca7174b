// Stand-in for net.minecraft.core.registries.BuiltInRegistries: the game's registries, also found by registry key.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    private static final Map<Identifier, Registry<?>> REGISTRIES = new ConcurrentHashMap<>();

    public static final Registry<Item> ITEM = byKey(Registries.ITEM);
    public static final Registry<Block> BLOCK = byKey(Registries.BLOCK);
    public static final Registry<Fluid> FLUID = byKey(Registries.FLUID);
    public static final Registry<EntityType<?>> ENTITY_TYPE = byKey(Registries.ENTITY_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = byKey(Registries.SOUND_EVENT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = byKey(Registries.PARTICLE_TYPE);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = byKey(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<MobEffect> MOB_EFFECT = byKey(Registries.MOB_EFFECT);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = byKey(Registries.RECIPE_SERIALIZER);
    public static final Registry<GameEvent> GAME_EVENT = byKey(Registries.GAME_EVENT);

    // The vanilla content classes register their constants when they load; loading them here
    // means an id lookup finds them even before the mod has touched the class.
    private static final String[] CONTENT = {
        "net.minecraft.core.component.DataComponents",
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.world.level.material.Fluids",
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.item.Items",
        "net.minecraft.world.entity.EntityTypes",
        "net.minecraft.world.effect.MobEffects",
        "net.minecraft.world.level.gameevent.GameEvent",
        "net.minecraft.world.item.crafting.RecipeSerializer",
    };

    static {
        ITEM.setDefault(Identifier.withDefaultNamespace("air"));
        BLOCK.setDefault(Identifier.withDefaultNamespace("air"));
        FLUID.setDefault(Identifier.withDefaultNamespace("empty"));
        for (String name : CONTENT) {
            try {
                Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // a content class this stand-in does not have
            }
        }
    }

    private BuiltInRegistries() {
    }

    // The registry of a key, made empty on first use when the game has none built in.
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(key.identifier(), id -> new Registry<>(key));
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<T>> key) {
        return Optional.ofNullable((Registry<T>) REGISTRIES.get(key.identifier()));
    }
}
