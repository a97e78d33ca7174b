/*
 * Game tests for the fight with a hooked fish. Some place an angler and tackle in the "pool"
 * template and script it tick by tick; others tick FishFight objects directly in bounded loops.
 * The scripted tests keep their state in one-element arrays, because the onEachTick, runAfterDelay
 * and succeedWhen lambdas cannot reassign captured locals, and a tick[0] counter orders the steps.
 * Success comes from succeed in a delayed or per-tick callback, or from succeedWhen, whose leading
 * assertTrue holds the test back until its phase is reached. Every other expectation goes through
 * check, which fails the test with a message.
 */
package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.angler.AnglerProgress;
import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.tackle.FishFight;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The fight with a hooked fish: bites and missed takes, striking at the right
 * time, the play of slack and drag, fish size telling on the line, landing the
 * catch, and the harm swimmers do to a hooked fish.
 */
@GameTestHolder("handson_fishing")
@PrefixGameTestTemplate(false)
public final class FightTests {

    /**
     * Holds only static test methods and helpers, so it is never instantiated.
     */
    private FightTests() {
    }

    // --- The take ---

    /**
     * A few nibbles come first, then a take within five seconds that lasts
     * three. Missing the take leaves the float empty on the water.
     */
    @GameTest(template = "pool", timeoutTicks = 320)
    public static void nibblesThenTake(GameTestHelper helper) {
        Anglers.Out angler = Anglers.out(helper, RodMaterial.WOODEN, false, false);
        var bobber = angler.tackle();
        // Counts ticks of this test's own onEachTick callback, so tick 5 matches the arrival
        // scheduled five ticks in; -1 in the markers below means "not seen yet".
        int[] tick = {0};
        int[] takeAt = {-1};
        int[] goneAt = {-1};
        int[] nibbles = {0};
        int[] window = {0};
        // The fish arrives at tick 5, and the nibble count is read at once, before any nibble has
        // been spent.
        helper.runAfterDelay(5, () -> {
            bobber.onLine().arrive();
            nibbles[0] = bobber.nibblesLeft();
        });
        helper.onEachTick(() -> {
            tick[0]++;
            // Nothing is watched before the fish arrives.
            if (tick[0] <= 5) {
                return;
            }
            // Records the first tick the float is in TAKE and the take's remaining window at that
            // moment, then the first return to WAIT after it. For example, a take at tick 40 with
            // a 60-tick window should end near tick 100.
            if (takeAt[0] < 0 && bobber.state() == TackleState.TAKE) {
                takeAt[0] = tick[0];
                window[0] = bobber.takeTicksLeft();
            } else if (takeAt[0] >= 0 && goneAt[0] < 0 && bobber.state() == TackleState.WAIT) {
                goneAt[0] = tick[0];
            }
        });
        helper.runAfterDelay(250, () -> {
            check(helper, nibbles[0] >= 1 && nibbles[0] <= 2, "one to four nibbles: " + nibbles[0]);
            // At 20 ticks a second, five seconds is 100 ticks after the arrival at tick 5.
            check(helper, takeAt[0] > 5 && takeAt[0] - 5 <= 100,
                    "the take comes after the nibbles, within five seconds: " + takeAt[0]);
            // The window is read on the first tick TAKE is seen, which can be a tick or two after
            // it began, so 58 to 60 is accepted for a 60-tick take.
            check(helper, window[0] >= 58 && window[0] <= 60,
                    "a plain hook's take lasts three seconds: " + window[0]);
            int lasted = goneAt[0] - takeAt[0];
            // goneAt > 0 proves the float went back to WAIT; the take's real length may differ
            // from its window by at most two ticks.
            check(helper, goneAt[0] > 0 && Math.abs(lasted - window[0]) <= 2,
                    "the take lasts its window: " + lasted + " of " + window[0]);
            // Nobody pulled during the take, so it ran out without hooking anything.
            check(helper, !bobber.isRemoved() && bobber.caught().isEmpty(),
                    "a missed take leaves the float on the water, empty");
            angler.leave(helper);
            helper.succeed();
        });
    }

