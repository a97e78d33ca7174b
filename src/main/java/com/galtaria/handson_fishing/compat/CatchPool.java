package com.galtaria.handson_fishing.compat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/**
 * A weighted set of stacks to pick one from.
 */
public final class CatchPool {

    /** What a roll comes to when there is nothing here to roll for. */
    public static final CatchPool NONE = new CatchPool(List.of(), List.of(), 0D);

    private final List<Supplier<ItemStack>> results;
    private final List<Double> weights;
    private final double total;

    private CatchPool(List<Supplier<ItemStack>> results, List<Double> weights, double total) {
        this.results = results;
        this.weights = weights;
        this.total = total;
    }

    /** Nothing in here to find. */
    public boolean isEmpty() {
        return total <= 0;
    }

    /** One roll, weighted. Empty only if there is nothing to roll for. */
    public ItemStack pick(RandomSource random) {
        if (total <= 0) {
            return ItemStack.EMPTY;
        }

        // The pick lies in [0, total). Subtracting weights in order selects an entry: for weights
        // 1 and 3, a pick of 2.5 leaves 1.5 and then -1.5, so the second entry is chosen.
        double pick = random.nextDouble() * total;

        for (int i = 0; i < results.size(); i++) {
            pick -= weights.get(i);
            if (pick <= 0) {
                // The supplier is called on every pick.
                return results.get(i).get();
            }
        }

        // Reached only if floating-point rounding leaves the pick above zero after the last
        // weight.
        return ItemStack.EMPTY;
    }

    public static final class Builder {

        private final List<Supplier<ItemStack>> results = new ArrayList<>();
        private final List<Double> weights = new ArrayList<>();
        private double total;

        public Builder add(double weight, Supplier<ItemStack> result) {
            // Zero, negative and NaN weights are dropped, so total is positive exactly when
            // something was added.
            if (weight > 0) {
                results.add(result);
                weights.add(weight);
                total += weight;
            }

            return this;
        }

        public CatchPool build() {
            if (total <= 0) {
                return NONE;
            }

            // Copied, so later add calls do not change a built pool.
            return new CatchPool(List.copyOf(results), List.copyOf(weights), total);
        }
    }
}
