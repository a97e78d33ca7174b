package com.galtaria.handson_fishing.angler;

import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.port.StackData;
import com.galtaria.handson_fishing.registry.FishingComponents;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Weight, stars and flags a caught fish carries on its stack.
 */
public final class Catches {

    private Catches() {
    }

    /**
     * Own data lives under this key in the stack's root tag.
     */
    private static final String KEY = "handson_fishing";
    private static final String STARS = "stars";
    private static final String GIANT = "giant";
    private static final String AGAIN = "again";
    private static final String KILLED = "killed";

    /** Upper bound for a fish's model scale. */
    public static final float GIANT_SCALE_MAX = 32;
    public static final float SMALLEST = 0.6F;
    public static final float LARGEST = 1.8F;

    public static final int MAX_STARS = 5;

    public static int stars(double share, boolean giant) {
        if (giant) return MAX_STARS;
        // Shares under 0.35 give 1, under 0.6 give 2, under 0.85 give 3, and 0.85 or more give 4.
        // MAX_STARS comes only from giants.
        return share < 0.35 ? 1 : share < 0.6 ? 2 : share < 0.85 ? 3 : 4;
    }

    public static void write(ItemStack fish, double weight, double share, boolean giant) {
        setWeight(fish, weight);
        CompoundTag own = new CompoundTag();
        own.putInt(STARS, stars(share, giant));
        if (giant) own.putBoolean(GIANT, true);
        // Replaces the whole own tag, dropping any earlier again or killed flag.
        StackData.editRoot(fish, tag -> tag.put(KEY, own));
    }

    /** Sets a catch's weight, rounded to two decimals. */
    public static void setWeight(ItemStack fish, double weight) {
        // Example: 3.456 is stored as 3.46.
        float rounded = (float) (Math.round(weight * 100.0) / 100.0);
        fish.set(FishingComponents.FISH_WEIGHT.get(), rounded);
        // mirror the weight for Aquaculture
        Aquaculture.setFishWeight(fish, rounded);
    }

    /** Flags the stack as "again". */
    public static void markAgain(ItemStack fish) {
        StackData.edit(fish, KEY, own -> own.putBoolean(AGAIN, true));
    }

    public static boolean again(ItemStack fish) {
        CompoundTag own = StackData.get(fish, KEY);
        return own != null && own.getBooleanOr(AGAIN, false);
    }

    /** Writes a killed fish at its kind's minimum weight and flags it. */
    public static void writeKilled(ItemStack fish) {
        double min = minWeight(fish.getItem());
        double max = maxWeight(fish.getItem());
        // Example: min 2 and max 10 give share 0.2, which is 1 star. A kind with no weights gets
        // weight 0 and share 0.
        write(fish, min, max > 0 ? min / max : 0, false);
        // Must follow write, which would otherwise drop the flag.
        StackData.edit(fish, KEY, own -> own.putBoolean(KILLED, true));
    }

    public static boolean killed(ItemStack fish) {
        CompoundTag own = StackData.get(fish, KEY);
        return own != null && own.getBooleanOr(KILLED, false);
    }

    /** Weight text: no decimals from 100 up, one below. */
    public static String pounds(double weight) {
        // Example: 123.4 shows as "123" and 12.34 as "12.3". Locale.ROOT keeps a dot as the
        // decimal separator.
        return String.format(java.util.Locale.ROOT, weight >= 100 ? "%.0f" : "%.1f", weight);
    }

    /** A fish's weight: the weight component, else Aquaculture's weight. */
    public static double weight(ItemStack fish) {
        Float weight = fish.get(FishingComponents.FISH_WEIGHT.get());
        return weight != null ? weight : Aquaculture.fishWeight(fish);
    }

    /** Copies an Aquaculture weight into the weight component for stacks
     * that lack it. */
    public static void moveOldWeight(ItemStack fish) {
        if (fish.isEmpty() || fish.has(FishingComponents.FISH_WEIGHT.get())) return;
        double old = Aquaculture.fishWeight(fish);
        // A negative result is not copied.
        if (old >= 0) {
            fish.set(FishingComponents.FISH_WEIGHT.get(), (float) old);
        }
    }

    public static int stars(ItemStack fish) {
        CompoundTag own = StackData.get(fish, KEY);
        return own == null ? 0 : own.getIntOr(STARS, 0);
    }

    public static boolean giant(ItemStack fish) {
        CompoundTag own = StackData.get(fish, KEY);
        return own != null && own.getBooleanOr(GIANT, false);
    }

    public static double minWeight(Item kind) {
        FishTraits.Weights weights = FishTraits.of(kind);
        return weights == null ? 0 : weights.min();
    }

    public static double maxWeight(Item kind) {
        FishTraits.Weights weights = FishTraits.of(kind);
        return weights == null ? 0 : weights.max();
    }

    public static boolean isFish(Item kind) {
        return FishTraits.of(kind) != null;
    }

    /** Model scale for a weight: SMALLEST to 1 up to the middle of the range,
     * then 1 to LARGEST at the top, clamped to GIANT_SCALE_MAX. */
    public static float scale(Item kind, double weight) {
        double max = maxWeight(kind);
        if (weight <= 0 || max <= 0) return 1;
        // Capping min at half of max keeps max - min at least max / 2. Example: min 8, max 10 uses
        // min 5.
        double min = Math.min(minWeight(kind), max * 0.5);
        double share = (weight - min) / (max - min);
        // With min 5 and max 10, weight 5 gives 0.6, 7.5 gives 1 and 10 gives 1.8. Heavier giants
        // grow past 1.8 up to 32, and weights under min clamp to 0.6.
        double scale = share < 0.5
            ? SMALLEST + (1.0F - SMALLEST) * share * 2.0
            : 1.0F + (LARGEST - 1.0F) * (share - 0.5) * 2.0;
        return Mth.clamp((float) scale, SMALLEST, GIANT_SCALE_MAX);
    }

    /** Inverse of scale: the weight for a model scale. */
    public static double weightAt(Item kind, double scale) {
        double max = maxWeight(kind);
        double min = Math.min(minWeight(kind), max * 0.5);
        // Scales below 0.6 give share 0 and return min. Only the unclamped range inverts exactly.
        double share = scale < 1
            ? (scale - SMALLEST) / (1.0F - SMALLEST) * 0.5
            : 0.5 + (scale - 1.0F) / (LARGEST - 1.0F) * 0.5;
        return min + Math.max(0, share) * (max - min);
    }

    public static float scale(ItemStack fish) {
        double weight = weight(fish);
        // A weightless stack shows at scale 1.
        return weight <= 0 ? 1 : scale(fish.getItem(), weight);
    }

}
