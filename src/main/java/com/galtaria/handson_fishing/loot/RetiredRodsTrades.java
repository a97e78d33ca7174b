package com.galtaria.handson_fishing.loot;

import com.galtaria.handson_fishing.rod.RetiredRods;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

import org.jetbrains.annotations.Nullable;

/**
 * Swaps retired rods in villager trade offers for their replacements. The result of an offer
 * can't be changed in place, so a new offer is built with the same costs and counters.
 */
public final class RetiredRodsTrades {

    private RetiredRodsTrades() {
    }

    /** A copy of the offer with its retired result swapped for the real rod, or the offer itself if nothing is swapped. */
    @Nullable
    public static MerchantOffer swap(@Nullable MerchantOffer offer) {
        // A null offer passes straight through as null.
        ItemStack rod = offer == null ? null : RetiredRods.replacement(offer.getResult());
        if (rod == null) {
            return offer;
        }
        // Uses, max uses, xp, price multiplier and demand are copied so that the trade's progress
        // and pricing carry over to the new offer.
        return new MerchantOffer(offer.getItemCostA(), offer.getItemCostB(), rod,
            offer.getUses(), offer.getMaxUses(), offer.getXp(),
            offer.getPriceMultiplier(), offer.getDemand());
    }
}