    /**
     * A pull during the nibbles hooks the fish, and so does a strike during
     * the take.
     */
    @GameTest(template = "pool", timeoutTicks = 200)
    public static void strikeWindow(GameTestHelper helper) {
        // Two anglers fish side by side, one pulling during the nibbles and one striking during
        // the take, so both windows are tested in one run.
        Anglers.Out early = Anglers.out(helper, RodMaterial.WOODEN, false, false);
        Anglers.Out struck = Anglers.out(helper, RodMaterial.WOODEN, false, false);
        boolean[] hooked = {false};
        int[] tick = {0};
        helper.onEachTick(() -> {
            tick[0]++;
            if (tick[0] == 5) {
                early.tackle().onLine().arrive();
                struck.tackle().onLine().arrive();
            } else if (tick[0] == 6) {
                check(helper, early.tackle().state() == TackleState.NIBBLE,
                        "the fish tries the bait: " + early.tackle().state());
                early.use();
                check(helper, early.tackle().state() == TackleState.FIGHT
                                && !early.tackle().isRemoved()
                                && !early.tackle().caught().isEmpty(),
                        "a pull during the nibbles hooks the fish: " + early.tackle().state());
            } else if (tick[0] > 6 && !hooked[0] && struck.tackle().state() == TackleState.TAKE) {
                struck.use();
                hooked[0] = true;
                check(helper, struck.tackle().state() == TackleState.FIGHT
                                && !struck.tackle().isRemoved()
                                && !struck.tackle().caught().isEmpty(),
                        "a strike during the take hooks the fish: " + struck.tackle().state());
                early.leave(helper);
                struck.leave(helper);
                helper.succeed();
            }
        });
    }

    /**
     * Reeling against a running cod makes the drag slip and brings no line in.
     * Letting go stops the slip, the line out holds the fish, the line eases
     * soon after the run, and the fish stays on.
     */
    @GameTest(template = "pool", timeoutTicks = 400)
    public static void dragSlips(GameTestHelper helper) {
        // The tackle cast by Anglers.out is discarded, the rod gets an iron hook, and a new tackle
        // is placed at a fixed spot in WAIT state, so the fight starts from a known position.
        Anglers.Out bare = Anglers.out(helper, RodMaterial.WOODEN, true, false);
        bare.tackle().discard();
        ItemStack ironHook = new ItemStack(FishingItems.IRON_HOOK.get());
        RodTackle.slots(bare.rod()).setStackInSlot(RodTackle.HOOK, ironHook);
        Anglers.Out angler = new Anglers.Out(bare.player(), TackleEntity.placed(bare.player(),
                bare.rod(), helper.absoluteVec(new Vec3(5.5, 1.85, 5.5)), TackleState.WAIT));
        int[] tick = {0};
        int[] slipAt = {-1};
        int[] gripAt = {-1};
        int[] calmFrom = {-1};
        double[] slipDistance = {0};
        double[] holdAt = {0};
        helper.onEachTick(() -> {
            tick[0]++;
            var bobber = angler.tackle();
            // At tick 5 a cod is hooked and made to run at once, so reeling on the next ticks
            // pulls against a running fish.
            if (tick[0] == 5) {
                bobber.onLine().hook(java.util.List.of(new ItemStack(Items.COD)), angler.rod());
                bobber.onLine().fight().runNow(helper.getLevel().getRandom());
                return;
            }
            if (tick[0] < 5) {
                return;
            }
            // Checked on every tick after the hook, through all phases below.
            check(helper, !bobber.isRemoved() && bobber.state().fighting(),
                    "the fish is never lost: " + bobber.state());
            var fight = bobber.onLine().fight();
            // The phases are: reel until the drag first slips (slipAt), keep reeling for 15 more
            // ticks, then let go until the line is no longer locked (gripAt), and finally run the
            // closing checks on the next tick.
            if (slipAt[0] < 0) {
                // Reel until the drag first slips.
                angler.reel();
                if (fight.slipping()) {
                    slipAt[0] = tick[0];
                    slipDistance[0] = distance(angler);
                }
            } else if (tick[0] < slipAt[0] + 15) {
                // Keep gripping the line for a while past the first slip.
                angler.reel();
                check(helper, fight.slipping(),
                        "the drag keeps slipping while use is held");
            } else if (gripAt[0] < 0) {
                // Let go: the line out holds the fish as it runs.
                if (tick[0] == slipAt[0] + 40) {
                    // Distance 40 ticks after the slip, as the baseline for the hold check 20
                    // ticks later. Both this and the +60 check run only if the line is still
                    // locked at those ticks, because gripAt ends this phase.
                    holdAt[0] = distance(angler);
                }
                if (tick[0] == slipAt[0] + 60) {
                    check(helper, distance(angler) <= holdAt[0] + 0.1,
                            "let go, the line out holds the running fish: "
                                    + distance(angler) + " from " + holdAt[0]);
                }
                if (tick[0] == slipAt[0] + 15) {
                    // Right after letting go, the fish must be no nearer than at the first slip,
                    // allowing 0.05 blocks.
                    check(helper, distance(angler) >= slipDistance[0] - 0.05,
                            "no line came in while the drag slipped: "
                                    + distance(angler) + " from " + slipDistance[0]);
                }
                // calmFrom follows every running tick, so it ends on the last tick of the run; the
                // first assignment only keeps it from staying -1.
                if (fight.running() || calmFrom[0] < 0) {
                    calmFrom[0] = tick[0];
                }
                if (tick[0] == slipAt[0] + 40) {
                    check(helper, !fight.slipping(), "let go, the drag gives no more line");
                }
                // The first unlocked tick marks the line easing and ends this phase.
                if (!fight.locked()) {
                    gripAt[0] = tick[0];
                }
            } else {
                // The running fish pulled the line to its top within three seconds.
                check(helper, slipAt[0] - 5 <= 60,
                        "a running cod pulls the line to its top within three seconds: "
                                + (slipAt[0] - 5));
                // For example, a run last seen at tick 80 and an unlocked line at tick 95 give 15
                // ticks, within the 20 allowed.
                check(helper, gripAt[0] - calmFrom[0] <= 20,
                        "let go, the line eases within a second of the run: "
                                + (gripAt[0] - calmFrom[0]));
                check(helper, !RodTackle.hook(angler.rod()).isNone(), "the hook stays on the rod");
                check(helper, bobber.state().fighting(),
                        "a short slip does not lose the fish: " + bobber.state());
                angler.leave(helper);
                helper.succeed();
            }
        });
    }

