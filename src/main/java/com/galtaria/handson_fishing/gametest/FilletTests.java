/*
 * Game tests that cut fish with a wooden fillet knife in a 2x2 crafting grid and count the fillets
 * that come out. `weighed` builds a fish stack with a chosen weight, `grid` puts it in slot 0 with
 * the knife in slot 1, and `recipe` finds the crafting recipe that matches the grid. The result is
 * read from a single `assemble`, which only returns a stack and leaves the grid as it was. Only
 * `giantCutInParts` calls `take` to apply the recipe's remaining items, so the rest of a giant can
 * be cut again. Every check goes through `FightTests.check`, and each test ends with
 * `helper.succeed()`.
 */
package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.angler.Fillets;
import com.teammetallurgy.aquaculture.api.AquacultureAPI;
import com.teammetallurgy.aquaculture.init.AquaItems;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;

/** How many fillets a fish gives, and how cutting one comes out in pieces. */
@PrefixGameTestTemplate(false)
public final class FilletTests {

    private FilletTests() {}

    /** Fillets at both ends of a cod's weight range. */
    @GameTest(template = "pool", timeoutTicks = 20)
    public static void filletsBySize(GameTestHelper helper) {
        // The fish is looked up by its Aquaculture id rather than through AquaItems, and both cuts
        // below use this same item.
        var cod = Anglers.item("aquaculture", "atlantic_cod");
        int small = cut(helper, weighed(cod, Catches.minWeight(cod), false));
        int big = cut(helper, weighed(cod, Catches.maxWeight(cod), false));
        FightTests.check(helper,
                small == Fillets.whole(cod, Catches.minWeight(cod), false)
                        && big == Fillets.whole(cod, Catches.maxWeight(cod), false),
                "the grid gives what the fish says: " + small + ", " + big);
        // The slack of one lets rounding go either way: a light cod giving 2 fillets needs a heavy
        // one giving at least 5.
        FightTests.check(helper, small >= 1 && big >= small * 3 - 1,
                "a heavy fish gives about three times a light one: " + small + " -> " + big);

        // The same fish always cuts into the same pieces.
        int again = cut(helper, weighed(cod, Catches.maxWeight(cod), false));
        FightTests.check(helper, again == big, "the same fish always gives the same: " + big + ", " + again);
        helper.succeed();
    }

    /** A fish without a weight is handled by Aquaculture's own table. */
    @GameTest(template = "pool", timeoutTicks = 20)
    public static void weightlessFishUnchanged(GameTestHelper helper) {
        // A vanilla cod has no weight written on it, so the count must match Aquaculture's own
        // per-item fillet table.
        int pieces = cut(helper, new ItemStack(Items.COD));
        FightTests.check(helper, pieces == AquacultureAPI.FISH_DATA.getFilletAmount(Items.COD),
                "a plain cod gives Aquaculture's " + pieces);
        helper.succeed();
    }

