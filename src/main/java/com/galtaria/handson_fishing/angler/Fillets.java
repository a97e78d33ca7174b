package com.galtaria.handson_fishing.angler;

import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.port.StackData;

import java.util.function.UnaryOperator;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;

import org.jetbrains.annotations.Nullable;

/**
 * Cutting a caught fish into Aquaculture's fillets in the crafting grid. The number of fillets
 * follows the fish's size; a fish with more fillets than one cut hands out stays in the grid as a
 * cut fish with the rest, its weight scaled down, and the last cut of a big fish leaves bones.
 */
public final class Fillets {

	/** The most fillets one cut hands out. */
    public static final int PER_CUT = 64;

	/** How the fillet count grows with the fish's size scale. */
    private static final double SIZE_POWER = 1.5;

	/** Fillet gain of a Neptunium knife. */
    private static final float NEPTUNIUM = 1.25F;

	/** Stars from which a fish leaves bones. */
    private static final int BONE_STARS = 3;

	/** Size scale per bone of a giant. */
    private static final float GIANT_BONE_SCALE = 3.0F;

    /**
     * Keys in the stack's handson_fishing tag: LEFT is the fillets still in a cut fish, ALL is its
     * fillet count at the first cut, and WHOLE is its weight before that cut.
     */
    private static final String LEFT = "left";
    private static final String ALL = "all";
    private static final String WHOLE = "whole";

    private Fillets() {}

	/** Whether Aquaculture cuts fillets from this kind. */
    public static boolean cut(Item kind) {
        return Aquaculture.fillets(kind) > 0;
    }

	/** Fillets of a whole fish of {@code kind} and {@code weight}; the part past a whole fillet is
	 * rounded up or down by a fraction that the weight always gives the same. */
    public static int whole(Item kind, double weight, boolean neptunium) {
        int base = Aquaculture.fillets(kind);
        if (base <= 0 || weight <= 0) return 0;
        // Fillets grow with scale^1.5. For example, base 2 at scale 2 gives 2 × 2.83 = 5.66, and a
        // Neptunium knife raises that to 7.07.
        double fillets = base * Math.pow(Catches.scale(kind, weight), SIZE_POWER) * (neptunium ? NEPTUNIUM : 1.0F);
        int whole = Mth.floor(fillets);
        // The part past a whole fillet rounds up when the weight's own fraction is below it. At
        // 5.66 the fish gives 6 when fraction(weight) < 0.66, else 5. The same fish always gets
        // the same count, and never less than 1.
        return Math.max(1, whole + (fraction(weight) < fillets - whole ? 1 : 0));
    }

	/** Fillets still in {@code fish}: one for a killed fish, the remembered count for a cut one,
	 * otherwise the whole count. */
    public static int left(ItemStack fish, boolean neptunium) {
        // A killed fish gives exactly one fillet, and only if its kind is cut at all.
        if (Catches.killed(fish)) return cut(fish.getItem()) ? 1 : 0;
        CompoundTag own = StackData.get(fish, "handson_fishing");
        // After a first cut the remembered count wins over the weight, because the weight has
        // since been scaled down.
        if (own != null && own.contains(LEFT)) return own.getIntOr(LEFT, 0);
        return whole(fish.getItem(), Catches.weight(fish), neptunium);
    }

	/** Whether this fish has been cut before. */
    public static boolean isCut(ItemStack fish) {
        CompoundTag own = StackData.get(fish, "handson_fishing");
        return own != null && own.contains(LEFT);
    }

	/** The fish in the grid, its slot, the fillets it has left and whether the knife is Neptunium. */
    private record Found(ItemStack fish, int slot, int left, boolean neptunium) {}

    /** The fish to cut, or null when the grid holds no fish with weight and fillets left. */
    @Nullable
    private static Found find(CraftingInput grid) {
        ItemStack fish = ItemStack.EMPTY;
        int slot = -1;
        boolean neptunium = false;
        for (int i = 0; i < grid.size(); i++) {
            ItemStack stack = grid.getItem(i);
            int knife = Aquaculture.knife(stack);
            // The last knife in grid order decides Neptunium. Every other non-empty stack counts
            // as the fish, so the last one in grid order is taken.
            if (knife >= 0) neptunium = knife > 0;
            else if (!stack.isEmpty()) { fish = stack; slot = i; }
        }
        // Only a fish with weight and fillets left.
        if (slot < 0 || Catches.weight(fish) <= 0) return null;
        int left = left(fish, neptunium);
        return left > 0 ? new Found(fish, slot, left, neptunium) : null;
    }