    // --- The play ---

    /** Bigger fish make the drag slip sooner; a stronger rod and reel hold out longer. */
    @GameTest(template = "pool", timeoutTicks = 40)
    public static void biggerFishStrains(GameTestHelper helper) {
        // The level's random is unseeded, so the tick counts vary between runs; the test relies
        // only on their order.
        RandomSource random = helper.getLevel().getRandom();
        // Only the first FishFight argument changes across small, cod and tuna (1, 3, 5); the
        // strong case keeps 5 and raises the second and third arguments to 5 and 1.6f.
        int small = pullTicks(new FishFight(1, 2, 1f, false, random), random);
        int cod = pullTicks(new FishFight(3, 2, 1f, false, random), random);
        int tuna = pullTicks(new FishFight(5, 2, 1f, false, random), random);
        int strong = pullTicks(new FishFight(5, 5, 1.6f, false, random), random);
        check(helper, small > cod && cod > tuna,
                "bigger fish strain sooner: " + small + ", " + cod + ", " + tuna);
        check(helper, strong > tuna * 2,
                "a neptunium rod and reel hold a tuna far longer: " + strong + " against " + tuna);
        // With 0 as the first argument, pullTicks returns -1, meaning no slip within its 200 ticks
        // of reeling.
        check(helper, pullTicks(new FishFight(0, 2, 1f, false, random), random) < 0,
                "dead weight never strains the line");
        helper.succeed();
    }

