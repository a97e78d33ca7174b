/*
 * Declares the fishing tackle entity type and a compound-tag entity data serializer, each in its
 * own deferred register. Both registers only reach the game once register is handed the mod event
 * bus, so that call has to happen during mod construction, before the registry events fire.
 */
package com.galtaria.handson_fishing.registry;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.tackle.TackleEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class FishingEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "handson_fishing");

    /**
     * The tackle is never written to disk and cannot be summoned by command. It is tracked by
     * clients within 4 chunks and updated every tick, with velocity packets turned off.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TackleEntity>> TACKLE = ENTITY_TYPES.register("tackle",
            () -> EntityType.Builder.of(TackleEntity::new, MobCategory.MISC)
                    .noSave()
                    .noSummon()
                    .sized(0.25f, 0.25f)
                    .clientTrackingRange(4)
                    .updateInterval(1)
                    .setShouldReceiveVelocityUpdates(false)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, HandsOnFishing.id("tackle"))));

    private static final DeferredRegister<EntityDataSerializer<?>> SERIALIZERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ENTITY_DATA_SERIALIZERS, "handson_fishing");
    /**
     * Built eagerly rather than inside the supplier, so other code can use it as a plain constant.
     * The supplier at the static block hands the registry this same instance, so that constant and
     * the registered entry are one object.
     */
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = EntityDataSerializer.forValueType(ByteBufCodecs.TRUSTED_COMPOUND_TAG);

    static {
        // Runs during class initialisation, after SERIALIZERS is assigned; moving SERIALIZERS
        // below this block would leave it null here.
        SERIALIZERS.register("compound_tag", () -> COMPOUND_TAG);
    }

    public static void register(final IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
        SERIALIZERS.register(modBus);
    }

    private FishingEntities() {
    }
}
