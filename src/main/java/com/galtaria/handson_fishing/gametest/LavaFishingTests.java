/*
 * Game tests that exercise Lava Fishing's hooks, catch and retired rods. Each hook name from
 * LavaFishingTackle is turned into an Aquaculture hook item through aquaHook and checked for the
 * LAVA feature and its own stats or features. A pool test rolls the catch table on lava and bounds
 * the fish share. An empty test scans every loaded recipe for the two retired rods and checks that
 * RetiredRods maps them to our iron and diamond blanks. Every assertion goes through
 * FightTests.check before helper.succeed.
 */
package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.angler.FishTraits;
import com.galtaria.handson_fishing.compat.LavaFishing;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RetiredRods;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.rod.Stat;
import com.galtaria.handson_fishing.rod.Tackle;
import com.galtaria.handson_fishing.rod.TackleTable;
import com.galtaria.handson_fishing.tackle.CatchRoll;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

/**
 * Lava Fishing's side, end to end: its hooks fish the lava and catch lava's life, and its rods
 * are retired in favour of our blanks.
 */
@PrefixGameTestTemplate(value = false)
public final class LavaFishingTests {
    private LavaFishingTests() {}

    /** Each of Lava Fishing's hooks is a hook that fishes lava. */
    @GameTest(template = "empty")
    public static void lavaFishingHooksFishLava(GameTestHelper helper) {
        // These six names are the keys of LavaFishingTackle's hook table, so a hook added there
        // needs an entry here to be covered.
        for (String name : List.of(
                "obsidian", "double_obsidian", "glowstone", "quartz", "soul_sand", "obsidian_note")) {
            ItemStack hook = aquaHook(name);
            // Needs both that the stack fits the hook slot and that Tackle.hook resolves it back
            // to the same name, so an item read as another hook fails.
            FightTests.check(helper, Tackle.fits(RodTackle.HOOK, hook) && name.equals(Tackle.hook(hook).name()),
                    "its " + name + " hook is a hook");
            FightTests.check(helper, TackleTable.of(hook).features().contains(TackleTable.LAVA),
                    "its " + name + " hook fishes lava");
        }
        // The DOUBLE feature comes from the part's feature list, and doubleCatch must also be
        // positive, so both the table and the hook data must agree.
        FightTests.check(helper, TackleTable.of(aquaHook("double_obsidian"))
                .features().contains(TackleTable.DOUBLE)
                && Tackle.hook(aquaHook("double_obsidian")).doubleCatch() > 0,
                "the double obsidian hook catches two");
        // The glowstone part is luck +1 and stealth -1; only the luck is checked here.
        FightTests.check(helper, TackleTable.of(aquaHook("glowstone")).get(Stat.LUCK) == 1,
                "the glowstone hook keeps its luck");
        FightTests.check(helper, TackleTable.of(aquaHook("obsidian_note"))
                .features().contains(TackleTable.NOTE), "the obsidian note hook rings");
        // Other hooks do not fish lava.
        FightTests.check(helper, !TackleTable.of(aquaHook("nether_star")).features().contains(TackleTable.LAVA),
                "Aquaculture's nether star hook fishes water only");
        // Iron is not among the lava hook names, so it serves as a control for the LAVA check.
        FightTests.check(helper, !TackleTable.of(aquaHook("iron")).features().contains(TackleTable.LAVA),
                "an iron hook does not fish lava");
        helper.succeed();
    }

    /** A float rides on lava. */
    @GameTest(template = "pool", timeoutTicks = 120)
    public static void floatRidesLava(GameTestHelper helper) {
        LavaTests.floatRidesLava(helper, aquaHook("obsidian"));
    }