    /**
     * A small fish bolts at the strike, shakes its head and locks the line,
     * and tires when pumped without getting off; a stronger rod tires a fish
     * sooner.
     */
    @GameTest(template = "pool", timeoutTicks = 40)
    public static void smallFishFights(GameTestHelper helper) {
        // A fixed seed makes the fight and the counts below repeat exactly from run to run.
        RandomSource random = RandomSource.create(11L);
        FishFight fight = new FishFight(1, 2, 1f, false, random);
        check(helper, fight.running() && !fight.tired(), "a small fish bolts at the strike");
        int shakes = 0;
        int locks = 0;
        int reeled = 0;
        boolean wasLocked = false;
        // Pumps the fish: it reels only while the line is not locked and stops once the fish
        // tires, capped at 2000 ticks. It counts head shakes, lock onsets (a rise from unlocked to
        // locked, tracked by wasLocked) and the ticks spent reeling.
        for (int i = 0; i < 2000 && !fight.tired(); i++) {
            boolean reel = !fight.locked();
            fight.tick(reel, random);
            if (reel) {
                reeled++;
            }
            if (fight.shookNow()) {
                shakes++;
            }
            if (fight.locked() && !wasLocked) {
                locks++;
            }
            wasLocked = fight.locked();
        }
        check(helper, fight.tired(), "pumped long enough, it tires");
        check(helper, fight.escape() == null, "pumping never loses it: " + fight.escape());
        check(helper, shakes >= 1 && locks >= 1,
                "it shook its head and locked the line: " + shakes + " shakes, " + locks + " locks");
        check(helper, reeled >= 60, "it took a while to tire: " + reeled + " ticks of reeling");
        // Both fights use seed 3 and tireTicks ticks each with its own seed 5, so only the second
        // argument (5 against 2) differs between them.
        check(helper, tireTicks(new FishFight(3, 5, 1f, false, RandomSource.create(3L)))
                        < tireTicks(new FishFight(3, 2, 1f, false, RandomSource.create(3L))),
                "a stronger rod tires a fish sooner");
        helper.succeed();
    }

    /**
     * Ticks of pumping, reeling whenever the line is not locked, until the fight tires. It returns
     * 4000 if the fight never tires within the cap.
     */
    private static int tireTicks(FishFight fight) {
        RandomSource random = RandomSource.create(5L);
        int ticks = 0;
        while (!fight.tired() && ticks < 4000) {
            fight.tick(!fight.locked(), random);
            ticks++;
        }
        return ticks;
    }

    /** A hooked fish is drawn at the scale its weight gives. */
    @GameTest(template = "pool", timeoutTicks = 40)
    public static void hookedFishDrawnByWeight(GameTestHelper helper) {
        Anglers.Out angler = Anglers.out(helper, RodMaterial.NEPTUNIUM, true, false);
        helper.runAfterDelay(5, () -> {
            var tackle = angler.tackle();
            // The fish is hooked straight onto the tackle; its weight is then read back and its
            // expected scale recomputed from that weight.
            tackle.onLine().hook(java.util.List.of(new ItemStack(Items.COD)), angler.rod());
            float weight = tackle.fishWeight();
            float scale = Catches.scale(Items.COD, weight);
            // The two floats are compared within 0.0001 rather than for exact equality.
            check(helper, weight > 0 && Math.abs(tackle.fishScale() - scale) < 0.0001f,
                    "a " + weight + " lb cod drawn at " + tackle.fishScale() + ", its weight's "
                            + scale);
            angler.leave(helper);
            helper.succeed();
        });
    }

    /**
     * Left on slack, a hooked fish stays on for a few seconds, then gets off
     * and the hook is empty again.
     */
    @GameTest(template = "pool", timeoutTicks = 900)
    public static void slackLosesFish(GameTestHelper helper) {
        // No one reels in this test, so the hooked fish is left entirely on slack.
        Anglers.Out angler = Anglers.out(helper, RodMaterial.WOODEN, false, false);
        int[] tick = {0};
        helper.onEachTick(() -> {
            tick[0]++;
            var tackle = angler.tackle();
            if (tick[0] == 5) {
                tackle.onLine().hook(java.util.List.of(new ItemStack(Items.TROPICAL_FISH)),
                        angler.rod());
            } else if (tick[0] == 65) {
                check(helper, tackle.state().fighting(),
                        "a few seconds of slack keep the fish on: " + tackle.state());
            }
        });
        // Retried each tick until the tackle is back in WAIT; the 900-tick timeout bounds how long
        // slack may hold the fish.
        helper.succeedWhen(() -> {
            var tackle = angler.tackle();
            helper.assertTrue(tick[0] > 5 && tackle.state() == TackleState.WAIT,
                    "still on: " + tackle.state());
            check(helper, tackle.caught().isEmpty() && tackle.onLine().fight() == null,
                    "the hook is empty again");
            angler.leave(helper);
        });
    }

    // --- Swimmers and hooked fish ---

