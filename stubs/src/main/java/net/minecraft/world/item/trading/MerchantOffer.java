// Stand-in for Minecraft's MerchantOffer: a villager trade with its costs, result and counters.
package net.minecraft.world.item.trading;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemCost itemCostA;
    private final Optional<ItemCost> itemCostB;
    private final ItemStack result;
    /**
     * The counters are final with no setters here, while Minecraft's offer changes uses, demand
     * and special price as trades happen.
     */
    private final int uses;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;
    private final int demand;

    public MerchantOffer(ItemCost itemCostA, Optional<ItemCost> itemCostB, ItemStack result, int uses, int maxUses,
            int xp, float priceMultiplier, int demand) {
        this.itemCostA = itemCostA;
        this.itemCostB = itemCostB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
        this.demand = demand;
    }

    public ItemCost getItemCostA() {
        return itemCostA;
    }

    public Optional<ItemCost> getItemCostB() {
        return itemCostB;
    }

    public ItemStack getResult() {
        return result;
    }

    public int getUses() {
        return uses;
    }

    public int getMaxUses() {
        return maxUses;
    }

    public int getXp() {
        return xp;
    }

    public float getPriceMultiplier() {
        return priceMultiplier;
    }

    public int getDemand() {
        return demand;
    }
}
