/*
 * Game tests and helpers for fishing over lava. pourLava builds the pool, and castOnLava casts a
 * real rod over it from the bank and schedules a failure at tick 110. The tests then watch the
 * tackle every tick through helper.onEachTick until they succeed. floatRidesLava and onLava take
 * the hook as an argument, so the same setup serves any hook; onLava places a tackle that is
 * already waiting instead of casting.
 */
package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.tackle.AnglerLink;
import com.galtaria.handson_fishing.tackle.LavaRoll;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;
import com.galtaria.handson_fishing.tackle.WaterSurface;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Lava fishing: a plain hook never settles on lava, and a float cast on it lies still at its surface.
 */
@PrefixGameTestTemplate(false)
public final class LavaTests {
    private LavaTests() {}

    // an iron hook does not fish lava: the cast comes back, and the rod keeps its hook
    @GameTest(template = "pool", timeoutTicks = 120)
    public static void lavaTurnsAPlainHookBack(GameTestHelper helper) {
        ItemStack hook = new ItemStack(FishingItems.IRON_HOOK.get());
        Cast cast = castOnLava(helper, hook);
        // castOnLava has already failed the test when it returns null.
        if (cast == null) {
            return;
        }

        FightTests.check(helper, !LavaRoll.fishes(cast.rod()), "an iron hook does not fish lava");

        // Runs every tick until the tackle is removed. If that never happens, castOnLava's failure
        // at tick 110 comes before the 120-tick timeout, with the tackle's state and blocks in its
        // message.
        helper.onEachTick(() -> {
            // on no tick may the cast wait on lava
            FightTests.check(helper, cast.tackle().state() != TackleState.WAIT, "the plain hook settled on lava");
            if (cast.tackle().isRemoved()) {
                // whatever ends the cast leaves the line, the rod and its hook with the one who cast
                FightTests.check(helper, AnglerLink.of(cast.player()) == null, "the line is in");
                // == compares identity, so the hand must still hold the very stack captured after
                // the cast.
                FightTests.check(helper, cast.player().getMainHandItem() == cast.rod() && !RodTackle.get(cast.rod(), RodTackle.HOOK).isEmpty(),
                        "the rod and its hook are kept");
                helper.succeed();
            }
        });
    }

    /** A cast: the player, the rod in hand and its tackle. */
    record Cast(Player player, ItemStack rod, TackleEntity tackle) {}

    /** Casts over a lava pool with the given hook; the test fails if the tackle is still out after 110 ticks. */
    static Cast castOnLava(GameTestHelper helper, ItemStack hook) {
        pourLava(helper);
        Player player = Anglers.onBank(helper, false);
        ItemStack rod = Anglers.rod(RodMaterial.WOODEN, false, true);
        RodTackle.slots(rod).setStackInSlot(RodTackle.HOOK, hook);
        player.setItemInHand(InteractionHand.MAIN_HAND, rod);

        // use followed by stopUsingItem makes the cast; only after both is the tackle looked up
        // through AnglerLink.
        rod.use(helper.getLevel(), player, InteractionHand.MAIN_HAND);
        player.stopUsingItem();
        TackleEntity tackle = AnglerLink.of(player);
        if (tackle == null) {
            helper.fail("The pole cast nothing");
            return null;
        }

        // The rod is read back from the main hand after casting, and it is this stack that
        // lavaTurnsAPlainHookBack compares against.
        Cast cast = new Cast(player, player.getMainHandItem(), tackle);

        // The message records the tackle's state, its position and the blocks at and under it, to
        // show where it stopped.
        helper.runAtTickTime(110, () -> helper.fail("Still out after 110 ticks: " + tackle.state() + " at " + tackle.position() + " in "
                + helper.getLevel().getBlockState(tackle.blockPosition()) + ", over "
                + helper.getLevel().getBlockState(tackle.blockPosition().below())));
        return cast;
    }

    // a float cast on lava settles at its surface and lies still there
    static void floatRidesLava(GameTestHelper helper, ItemStack hook) {
        Cast cast = castOnLava(helper, hook);
        if (cast == null) {
            return;
        }

        FightTests.check(helper, LavaRoll.fishes(cast.rod()), "the hook fishes lava");
        TackleEntity tackle = cast.tackle();
        helper.onEachTick(new Runnable() {
            // last and still live on the Runnable, so they carry over from tick to tick.
            Vec3 last;
            int still;

            @Override
            public void run() {
                if (tackle.isRemoved()) {
                    helper.fail("The cast ended by itself in " + tackle.state());
                    return;
                }
                // Ticks before the float reaches WAIT are skipped, and only waiting ticks are
                // checked and counted.
                if (tackle.state() != TackleState.WAIT) {
                    return;
                }

                FightTests.check(helper, WaterSurface.onLava(helper.getLevel(), tackle.blockPosition()), "the float is on lava");
                // and lies just below the surface
                double rest = WaterSurface.at(helper.getLevel(), tackle.position().add(0, 0.2, 0)) - 0.06;
                // The rest height is the surface sampled 0.2 above the float, minus 0.06, and the
                // float's Y must match it within 0.001.
                FightTests.check(helper, Math.abs(tackle.getY() - rest) < 0.001,
                        "the float lies at the surface: " + tackle.getY() + " against " + rest);

                if (last != null) {
                    FightTests.check(helper, tackle.position().distanceTo(last) < 1.0E-6, "the float lies still");
                }
                last = tackle.position();

                // At 20 waiting ticks the tackle is discarded and the test passes. So the float
                // must settle by about tick 90 to beat the 110-tick failure set in castOnLava.
                if (++still >= 20) {
                    tackle.discard();
                    helper.succeed();
                }
            }
        });
    }

    /** Places a waiting tackle on a lava pool. */
    static Anglers.Out onLava(GameTestHelper helper, ItemStack hook) {
        pourLava(helper);
        Player player = Anglers.onBank(helper, false);
        ItemStack rod = Anglers.rod(RodMaterial.WOODEN, true, true);
        RodTackle.slots(rod).setStackInSlot(RodTackle.HOOK, hook);
        player.setItemInHand(InteractionHand.MAIN_HAND, rod);

        // just above the middle of the pool
        Vec3 out = helper.absoluteVec(new Vec3(5.5, 1.85, 5.5));
        // x and z of 5.5 is the centre of the 9 by 9 pool, and 1.85 lies inside the lava block at
        // height 1. placed starts the tackle in WAIT, so no cast is made.
        TackleEntity tackle = TackleEntity.placed(player, rod, out, TackleState.WAIT);

        FightTests.check(helper, WaterSurface.onLava(helper.getLevel(), tackle.blockPosition()),
                "the tackle lies on lava: " + helper.getLevel().getBlockState(tackle.blockPosition()) + " at " + tackle.position());
        return new Anglers.Out(player, tackle);
    }

    /** Lays a stone floor with a pool of lava one block deep on it. */
    static void pourLava(GameTestHelper helper) {
        // Stone covers 0 to 10 at height 0, a block wider on each side than the lava laid on it at
        // height 1.
        for (int x = 0; x <= 10; x++) {
            for (int z = 0; z <= 10; z++) {
                helper.setBlock(x, 0, z, Blocks.STONE);
            }
        }
        for (int x = 1; x <= 9; x++) {
            for (int z = 1; z <= 9; z++) {
                helper.setBlock(x, 1, z, Blocks.LAVA);
            }
        }
    }
}