    /**
     * A swimmer standing still beside a hooked fish leaves it on; one chasing
     * it down scares it off, before the slack alone would lose it.
     */
    @GameTest(template = "pool", timeoutTicks = 200)
    public static void swimmerScaresHookedFish(GameTestHelper helper) {
        // Uses a neptunium rod, so the hook holds the fish while the swimmer test runs.
        Anglers.Out angler = Anglers.out(helper, RodMaterial.NEPTUNIUM, true, true);
        int[] tick = {0};
        Vec3[] spot = {null};
        helper.onEachTick(() -> {
            tick[0]++;
            var tackle = angler.tackle();
            var player = angler.player();
            if (tick[0] == 5) {
                tackle.onLine().hook(java.util.List.of(new ItemStack(Items.COD)), angler.rod());
            } else if (tick[0] == 6) {
                // Picks a water spot 2.5 blocks from the hooked fish, chosen once at tick 6 and
                // reused each tick after.
                spot[0] = waterBeside(helper, tackle.onLine().catchAt(), 2.5);
                check(helper, spot[0] != null, "water beside the hooked fish");
            }
            // The player is moved only while the fish is still on; once it gets off, the script
            // stops moving them.
            if (tick[0] >= 6 && tackle.state().fighting()) {
                if (tick[0] <= 40) {
                    // Stand still in the water beside the fish.
                    player.setPos(spot[0].x, spot[0].y, spot[0].z);
                    if (tick[0] == 40) {
                        check(helper, tackle.onLine().fight() != null,
                                "a swimmer standing still leaves the fish on");
                    }
                } else {
                    // Chase the fish down.
                    Vec3 fish = tackle.onLine().catchAt();
                    // Moves 0.3 blocks a tick horizontally toward the fish and stops within 0.5
                    // blocks, keeping the player's height.
                    Vec3 toward = new Vec3(fish.x - player.getX(), 0, fish.z - player.getZ());
                    if (toward.length() > 0.5) {
                        Vec3 step = toward.normalize().scale(0.3);
                        player.setPos(player.getX() + step.x, player.getY(), player.getZ() + step.z);
                    }
                }
                return;
            }
        });
        helper.succeedWhen(() -> {
            var tackle = angler.tackle();
            helper.assertTrue(tick[0] > 40 && tackle.state() == TackleState.WAIT,
                    "still on: " + tackle.state());
            check(helper, tackle.onLine().fight() == null && tackle.caught().isEmpty(),
                    "the hook is empty again");
            // slackLosesFish finds a fish still on at tick 65 with slack alone, so losing it
            // before tick 65 is put down to the swimmer.
            check(helper, tick[0] < 65, "scared off, not lost on the slack: tick " + tick[0]);
            angler.leave(helper);
        });
    }

    /** Turning with a side run turns the fish, at a cost to its stamina. */
    @GameTest(template = "pool", timeoutTicks = 120)
    public static void sideRunHeldTurnsFish(GameTestHelper helper) {
        sideRun(helper, true);
    }

    /** Left alone, a side-running fish keeps running across and spends no stamina. */
    @GameTest(template = "pool", timeoutTicks = 120)
    public static void sideRunLetGoes(GameTestHelper helper) {
        sideRun(helper, false);
    }