    /** A fish eight times a cod's size is cut several times, each rest lighter, and its bones are left. */
    @GameTest(template = "pool", timeoutTicks = 20)
    public static void giantCutInParts(GameTestHelper helper) {
        var cod = Anglers.item("aquaculture", "atlantic_cod");
        ItemStack giant = weighed(cod, Catches.weightAt(cod, 8), true);
        // The expected total is computed before any cutting, from the giant's full weight, so each
        // later cut can be checked against what is left of it.
        int whole = Fillets.whole(cod, Catches.weight(giant), false);
        int bones = Fillets.bones(giant);
        // The bone count is also read from the uncut giant, because the loop below compares it
        // with the bones found in the grid at the end.
        FightTests.check(helper, whole > 128 && bones >= 3,
                "a cod eight times its size gives " + whole + " fillets and " + bones + " bones");

        CraftingContainer grid = grid(giant, new ItemStack(AquaItems.WOODEN_FILLET_KNIFE.get()));
        int fillets = 0;
        int times = 0;
        double weight = Catches.weight(giant);
        // The loop ends when slot 0 is empty or holds bones, and the cap of 10 cuts keeps a recipe
        // that never finishes from spinning until the timeout.
        while (!grid.getItem(0).isEmpty() && !grid.getItem(0).is(AquaItems.FISH_BONES.get()) && times < 10) {
            CraftingRecipe recipe = recipe(helper, grid);
            int filletsCut = recipe.assemble(grid.asCraftInput()).getCount();
            // Every cut gives a full `PER_CUT` except the last, which gives what remains; for
            // example, if `PER_CUT` were 64 and `whole` 150, the cuts would give 64, 64 and 22.
            FightTests.check(helper, filletsCut == Math.min(Fillets.PER_CUT, whole - fillets), "cut " + times + " gives " + filletsCut);
            fillets += filletsCut;
            times++;
            // Applying the remaining items puts the lighter rest of the fish or its bones back
            // into slot 0 and the worn knife into slot 1; without this the same recipe would match
            // the full giant forever.
            take(grid, recipe.getRemainingItems(grid.asCraftInput()));

            ItemStack left = grid.getItem(0);
            if (!left.isEmpty() && !left.is(AquaItems.FISH_BONES.get())) {
                FightTests.check(helper, Fillets.isCut(left) && left.has(DataComponents.CUSTOM_NAME)
                                && Catches.weight(left) < weight && Catches.giant(left),
                        "the rest is a cut giant, lighter: " + Catches.weight(left));
                // Keeping the last weight makes each rest's weight compare with the cut just
                // before it, not with the original giant.
                weight = Catches.weight(left);
            }
        }
        // The cut count is the rounded-up division: with a total of 150 and 64 per cut, (150 + 63)
        // / 64 = 3 cuts.
        FightTests.check(helper, fillets == whole && times == (whole + Fillets.PER_CUT - 1) / Fillets.PER_CUT,
                "all " + whole + " fillets in " + times + " cuts: " + fillets);
        boolean boned = false;
        for (int slot = 0; slot < grid.getContainerSize(); slot++) {
            // Bones can be in any slot, and they only count when the stack size equals the number
            // taken from the uncut giant.
            boned |= grid.getItem(slot).is(AquaItems.FISH_BONES.get()) && grid.getItem(slot).getCount() == bones;
        }
        FightTests.check(helper, boned, "its bones are left in the grid");
        // The knife comes back through the remaining items, so its damage must equal the number of
        // cuts.
        FightTests.check(helper, grid.getItem(1).getDamageValue() == times,
                "the knife wears one a cut: " + grid.getItem(1).getDamageValue());
        helper.succeed();
    }

    /** A fish of a known weight, marked giant or not. */
    private static ItemStack weighed(Item kind, double weight, boolean giant) {
        ItemStack fish = new ItemStack(kind);
        double maximum = Catches.maxWeight(kind);
        // The second value is the weight as a fraction of the species maximum, so a fish at
        // maximum weight gets 1.0.
        Catches.write(fish, weight, weight / maximum, giant);
        return fish;
    }

    /** Cut once: what the grid of a fillet knife gives. */
    private static int cut(GameTestHelper helper, ItemStack fish) {
        CraftingContainer grid = grid(fish, new ItemStack(AquaItems.WOODEN_FILLET_KNIFE.get()));
        // Only the count of the assembled stack is returned; the grid is thrown away without
        // applying the remaining items.
        return recipe(helper, grid).assemble(grid.asCraftInput()).getCount();
    }

    private static CraftingContainer grid(ItemStack fish, ItemStack knife) {
        // A transient crafting container needs a menu, so this anonymous one only fills in the two
        // abstract methods, with a null menu type and id -1.
        CraftingContainer grid = new TransientCraftingContainer(new AbstractContainerMenu(null, -1) {
            @Override
            public ItemStack quickMoveStack(Player player, int slot) {
                return ItemStack.EMPTY;
            }

            @Override
            public boolean stillValid(Player player) {
                return true;
            }
        }, 2, 2);
        grid.setItem(0, fish);
        grid.setItem(1, knife);
        return grid;
    }

    private static CraftingRecipe recipe(GameTestHelper helper, CraftingContainer grid) {
        // `orElseThrow` ends the test with an exception when no crafting recipe matches the grid.
        return Anglers.recipes(helper)
                .getRecipeFor(RecipeType.CRAFTING, grid.asCraftInput(), helper.getLevel())
                .orElseThrow().value();
    }

    /** What a recipe's remaining items leave in the grid. */
    private static void take(CraftingContainer grid, NonNullList<ItemStack> remaining) {
        // For each slot, one item is used up first, and a remaining item is placed only if that
        // leaves the slot empty; in a slot that held a stack of two, the remainder would not be
        // placed.
        for (int slot = 0; slot < remaining.size(); slot++) {
            if (!grid.getItem(slot).isEmpty()) {
                grid.removeItem(slot, 1);
            }
            if (!remaining.get(slot).isEmpty() && grid.getItem(slot).isEmpty()) {
                grid.setItem(slot, remaining.get(slot));
            }
        }
    }
}
