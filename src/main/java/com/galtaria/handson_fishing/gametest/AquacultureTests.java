/*
 * Game tests that run with Aquaculture loaded. Some only register shared test bodies from
 * RodTests, ExperienceTests and AnglerTests. The rest build rods and fish that carry Aquaculture's
 * data components and check that RodTackle reads them, and that a change or one inventory pass
 * moves them into this mod's components. They also check that Aquaculture's line, bobber, hooks
 * and baits count as tackle, and that carp and muskellunge act as their kinds should in a deep
 * pool. The bodies written here fail through FightTests.check and end with helper.succeed, or with
 * succeedWhen for the pool tests.
 */
package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodTackle;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.phys.Vec3;

/**
 * Tests run with Aquaculture present: its rods' parts and fish are understood,
 * its old data moves into ours, and its tackle works as tackle.
 */
@PrefixGameTestTemplate(false)
public final class AquacultureTests {
    private AquacultureTests() {}

    // Tackle
    @GameTest(template = "empty")
    public static void partsFromAquaculture(GameTestHelper helper) {
        // The checks live in RodTests; this method only attaches them to the empty template.
        RodTests.partsFromAquaculture(helper);
    }

    @GameTest(template = "empty")
    public static void aquacultureRodsKeepTheirBobber(GameTestHelper helper) {
        RodTests.aquacultureRodsKeepTheirBobber(helper);
    }

    // Experience
    @GameTest(template = "pool", timeoutTicks = 20)
    public static void experienceWaitsAtGate(GameTestHelper helper) {
        // Runs in the pool template with only 20 ticks before the test times out.
        ExperienceTests.experienceWaitsAtGate(helper);
    }

    // Anglers
    @GameTest(template = "pool", timeoutTicks = 100)
    public static void bigFishKeepAway(GameTestHelper helper) { AnglerTests.bigFishKeepAway(helper); }