    /**
     * Shared body of the two side-run tests; held chooses whether the player turns with the run.
     */
    private static void sideRun(GameTestHelper helper, boolean held) {
        Anglers.Out angler = Anglers.out(helper, RodMaterial.NEPTUNIUM, true, true);
        int[] tick = {0};
        // Stamina baseline: read at the hook for the held case and, when left alone, read again at
        // tick 12.
        float[] stamina = {0};
        // Stamina left when the fish stopped running to the side; -1 until then.
        float[] turnedWith = {-1};
        helper.onEachTick(() -> {
            tick[0]++;
            var tackle = angler.tackle();
            var player = angler.player();
            if (tick[0] == 5) {
                // A cod is hooked and sent on a side run with argument 1 at once, and the starting
                // stamina is recorded.
                tackle.onLine().hook(java.util.List.of(new ItemStack(Items.COD)), angler.rod());
                tackle.onLine().fight().sideRunNow(1, helper.getLevel().getRandom());
                stamina[0] = tackle.onLine().fight().stamina();
            }
            var fight = tackle.onLine().fight();
            if (tick[0] >= 5 && fight != null) {
                // Left alone, measure once the run is under way.
                if (!held && tick[0] == 12) {
                    stamina[0] = fight.stamina();
                }
                // The first tick after the hook with side() back at 0 records the stamina left
                // after the turn.
                if (tick[0] > 5 && fight.side() == 0 && turnedWith[0] < 0) {
                    turnedWith[0] = fight.stamina();
                }
                // From tick 7 the player's yaw drops 4 degrees a tick, which is 132 degrees by
                // tick 40.
                if (held && tick[0] > 6) {
                    // Turn the player with the run.
                    player.setYRot(player.getYRot() - 4);
                }
                return;
            }
        });
        helper.succeedWhen(() -> {
            var fight = angler.tackle().onLine().fight();
            // Held, the test waits until the fish has stopped running to the side; left alone, it
            // waits until tick 30.
            helper.assertTrue(fight != null && (held ? turnedWith[0] >= 0 : tick[0] >= 30),
                    "not yet: " + tick[0]);
            if (held) {
                check(helper, tick[0] < 40, "turned within its run: tick " + tick[0]);
                // Turning must have cost more than 0.15 stamina compared with the baseline at the
                // hook.
                check(helper, turnedWith[0] < stamina[0] - 0.15f,
                        "turning cost it: " + stamina[0] + " -> " + turnedWith[0]);
            } else {
                // Left alone, the run still goes to side 1, the tackle pulls to side 1 and has
                // made no progress turning it.
                check(helper, fight.side() == 1 && angler.tackle().sidePull() == 1
                                && angler.tackle().sideProgress() == 0f,
                        "let go, it still runs across: " + fight.side());
                check(helper, fight.stamina() >= stamina[0] - 0.0001f,
                        "running free costs it nothing: " + fight.stamina());
            }
            angler.leave(helper);
        });
    }

    /** The first of eight spots around a point at the given distance that is water, or null. */
    private static Vec3 waterBeside(GameTestHelper helper, Vec3 at, double distance) {
        // Tries eight directions 45 degrees apart, starting along +x and turning toward +z, at the
        // same height. For example, i = 2 with distance 2.5 tests the point 2.5 blocks along +z.
        for (int i = 0; i < 8; i++) {
            double angle = i * Math.PI / 4;
            Vec3 spot = at.add(Math.cos(angle) * distance, 0, Math.sin(angle) * distance);
            // A spot counts as water when the fluid in the block containing it is tagged as water.
            if (helper.getLevel().getFluidState(BlockPos.containing(spot)).is(FluidTags.WATER)) {
                return spot;
            }
        }
        return null;
    }

    /** Forcing a fresh fish tears the hook out; a spent fish stays on. */
    @GameTest(template = "pool", timeoutTicks = 40)
    public static void forcingTearsHook(GameTestHelper helper) {
        RandomSource random = RandomSource.create(21L);
        // Forced from the strike, the hook tears out after a while.
        FishFight fresh = new FishFight(3, 2, 1f, false, random);
        int ticks = 0;
        while (fresh.escape() == null && ticks < 400) {
            fresh.tick(true, random);
            ticks++;
        }
        check(helper, fresh.escape() == FishFight.Escape.TORN,
                "forced, the hook tears out: " + fresh.escape());
        check(helper, ticks > 20, "only after a good while of forcing: " + ticks + " ticks");
        // Pumped until tired first, the fish stays on whether forced or slack.
        FishFight spent = new FishFight(3, 2, 1f, false, random);
        // Pumps until tired (capped at 4000 ticks), then forces for 200 ticks and leaves slack for
        // 200 more; the fish must stay on through both.
        for (int i = 0; i < 4000 && !spent.tired(); i++) {
            spent.tick(!spent.locked(), random);
        }
        for (int i = 0; i < 400; i++) {
            spent.tick(i < 200, random);
        }
        check(helper, spent.tired() && spent.escape() == null,
                "a spent fish stays on, forced or slack: " + spent.escape());
        helper.succeed();
    }

