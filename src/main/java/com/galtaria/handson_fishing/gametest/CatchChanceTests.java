package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.tackle.Catch;
import com.galtaria.handson_fishing.tackle.CatchRoll;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

// Which catches the level and the water hand out.
@GameTestHolder("handson_fishing")
@PrefixGameTestTemplate(false)
public final class CatchChanceTests {

    private CatchChanceTests() {
    }

    // The level chooses the fish; junk never takes the place of a fish that doesn't fit.
    @GameTest(template = "pool", timeoutTicks = 20)
    public static void levelNeverTurnsFishIntoJunk(GameTestHelper helper) {
        // Only the pufferfish stands in for the level's pick that never comes, and only salmon
        // fits, so the first call has to pass three rolls before it reaches the fourth.
        Predicate<Item> comes = i -> i != Items.PUFFERFISH;
        Predicate<Item> fits = i -> i == Items.SALMON;

        // Junk and a small fish are rolled past until the fitting fish comes.
        List<ItemStack> picked = Catch.forLevel(List.of(new ItemStack(Items.PUFFERFISH)),
                rolls(Items.LEATHER_BOOTS, Items.STICK, Items.COD, Items.SALMON), comes, fits);
        // The null test comes first, so an empty result fails this check instead of throwing on
        // get(0).
        FightTests.check(helper, picked != null && picked.get(0).is(Items.SALMON), "not the fitting salmon: " + picked);

        // Without a fitting fish the result is nothing, not junk in the big fish's place.
        FightTests.check(helper, Catch.forLevel(List.of(new ItemStack(Items.PUFFERFISH)),
                        rolls(Items.LEATHER_BOOTS, Items.STICK), comes, fits) == null,
                "junk took a big fish's place");

        // A small fish that comes is kept as it is.
        List<ItemStack> small = Catch.forLevel(List.of(new ItemStack(Items.COD)),
                rolls(Items.LEATHER_BOOTS), comes, fits);
        FightTests.check(helper, small != null && small.get(0).is(Items.COD), "a small fish turned into junk: " + small);

        helper.succeed();
    }

    // Open water gives mostly fish and some junk, as Aquaculture does.
    @GameTest(template = "pool", timeoutTicks = 40)
    public static void waterGivesFishAndJunkAsAquaculture(GameTestHelper helper) {
        Anglers.Out angler = Anglers.out(helper, RodMaterial.WOODEN, true, false);

        int fish = 0;
        int rolls = 3000;
        for (int i = 0; i < rolls; i++) {
            List<ItemStack> loot = CatchRoll.roll(angler.tackle());
            // An empty roll counts as not a fish but stays in the total, so it lowers the share.
            if (!loot.isEmpty() && fishPlace(loot.get(0))) {
                fish++;
            }
        }
        // The cast keeps the division from flooring; 2700 fish in 3000 rolls gives 0.9, not 0.
        double share = fish / (double) rolls;

        angler.leave(helper);
        // Across 3000 rolls, the band around nine in ten leaves a few points of room for chance on
        // either side.
        FightTests.check(helper, share > 0.85 && share < 0.94, "fish share " + share);
        helper.succeed();
    }

    // A fish is anything tagged as a fish, or any Starcatcher item when that mod is loaded.
    static boolean fishPlace(ItemStack stack) {
        return stack.is(ItemTags.FISHES)
                || (Starcatcher.loaded()
                && BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace().equals("starcatcher"));
    }

    /**
     * Each call hands out the next item as a one-stack list, then empty lists once all are used.
     * The deque is shared between calls, so each supplier serves one test call only.
     */
    private static Supplier<List<ItemStack>> rolls(Item... items) {
        Deque<Item> left = new ArrayDeque<>(List.of(items));
        return () -> left.isEmpty() ? List.of() : List.of(new ItemStack(left.poll()));
    }
}
