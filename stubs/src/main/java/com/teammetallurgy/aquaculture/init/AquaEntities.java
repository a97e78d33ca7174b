// Stand-in for Aquaculture's AquaEntities: only the members this mod calls.
package com.teammetallurgy.aquaculture.init;

import com.teammetallurgy.aquaculture.Aquaculture;
import com.teammetallurgy.aquaculture.entity.AquaFishingHookEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;

// Aquaculture's entity types this mod names, registered as aquaculture:<name>.
public final class AquaEntities {
    public static final DeferredHolder<EntityType<?>, EntityType<AquaFishingHookEntity>> BOBBER = bobber();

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