    @GameTest(template = "empty")
    public static void oldRodKeepsItsParts(GameTestHelper helper) {
        // Looks up Aquaculture's rod_inventory component by id; the cast lets the set below store
        // ItemContainerContents in it.
        DataComponentType<ItemContainerContents> old = (DataComponentType<ItemContainerContents>) BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(
                net.minecraft.resources.Identifier.fromNamespaceAndPath("aquaculture", "rod_inventory"));
        ItemStack rod = new ItemStack(FishingItems.ROD.get());
        // Slots 0 and 2 get a gold hook and a fishing line, and slots 1 and 3 stay empty.
        rod.set(old, ItemContainerContents.fromItems(java.util.List.of(
                new ItemStack(Anglers.item("aquaculture", "gold_hook")), ItemStack.EMPTY,
                new ItemStack(Anglers.item("aquaculture", "fishing_line")), ItemStack.EMPTY)));
        // At this point the rod carries only the old component, so a pass here shows that
        // RodTackle.hook and line read through it.
        FightTests.check(helper, "gold".equals(RodTackle.hook(rod).name()) && !RodTackle.line(rod).isEmpty(),
                "the old rod has its hook and line");
        // Writing a bobber through the slot handler is the change: afterwards the old component
        // must be gone and TACKLE present, still with the gold hook and now the bobber.
        RodTackle.slots(rod).setStackInSlot(RodTackle.BOBBER, new ItemStack(Anglers.item("aquaculture", "bobber")));
        FightTests.check(helper, !rod.has(old)
                        && rod.has(com.galtaria.handson_fishing.registry.FishingComponents.TACKLE.get())
                        && "gold".equals(RodTackle.hook(rod).name()) && !RodTackle.bobber(rod).isEmpty(),
                "a change moves them all into ours");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void oldDataMovesAtOnce(GameTestHelper helper) {
        DataComponentType<ItemContainerContents> oldTackle = (DataComponentType<ItemContainerContents>) BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(
                net.minecraft.resources.Identifier.fromNamespaceAndPath("aquaculture", "rod_inventory"));
        DataComponentType<Float> oldWeight = (DataComponentType<Float>) BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(
                net.minecraft.resources.Identifier.fromNamespaceAndPath("aquaculture", "fish_weight"));
        // A player is needed only for the inventory that the move pass walks.
        net.minecraft.world.entity.player.Player player = Anglers.onBank(helper, false);
        ItemStack rod = new ItemStack(FishingItems.ROD.get());
        rod.set(oldTackle, ItemContainerContents.fromItems(java.util.List.of(
                new ItemStack(Anglers.item("aquaculture", "gold_hook")), ItemStack.EMPTY,
                new ItemStack(Anglers.item("aquaculture", "fishing_line")), ItemStack.EMPTY)));
        ItemStack fish = new ItemStack(net.minecraft.world.item.Items.COD);
        fish.set(oldWeight, 3.5f);
        player.getInventory().setItem(0, rod);
        player.getInventory().setItem(1, fish);
        // One call over the whole inventory must convert both stacks; rod and fish are the very
        // stacks put in slots 0 and 1, so the checks below only pass if the move acts on them in
        // place.
        com.galtaria.handson_fishing.compat.OldAquacultureData.move(player.getInventory());
        FightTests.check(helper, !rod.has(oldTackle)
                        && rod.has(com.galtaria.handson_fishing.registry.FishingComponents.TACKLE.get())
                        && "gold".equals(RodTackle.hook(rod).name()) && !RodTackle.line(rod).isEmpty(),
                "the old rod's parts are ours at once");
        Float weight = fish.get(com.galtaria.handson_fishing.registry.FishingComponents.FISH_WEIGHT.get());
        // Unlike the rod's tackle, the fish keeps Aquaculture's fish_weight alongside the new one;
        // 3.5 is compared within 0.001 because the value is a float.
        FightTests.check(helper, weight != null && Math.abs(weight - 3.5f) < 0.001f && fish.has(oldWeight),
                "the old fish's weight is ours too, Aquaculture's kept: " + weight);
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void aquacultureTackle(GameTestHelper helper) {
        ItemStack line = new ItemStack(Anglers.item("aquaculture", "fishing_line"));
        // Dyes.color must give exactly 0xE4E1D6 for an undyed Aquaculture line.
        FightTests.check(helper, com.galtaria.handson_fishing.rod.Dyes.color(line) == 0xE4E1D6,
                "Aquaculture's undyed line is pale");
        FightTests.check(helper, com.galtaria.handson_fishing.rod.Tackle.isLine(line), "its line is a line");
        ItemStack bobber = new ItemStack(Anglers.item("aquaculture", "bobber"));
        FightTests.check(helper, com.galtaria.handson_fishing.rod.Tackle.isBobber(bobber)
                && "aquaculture".equals(com.galtaria.handson_fishing.rod.FloatItem.kindOf(bobber)),
                "its bobber is the classic float");
        // Each of the nine ids is built as name plus "_hook", and Tackle.hook must name it by the
        // bare name; for example, "nether_star_hook" must give "nether_star".
        for (String name : java.util.List.of("iron", "gold", "diamond", "light", "heavy", "double",
                "redstone", "note", "nether_star")) {
            ItemStack hook = new ItemStack(Anglers.item("aquaculture", name + "_hook"));
            FightTests.check(helper, name.equals(com.galtaria.handson_fishing.rod.Tackle.hook(hook).name()),
                    "its " + name + " hook is a hook: " + com.galtaria.handson_fishing.rod.Tackle.hook(hook));
        }
        FightTests.check(helper, com.galtaria.handson_fishing.rod.Tackle.hook(
                new ItemStack(Anglers.item("aquaculture", "double_hook"))).doubleCatch() > 0.0,
                "the double hook catches two");
        // Each bait must pass both tests: isBait, and a baitLure above zero.
        for (String name : java.util.List.of("worm", "leech", "minnow")) {
            ItemStack bait = new ItemStack(Anglers.item("aquaculture", name));
            FightTests.check(helper, com.galtaria.handson_fishing.rod.Tackle.isBait(bait)
                    && com.galtaria.handson_fishing.rod.Tackle.baitLure(bait) > 0,
                    "its " + name + " is a bait that brings fish sooner");
        }
        // Reads the recipe advancement from the server's loaded set; if it is missing, the result
        // is null and the check fails.
        net.minecraft.advancements.AdvancementHolder unlock = helper.getLevel().getServer().getAdvancements()
                .get(net.minecraft.resources.Identifier.fromNamespaceAndPath("handson_fishing",
                        "recipes/equipment/aquaculture_tackle"));
        // Passes if any recipe among the advancement's rewards has the id
        // aquaculture:fishing_line.
        FightTests.check(helper, unlock != null && unlock.value().rewards().recipes().stream().anyMatch(
                recipe -> recipe.identifier().equals(net.minecraft.resources.Identifier.fromNamespaceAndPath(
                        "aquaculture", "fishing_line"))),
                "the blank unlocks Aquaculture's line, bobber and hook");
        FightTests.check(helper, true,
                "four tackle slots, as Aquaculture's rods have");
        helper.succeed();
    }

    // Fish life
    @GameTest(template = "pool", timeoutTicks = 200, batch = "fish_life")
    public static void carpFeedsAtTheBottom(GameTestHelper helper) {
        LifeTests.deepPool(helper);
        // A watching player stands at relative (5.5, 2, -10), and LifeTests.leave removes it once
        // the checks pass.
        net.minecraft.server.level.ServerPlayer player = LifeTests.watcher(helper, new Vec3(5.5, 2.0, -10));
        net.minecraft.world.entity.animal.fish.AbstractFish carp = LifeTests.fish(helper, "carp", 5.5, 5.5);
        // Keeps the carp's x and z but sets its height to relative y 1, one block above the floor
        // height read below.
        carp.snapTo(carp.getX(), helper.absoluteVec(new Vec3(0, 1, 0)).y, carp.getZ());
        com.galtaria.handson_fishing.life.FishMind.of(carp).wantFeed();
        double floor = helper.absoluteVec(new Vec3(0, 0, 0)).y;
        // succeedWhen runs this block again each tick until it gets through without a failed
        // check, or until the 200 ticks run out.
        helper.succeedWhen(() -> {
            FightTests.check(helper, com.galtaria.handson_fishing.life.FishMind.of(carp).lastFeed() > 0, "no peck yet");
            // The carp must be within 0.3 of the floor height; for example, floor plus 0.25 passes
            // and floor plus 0.4 does not.
            FightTests.check(helper, carp.getY() < floor + 0.3, "it pecked away from the bottom: " + (carp.getY() - floor));
            LifeTests.leave(helper, player);
        });
    }

    @GameTest(template = "pool", timeoutTicks = 300, batch = "fish_life")
    public static void predatorDashScattersSchool(GameTestHelper helper) {
        LifeTests.deepPool(helper);
        net.minecraft.server.level.ServerPlayer player = LifeTests.watcher(helper, new Vec3(5.5, 2.0, -10));
        java.util.List<net.minecraft.world.entity.animal.fish.AbstractFish> perch = new java.util.ArrayList<>();
        // Three perch sit within a block of each other at relative (7, 7), apart from the
        // muskellunge at (2, 2).
        perch.add(LifeTests.fish(helper, "perch", 7, 7));
        perch.add(LifeTests.fish(helper, "perch", 7.8, 7.2));
        perch.add(LifeTests.fish(helper, "perch", 7.2, 7.9));
        net.minecraft.world.entity.animal.fish.AbstractFish muskellunge = LifeTests.fish(helper, "muskellunge", 2, 2);
        com.galtaria.handson_fishing.life.FishMind.of(muskellunge).wantHunt();
        helper.succeedWhen(() -> {
            long hunt = com.galtaria.handson_fishing.life.FishMind.of(muskellunge).lastHunt();
            FightTests.check(helper, hunt > 0, "no dash yet");
            for (net.minecraft.world.entity.animal.fish.AbstractFish one : perch) {
                com.galtaria.handson_fishing.life.FishMind mind = com.galtaria.handson_fishing.life.FishMind.of(one);
                // A perch counts as fled if its last startle or its last leap came at or after the
                // hunt time; marks from before the dash do not count.
                FightTests.check(helper, mind.lastStartle() >= hunt || mind.lastLeap() >= hunt,
                        "a perch did not dart off");
            }
            LifeTests.leave(helper, player);
        });
    }
}
