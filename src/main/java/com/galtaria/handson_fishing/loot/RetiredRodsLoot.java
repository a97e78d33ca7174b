/*
 * A NeoForge global loot modifier walks each generated loot list and replaces any stack for which
 * RetiredRods.replacement returns non-null. Its codec sits in a deferred register for the global
 * loot modifier serializers, and register() must attach that register to the mod bus for the entry
 * to take effect.
 */
package com.galtaria.handson_fishing.loot;

import com.google.common.base.Suppliers;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.galtaria.handson_fishing.rod.RetiredRods;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Global loot modifier that swaps retired rods in generated loot for their replacements, as
 * resolved by {@link RetiredRods#replacement}.
 */
public final class RetiredRodsLoot extends LootModifier {

    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> SERIALIZERS =
        DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "handson_fishing");

    /**
     * Memoized, so the codec is built once on first use and codec() hands out the same instance
     * each time.
     */
    private static final Supplier<MapCodec<RetiredRodsLoot>> CODEC = Suppliers.memoize(() -> RecordCodecBuilder.mapCodec(inst ->
        codecStart(inst).apply(inst, RetiredRodsLoot::new)));

    static {
        // Runs when the class loads, so the retired_rods entry is already queued before register()
        // attaches the register to the bus.
        SERIALIZERS.register("retired_rods", CODEC);
    }

    public RetiredRodsLoot(Optional<Holder<LootItemCondition>> conditions, int priority) {
        super(conditions, priority);
    }

    /** Registers the loot modifier serializers on the mod bus. */
    public static void register(IEventBus modBus) {
        SERIALIZERS.register(modBus);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        // Replaces by index in place: the list keeps its size and order, and stacks without a
        // replacement stay as they were.
        for (int i = 0; i < loot.size(); i++) {
            ItemStack replacement = RetiredRods.replacement(loot.get(i));
            if (replacement != null) {
                loot.set(i, replacement);
            }
        }
        return loot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
