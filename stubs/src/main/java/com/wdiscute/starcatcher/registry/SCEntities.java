// Stand-in for Starcatcher's SCEntities: its fish entity, registered as starcatcher:fish.
package com.wdiscute.starcatcher.registry;

import com.wdiscute.starcatcher.Starcatcher;
import com.wdiscute.starcatcher.entity.StarcatcherFish;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class SCEntities {
    public static final EntityType<StarcatcherFish> FISH = fish();

    private SCEntities() {}

    private static EntityType<StarcatcherFish> fish() {
        ResourceKey<EntityType<?>> key =
                ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(Starcatcher.MOD_ID, "fish"));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key.identifier(),
                EntityType.Builder.<StarcatcherFish>of(StarcatcherFish::new, MobCategory.WATER_AMBIENT)
                        .sized(0.5F, 0.4F).build(key));
    }
}
