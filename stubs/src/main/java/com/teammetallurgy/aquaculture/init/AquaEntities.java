// Stand-in for Aquaculture's AquaEntities: its bobber and its live fish, registered as aquaculture:<name>.
package com.teammetallurgy.aquaculture.init;

import com.teammetallurgy.aquaculture.Aquaculture;
import com.teammetallurgy.aquaculture.entity.AquaFishEntity;
import com.teammetallurgy.aquaculture.entity.AquaFishingHookEntity;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class AquaEntities {
    public static final DeferredHolder<EntityType<?>, EntityType<AquaFishingHookEntity>> BOBBER = bobber();

    static {
        for (String fish : List.of("arapaima", "atlantic_cod", "atlantic_halibut", "atlantic_herring", "bayad",
                "blackfish", "bluegill", "boulti", "brown_shrooma", "brown_trout", "capitaine", "carp", "catfish", "gar",
                "minnow", "muskellunge", "pacific_halibut", "perch", "pink_salmon", "piranha", "pollock", "rainbow_trout",
                "red_grouper", "red_shrooma", "smallmouth_bass", "synodontis", "tambaqui", "tuna")) {
            ResourceKey<EntityType<?>> key =
                    ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(Aquaculture.MOD_ID, fish));
            // Each fish registers straight into the built-in registry as this class loads, whereas
            // Aquaculture registers through a deferred register. Every fish here shares one 0.5 by
            // 0.4 size.
            Registry.register(BuiltInRegistries.ENTITY_TYPE, key.identifier(),
                    EntityType.Builder.<AquaFishEntity>of(AquaFishEntity::new, MobCategory.WATER_AMBIENT)
                            .sized(0.5F, 0.4F).build(key));
        }
    }

    private AquaEntities() {}

    private static DeferredHolder<EntityType<?>, EntityType<AquaFishingHookEntity>> bobber() {
        ResourceKey<EntityType<?>> key =
                ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(Aquaculture.MOD_ID, "bobber"));
        Registry.register(BuiltInRegistries.ENTITY_TYPE, key.identifier(),
                EntityType.Builder.<AquaFishingHookEntity>of(AquaFishingHookEntity::new, MobCategory.MISC)
                        .sized(0.25F, 0.25F).noSave().build(key));
        return DeferredHolder.create(key);
    }
}
