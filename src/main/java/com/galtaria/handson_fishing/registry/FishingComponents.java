/*
 * Registers five data component types through one deferred register: a string material, three
 * container-contents slots and a float weight. Each gets a persistent codec, so it is saved with
 * the stack, and a stream codec, so it is sent to clients. The holders resolve only after register
 * hands the deferred register to the mod event bus.
 */
package com.galtaria.handson_fishing.registry;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's item data: a rod's material, reel, lure and tackle, and a landed fish's weight. Each is
 * saved with the stack and synced to clients, which draw rods and weights from them.
 */
public final class FishingComponents {
    /**
     * Every holder below is queued on this register, and each entry is created only when the bus
     * fires the registry event.
     */
    private static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, HandsOnFishing.MOD_ID);

    /** The rod's material by its model name; a rod without it is wooden. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> MATERIAL =
            COMPONENTS.register("material", () -> DataComponentType.<String>builder()
                    .persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8).build());
    /**
     * Reel, lure and tackle share one shape, item container contents, so the contents helper
     * builds all three.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> REEL =
            contents("reel");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> LURE =
            contents("lure");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> TACKLE =
            contents("tackle");
    /**
     * The weight is saved with Codec.FLOAT and synced with ByteBufCodecs.FLOAT.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Float>> FISH_WEIGHT =
            COMPONENTS.register("fish_weight", () -> DataComponentType.<Float>builder()
                    .persistent(Codec.FLOAT).networkSynchronized(ByteBufCodecs.FLOAT).build());

    private FishingComponents() {
    }

    private static DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> contents(final String name) {
        // Uses ItemContainerContents' own codecs for both saving and syncing. Registering the same
        // name twice fails.
        return COMPONENTS.register(name, () -> DataComponentType.<ItemContainerContents>builder()
                .persistent(ItemContainerContents.CODEC).networkSynchronized(ItemContainerContents.STREAM_CODEC).build());
    }

    public static void register(final IEventBus modBus) {
        // Must run once, while the mod is being constructed and before the bus fires registration,
        // or the holders stay unbound.
        COMPONENTS.register(modBus);
    }
}