    /** On lava with its obsidian hook, the fish caught are Lava Fishing's. */
    @GameTest(template = "pool", timeoutTicks = 40)
    public static void lavaGivesLavaFishingsCatch(GameTestHelper helper) {
        Anglers.Out angler = LavaTests.onLava(helper, aquaHook("obsidian"));
        // With 1000 rolls the share bounds below allow between 751 and 919 fish stacks; for
        // example, 840 gives a share of 0.84.
        int rolls = 1000;
        int fish = 0;
        // A TreeMap keeps the logged tally sorted by item id.
        var kinds = new TreeMap<String, Integer>();
        for (int i = 0; i < rolls; i++) {
            for (ItemStack stack : CatchRoll.roll(angler.tackle())) {
                String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                kinds.merge(id, 1, Integer::sum);
                if (stack.is(ItemTags.FISHES)) {
                    // Fish are counted per stack, not per roll, so a roll that yields two fish
                    // adds two.
                    fish++;
                    // Any stack tagged as a fish must be in Lava Fishing's namespace, or water
                    // fish leaked into the lava table.
                    FightTests.check(helper, id.startsWith(LavaFishing.MOD_ID + ":"),
                            "a fish of the water came from lava: " + id);
                }
            }
        }
        angler.leave(helper);
        HandsOnFishing.LOGGER.info("Rolled on lava with Lava Fishing: {}", kinds);
        // Fish make most, but not all, of the catch.
        double share = (double) fish / rolls;
        FightTests.check(helper, share > 0.75 && share < 0.92,
                "its table decides fish or junk: fish share " + share + " " + kinds);
        // Its fish weigh by our data.
        FishTraits.Weights lobster = FishTraits.of(Anglers.item("lavafishing", "flame_squat_lobster"));
        // A missing weight entry fails the check just as a maximum of 5 or more does.
        FightTests.check(helper, lobster != null && lobster.max() < 5, "its fish weigh by our data: " + lobster);
        helper.succeed();
    }

    /** Its rods are retired: no recipe makes them, and our blanks stand in. */
    @GameTest(template = "empty")
    public static void lavaFishingRodsRetired(GameTestHelper helper) {
        RecipeManager recipes = Anglers.recipes(helper);
        Set<Item> retired = new HashSet<>();
        // The two ids are looked up in the item registry, and the next check rejects AIR among the
        // results.
        LavaFishing.rods().keySet().forEach(id -> retired.add(BuiltInRegistries.ITEM.getValue(id)));
        // A size of two also needs the two ids to resolve to two distinct items.
        FightTests.check(helper, retired.size() == 2 && !retired.contains(Items.AIR),
                "its two rods exist: " + retired);
        // No recipe makes either of them.
        for (RecipeHolder<?> recipe : recipes.getRecipes()) {
            // Each recipe's result item is tested against the retired set, so a recipe from any
            // mod that makes either rod fails.
            Item made = Anglers.result(helper, recipe.value()).getItem();
            FightTests.check(helper, !retired.contains(made),
                    "a recipe still makes " + made + ": " + recipe.id());
        }
        // Each maps to its blank.
        ItemStack obsidian = RetiredRods.replacement(new ItemStack(Anglers.item(LavaFishing.MOD_ID,
                "obsidian_fishing_rod")));
        // Matches the obsidian-to-IRON entry in LavaFishingTackle's rod table; the replacement
        // must be our rod item carrying that material.
        FightTests.check(helper, obsidian != null && obsidian.is(FishingItems.ROD.get())
                && RodData.material(obsidian) == RodMaterial.IRON,
                "its obsidian rod is our iron blank: " + obsidian);
        // Matches the netherite-to-DIAMOND entry, read through RetiredRods.material on the item
        // alone.
        FightTests.check(helper, RetiredRods.material(Anglers.item(LavaFishing.MOD_ID,
                "netherite_fishing_rod")) == RodMaterial.DIAMOND, "its netherite rod is our diamond blank");
        // Its hooks are still made.
        FightTests.check(helper, Anglers.recipe(helper, Identifier.fromNamespaceAndPath(
                "aquaculture", "obsidian_hook")).isPresent()
                || recipes.getRecipes().stream().anyMatch(recipe -> Anglers.result(helper,
                recipe.value()).is(Anglers.item("aquaculture", "obsidian_hook"))),
                "its obsidian hook is still made");
        helper.succeed();
    }

    /**
     * Appends "_hook" in the Aquaculture namespace, so "soul_sand" becomes the soul_sand_hook
     * item.
     */
    private static ItemStack aquaHook(String name) {
        return new ItemStack(Anglers.item("aquaculture", name + "_hook"));
    }
}