	/** The fillets of one cut: what the fish has left, at most {@link #PER_CUT}. */
    @Nullable
    public static ItemStack assemble(CraftingInput grid) {
        Found found = find(grid);
        if (found == null) return null;
        // For example, 150 fillets left gives 64 now.
        return Aquaculture.fillet(Math.min(PER_CUT, found.left()));
    }

	/** What cutting leaves in the grid: the cut fish with its remaining fillets, or its bones in a
	 * free slot once nothing is left. */
    public static void remaining(CraftingInput grid, NonNullList<ItemStack> rest) {
        Found found = find(grid);
        if (found == null) return;
        // 150 left leaves 86 in the fish; 64 or fewer leaves 0, which goes on to bones.
        int left = found.left() - Math.min(PER_CUT, found.left());
        ItemStack fish = found.fish();
        // The cut fish takes the place of whatever the grid would leave in the fish's slot.
        if (left > 0) rest.set(found.slot(), rest(fish, left, found.left()));
        else {
            int bones = bones(fish);
            // Bones go into the first slot that is empty both in the grid and in the leftovers.
            // The method returns once they are placed.
            for (int slot = 0; bones > 0 && slot < rest.size(); slot++)
                if (grid.getItem(slot).isEmpty() && rest.get(slot).isEmpty()) { rest.set(slot, Aquaculture.fishBones(bones)); return; }
            // With no free slot, bones fall back to the fish's own slot only if nothing is left
            // there already; otherwise no bones are left.
            if (bones > 0 && rest.get(found.slot()).isEmpty()) rest.set(found.slot(), Aquaculture.fishBones(bones));
        }
    }

	/** Bones a fish leaves: a giant by its size scale, a fish of {@link #BONE_STARS} stars one or
	 * two, any other none. */
    public static int bones(ItemStack fish) {
        // The pre-cut weight is used so bones follow the fish's full size, not the scaled-down
        // weight of its last piece.
        double weight = wholeWeight(fish);
        // For example, scale 7.5 gives 7.5 / 3 = 2.5, which rounds to 3 bones; any giant leaves at
        // least 1.
        if (Catches.giant(fish)) return Math.max(1, Math.round(Catches.scale(fish.getItem(), weight) / GIANT_BONE_SCALE));
        // Two bones for roughly half of all weights, one for the rest, always the same for a given
        // weight.
        return Catches.stars(fish) >= BONE_STARS ? 1 + (fraction(weight * BONE_STARS) < 0.5 ? 1 : 0) : 0;
    }

	/** The single cut fish left in the grid. On its first cut it remembers its whole weight and
	 * fillet count and is named as cut; its weight is scaled to the fillets it has left. */
    private static ItemStack rest(ItemStack fish, int left, int before) {
        // A single copy, so the grid's own stack is left as it was.
        ItemStack rest = fish.copyWithCount(1);
        CompoundTag was = StackData.get(rest, "handson_fishing");
        // WHOLE and ALL are written only on the first cut, so every later cut scales from the
        // original weight and count.
        if (was == null || !was.contains(LEFT)) {
            StackData.edit(rest, "handson_fishing", tag -> { tag.putDouble(WHOLE, Catches.weight(fish)); tag.putInt(ALL, before); });
            rest.set(DataComponents.CUSTOM_NAME, Component.translatable("item.handson_fishing.cut_fish", fish.getHoverName()).withStyle(style -> style.withItalic(false)));
        }
        StackData.edit(rest, "handson_fishing", tag -> tag.putInt(LEFT, left));
        CompoundTag own = StackData.get(rest, "handson_fishing");
        // For example, whole 10 kg, ALL 150 and 86 left gives 10 × 86 / 150 = 5.73 kg. Math.max
        // keeps the ratio at 1 or below and the divisor above 0.
        double weight = own.getDoubleOr(WHOLE, 0.0) * left / Math.max(left, own.getIntOr(ALL, 0));
        Catches.setWeight(rest, weight);
        return rest;
    }

    /** The weight of the fish before its first cut: the remembered whole, or its current weight. */
    private static double wholeWeight(ItemStack fish) {
        CompoundTag own = StackData.get(fish, "handson_fishing");
        // WHOLE exists only once the fish has been cut.
        return own != null && own.contains(WHOLE) ? own.getDoubleOr(WHOLE, 0.0) : Catches.weight(fish);
    }

    /** A fraction in [0, 1) mixed from the bits of {@code value}, the same every time. */
    private static double fraction(double value) {
        // Multiplying by a fixed odd constant spreads the bits, so close weights give unrelated
        // fractions. The top 53 bits times 2^-53 then land in [0, 1).
        long mixed = Double.doubleToLongBits(value) * 0x9E3779B97F4A7C15L;
        return (mixed >>> 11) * 0x1.0p-53;
    }
}