    /**
     * Strike and reel in a fish: it surfaces, is lifted out and hangs on the
     * line to be looked at, lands in the inventory with none dropped, the rod
     * takes no wear, and a fish is counted and written into the journal.
     */
    @GameTest(template = "pool", timeoutTicks = 1600)
    public static void landsHookedCatch(GameTestHelper helper) {
        Anglers.Out angler = Anglers.out(helper, RodMaterial.NEPTUNIUM, true, true);
        // The fish arrives five ticks in; the per-tick script then plays it out without further
        // help.
        helper.runAfterDelay(5, angler.tackle().onLine()::arrive);
        ItemStack[] hooked = {ItemStack.EMPTY};
        boolean[] surfaced = {false};
        boolean[] lifted = {false};
        int[] shown = {0};
        int[] tick = {0};
        helper.onEachTick(() -> {
            tick[0]++;
            // Once the catch is landed the tackle is removed, and the script stops.
            var bobber = angler.tackle();
            if (bobber.isRemoved()) {
                return;
            }
            var phase = bobber.state();
            // The |= flags stay true once set, recording that each stage was seen at least once.
            surfaced[0] |= phase == TackleState.FIGHT && bobber.surfaced();
            lifted[0] |= phase == TackleState.LIFT;
            if (phase == TackleState.LIFT) {
                shown[0]++;
            }
            // Strikes during the nibbles or take and keeps a copy of the hooked stack, so the
            // record does not follow later changes to the tackle's own stack.
            if (phase == TackleState.TAKE || phase == TackleState.NIBBLE) {
                angler.use();
                hooked[0] = bobber.caught().copy();
            } else if (phase.fighting() && phase != TackleState.LIFT
                    && !bobber.onLine().fight().locked()) {
                angler.reel();
            }
        });
        helper.succeedWhen(() -> {
            // Retried each tick until the tackle has gone, meaning the catch was landed.
            helper.assertTrue(angler.tackle().isRemoved(),
                    "still fishing: " + angler.tackle().state());
            check(helper, !hooked[0].isEmpty() && surfaced[0] && lifted[0],
                    "the fish was hooked, surfaced and lifted out: " + hooked[0]);
            // 39 ticks is about two seconds of the catch hanging on the line.
            check(helper, shown[0] >= 39,
                    "the catch hung on the line to be looked at: " + shown[0] + " ticks");
            check(helper, angler.player().getInventory().hasAnyOf(Set.of(hooked[0].getItem())),
                    "the landed catch is the hooked one, in the inventory: " + hooked[0]);
            // Looks for dropped items of the hooked kind within four blocks of the player.
            check(helper, items(helper, angler.player()).stream()
                            .noneMatch(item -> item.getItem().is(hooked[0].getItem())),
                    "and none is thrown on the ground");
            check(helper, angler.rod().getDamageValue() == 0, "the rod never wears");
            // The stat and journal checks apply only when the hooked item is tagged as a fish.
            if (hooked[0].is(ItemTags.FISHES)) {
                var player = (ServerPlayer) angler.player();
                check(helper, player.getStats().getValue(
                        Stats.CUSTOM.get(Stats.FISH_CAUGHT)) >= 1, "counted as a fish caught");
                check(helper, AnglerProgress.of(player).record(hooked[0].getItem()) != null,
                        "and written into the journal");
            }
            angler.leave(helper);
        });
    }

    /** Ticks of reeling until the drag slips, or -1 if it never does within 200. */
    private static int pullTicks(FishFight fight, RandomSource random) {
        // Reels every tick and returns the first tick, counted from 1, on which the drag is
        // slipping; for example, a slip right after the first tick returns 1.
        for (int tick = 1; tick <= 200; tick++) {
            fight.tick(true, random);
            if (fight.slipping()) {
                return tick;
            }
        }
        return -1;
    }

    /** Horizontal distance between the player and the hooked fish. */
    private static double distance(Anglers.Out angler) {
        // Falls back to the tackle's position when there is no fish entity; only the horizontal
        // distance counts, so height changes while the fish surfaces do not affect it.
        var fish = angler.tackle().fish();
        var at = fish != null ? fish.position() : angler.tackle().position();
        return at.subtract(angler.player().position()).horizontalDistance();
    }

    /** Item drops near the player, other than stone buttons. */
    static List<ItemEntity> items(GameTestHelper helper, Player player) {
        // Searches the player's block expanded by 4 on every side, a 9 by 9 by 9 block box, and
        // leaves out stone buttons.
        return helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                new AABB(player.blockPosition()).inflate(4),
                item -> !item.getItem().is(Items.STONE_BUTTON));
    }

    /** An id in the given namespace. */
    static Identifier id(String namespace, String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }

    /**
     * helper.fail throws, so a failed check also stops the rest of the callback it runs in.
     */
    static void check(GameTestHelper helper, boolean condition, String what) {
        if (!condition) {
            helper.fail(what);
        }
    }

}
