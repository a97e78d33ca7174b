package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodItem;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.tackle.Catch;
import com.galtaria.handson_fishing.tackle.CatchRoll;
import com.galtaria.handson_fishing.tackle.LiveFish;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;
import com.galtaria.handson_fishing.tackle.WaterSurface;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.fish.Cod;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The fish that comes up is a fish: a real cod following the hook in, then hanging there,
 * then gone with the line. Lake fish stay, and come as themselves; the ones that were
 * summoned leave with the cast.
 */
@GameTestHolder("handson_fishing")
@PrefixGameTestTemplate(false)
public final class LiveFishTests {
    private LiveFishTests() {}

    /** Out on the bank, floating on the water, reeling from the bank. */
    private static Anglers.Out angler(GameTestHelper helper, RodMaterial material, boolean reel) {
        return Anglers.out(helper, material, reel, false);
    }

    @GameTest(template = "pool", timeoutTicks = 100)
    public static void serverHeldUse(GameTestHelper helper) {
        var angler = Anglers.out(helper, RodMaterial.WOODEN, true, true);
        var player = (ServerPlayer) angler.player();
        var tackle = angler.tackle();
        // One-element arrays act as counters the tick lambda can change, since a lambda may only
        // capture effectively final locals.
        int[] tick = {0};
        double[] from = {0};
        helper.onEachTick(() -> {
            tick[0]++;
            double distance = tackle.position().subtract(player.position()).horizontalDistance();
            // Taken before the first press on this same tick, so it is the baseline that the check
            // at tick 20 measures against.
            if (tick[0] == 5) from[0] = distance;
            // The client's key, as the server sees it: one press every fourth tick
            if (tick[0] >= 5 && tick[0] < 20 && (tick[0] - 5) % 4 == 0) {
                // This calls the server's use handling directly. Presses land on ticks 5, 9, 13
                // and 17, four in all.
                player.gameMode.useItem(player, helper.getLevel(),
                    player.getMainHandItem(), InteractionHand.MAIN_HAND);
            }
            if (tick[0] == 20) {
                // Four presses must bring the float in by more than 1.2 blocks horizontally, with
                // the tackle still out.
                FightTests.check(helper, !tackle.isRemoved() && distance < from[0] - 1.2,
                    "the line keeps coming in: " + from[0] + " -> " + distance);
                angler.leave(helper);
                helper.succeed();
            }
        });
    }

    @GameTest(template = "pool", timeoutTicks = 100)
    public static void heldUseKeepsInventory(GameTestHelper helper) {
        // A turning reel must not read as changed items: not one carried stack is sent anew
        var angler = Anglers.out(helper, RodMaterial.WOODEN, true, true);
        var player = (ServerPlayer) angler.player();
        var channel = (EmbeddedChannel) player.connection.getConnection().channel();
        var tackle = angler.tackle();
        int[] tick = {0};
        int[] resent = {0};
        helper.onEachTick(() -> {
            tick[0]++;
            // Drops whatever the setup and cast already queued, so only packets sent once the
            // presses start are counted.
            if (tick[0] == 5) channel.outboundMessages().clear();
            if (tick[0] >= 5 && tick[0] < 20 && (tick[0] - 5) % 4 == 0) {
                player.gameMode.useItem(player, helper.getLevel(),
                    player.getMainHandItem(), InteractionHand.MAIN_HAND);
            }
            // Draining starts on tick 6, which still catches packets from the tick-5 press. On
            // tick 20 the queue is drained before the check below.
            if (tick[0] > 5) {
                Object sent;
                // readOutbound returns one queued message at a time, and null once the queue is
                // empty.
                while ((sent = channel.readOutbound()) != null) {
                    if (sent instanceof ClientboundContainerSetContentPacket) resent[0]++;
                }
            }
            if (tick[0] == 20) {
                FightTests.check(helper, resent[0] == 0, "the inventory was sent anew " + resent[0] + " times");
                FightTests.check(helper, !tackle.isRemoved() && tackle.reeling(), "the held use still reels");
                angler.leave(helper);
                helper.succeed();
            }
        });
    }

    /** A cod swims in from out in the water and nibbles with its mouth at the hook. */
    @GameTest(template = "pool", timeoutTicks = 400)
    public static void fishSwimsToHook(GameTestHelper helper) {
        var angler = Anglers.out(helper, RodMaterial.WOODEN, true, false, true);
        var tackle = angler.tackle();
        tackle.onLine().trusting();
        int[] tick = {0};
        boolean[] seen = {false};
        Entity[] led = {null};
        String[] lost = {""};
        String[] spawned = {""};
        helper.onEachTick(() -> {
            tick[0]++;
            // Note when and where the led fish was first lost, for the failure message
            if (led[0] != null && lost[0].isEmpty()
                && tackle.onLine().liveFish() == null && !seen[0]) {
                lost[0] = "let go at tick " + tick[0] + " at " + led[0].position()
                    + ", alive " + led[0].isAlive() + ", removed " + led[0].getRemovalReason()
                    + ", float in water " + tackle.onWater();
            }
            if (tick[0] == 5) {
                tackle.onLine().somethingComes(List.of(new ItemStack(Items.COD)));
                var fish = tackle.onLine().liveFish();
                led[0] = fish == null ? null : fish.entity();
                spawned[0] = fish == null ? "none" : helper.relativeVec(fish.position()).toString();
                // The fish must arrive with its own AI off, so the tackle alone steers it in.
                FightTests.check(helper, fish != null && fish.entity() instanceof Cod
                        && fish.entity().isNoAi(),
                    "a cod comes, led by the tackle: " + (fish == null ? null : fish.entity()));
                // Starting more than 1.5 blocks from the hook makes sure the swim-in is really
                // exercised.
                FightTests.check(helper, fish.position().distanceTo(tackle.hookPoint()) > 1.5,
                    "it comes from out in the water");
                FightTests.check(helper, tackle.fish() == fish.entity(), "the client is told which fish it is");
            } else if (tick[0] == 380 && !seen[0]) {
                // A fish that does not come to nibble is a miss, and a miss is not a pass
                var fish = tackle.onLine().liveFish();
                // Failing at 380, before the 400-tick timeout, reports where the fish and float
                // were instead of a bare timeout.
                helper.fail("no nibble: came from " + spawned[0] + ", phase " + tackle.state()
                    + ", hook " + tackle.hookPoint() + ", float " + tackle.position()
                    + ", fish " + (fish == null ? "gone: " + lost[0] : fish.position()
                        + " mouth " + LiveFish.mouth(fish.entity(), 1f)));
            } else if (tick[0] > 5 && !seen[0] && tackle.state() == TackleState.NIBBLE) {
                seen[0] = true;
                // The nibble comes from a real fish, and it is at the hook: the bite is the fish
                var fish = tackle.onLine().liveFish();
                // Measured from the fish's mouth, not its centre. Within one block of the hook
                // counts as at it.
                double reach = LiveFish.mouth(fish.entity(), 1f).distanceTo(tackle.hookPoint());
                FightTests.check(helper, reach < 1.0, "the fish is at the hook when it nibbles: " + reach);
                // End the cast: the summoned fish swims off
                angler.leave(helper);
                // After the cast ends, the summoned fish must still be alive, so it swims off
                // rather than vanishing with the line.
                FightTests.check(helper, LiveFish.summoned(fish.entity()) && fish.alive(),
                    "the cast gone, the fish that swam in swims off");
                // Removed here instead of waited for, so the test can end at once.
                fish.entity().discard();
                helper.succeed();
            }
        });
    }

    /** A summoned fish leaves with the line, and cannot be hurt while it leaves. */
    @GameTest(template = "pool", timeoutTicks = 140)
    public static void summonedFishLeavesWithLine(GameTestHelper helper) {
        var summoner = Anglers.out(helper, RodMaterial.NEPTUNIUM, true, false, true);
        LiveFish[] came = {null};
        helper.runAfterDelay(5, () -> {
            summoner.tackle().onLine().somethingComes(List.of(new ItemStack(Items.SALMON)));
            came[0] = summoner.tackle().onLine().liveFish();
            FightTests.check(helper, came[0] != null && LiveFish.summoned(came[0].entity()),
                "a salmon swam in");
            summoner.tackle().retrieve();
            // hurtServer returns false when the hit does not land. A 100-point player attack must
            // not land while the fish leaves.
            FightTests.check(helper, came[0].alive() && !came[0].entity().hurtServer(helper.getLevel(),
                    helper.getLevel().damageSources().playerAttack(summoner.player()), 100f),
                "leaving, it cannot be hurt");
        });
        // Some seconds after the cast ends, the salmon is gone
        helper.runAfterDelay(90, () -> {
            // This is 85 ticks after the retrieve on tick 5, about four seconds at 20 ticks a
            // second.
            FightTests.check(helper, came[0].entity().isRemoved(), "four seconds later the salmon is gone");
            helper.succeed();
        });
    }

    /** A fish from the lake that came to the hook stays when the line goes, and swims on. */
    @GameTest(template = "pool", timeoutTicks = 140)
    public static void lakeFishStaysWhenLineGoes(GameTestHelper helper) {
        var angler = Anglers.out(helper, RodMaterial.NEPTUNIUM, true, false, true);
        var cod = EntityTypes.COD.create(helper.getLevel(), EntitySpawnReason.MOB_SUMMONED);
        // The same spot serves every lake fish in these tests. The .5 puts it mid-block.
        var at = helper.absoluteVec(new Vec3(2.5, 1.2, 7.5));
        cod.snapTo(at.x, at.y, at.z, 0, 0);
        // A mob with persistence required does not despawn, so the cod is still there when the
        // test looks for it.
        cod.setPersistenceRequired();
        helper.getLevel().addFreshEntity(cod);
        helper.runAfterDelay(5, () -> {
            angler.tackle().onLine().somethingComes(List.of(new ItemStack(Items.COD)));
            var came = angler.tackle().onLine().liveFish();
            // Not being summoned is what marks it as the lake's own, and so what lets it stay.
            FightTests.check(helper, came != null && came.entity() == cod && !LiveFish.summoned(cod), "the lake's cod came");
            angler.tackle().retrieve();
        });
        helper.runAfterDelay(90, () -> {
            // Off the line, its AI must be on again; being alive alone is not enough.
            FightTests.check(helper, cod.isAlive() && !cod.isRemoved()
                && !cod.isNoAi(), "the lake's cod swims on");
            cod.discard();
            helper.succeed();
        });
    }

    /** A lake fish comes only when its own kind was rolled, and is then what would be caught. */
    @GameTest(template = "pool", timeoutTicks = 100)
    public static void lakeFishComes(GameTestHelper helper) {
        var angler = angler(helper, RodMaterial.WOODEN, true);
        var tackle = angler.tackle();
        var cod = EntityTypes.COD.create(helper.getLevel(), EntitySpawnReason.MOB_SUMMONED);
        var at = helper.absoluteVec(new Vec3(2.5, 1.2, 7.5));
        cod.snapTo(at.x, at.y, at.z);
        cod.setPersistenceRequired();
        helper.getLevel().addFreshEntity(cod);
        int[] tick = {0};
        helper.onEachTick(() -> {
            // Everything happens on tick 5; every other tick returns at once.
            if (++tick[0] != 5) return;
            tackle.onLine().somethingComes(List.of(new ItemStack(Items.SALMON)));
            var other = tackle.onLine().liveFish();
            // && binds tighter than ||. Either no fish came, or one came that is not the cod and
            // is a salmon.
            FightTests.check(helper, other == null || other.entity() != cod && other.item().is(Items.SALMON),
                "a salmon rolled: the lake's cod does not take its place: " + (other == null ? null : other.entity()));
            // One fish a cast: end it, and the next roll may be the cod
            angler.leave(helper);
            // A summoned salmon is cleared away before the second cast.
            if (other != null) other.entity().discard();
            // A fresh cast on the same tick; this time the roll is a cod.
            var again = angler(helper, RodMaterial.WOODEN, true);
            again.tackle().onLine().somethingComes(List.of(new ItemStack(Items.COD)));
            var fish = again.tackle().onLine().liveFish();
            FightTests.check(helper, fish != null && fish.entity() == cod,
                "a cod rolled: the lake's cod comes: " + (fish == null ? null : fish.entity()));
            FightTests.check(helper, fish.item().is(Items.COD), "and it is what would be caught: " + fish.item());
            // Let go: it leaves the line, and is a fish again, with its own mind back
            again.leave(helper);
            FightTests.check(helper, !cod.isNoAi(), "let go, it has its own mind back");
            cod.discard();
            helper.succeed();
        });
    }

    /** The fish that is actually there is the one that comes: a cod close enough to the tackle
     *  is taken for the bite, and what comes is that cod — not the one the table rolled. */
    @GameTest(template = "pool", timeoutTicks = 100)
    public static void nearFishTakesTheBite(GameTestHelper helper) {
        var angler = angler(helper, RodMaterial.WOODEN, true);
        var cod = EntityTypes.COD.create(helper.getLevel(), EntitySpawnReason.MOB_SUMMONED);
        var at = helper.absoluteVec(new Vec3(2.5, 1.2, 7.5));
        cod.snapTo(at.x, at.y, at.z);
        cod.setPersistenceRequired();
        helper.getLevel().addFreshEntity(cod);
        int[] tick = {0};
        helper.onEachTick(() -> {
            if (++tick[0] != 5) return;
            // The true flag lets the nearby cod answer a salmon roll. Without it, as lakeFishComes
            // checks, the cod does not take the salmon's place.
            angler.tackle().onLine().somethingComes(List.of(new ItemStack(Items.SALMON)), true);
            var fish = angler.tackle().onLine().liveFish();
            FightTests.check(helper, fish != null && fish.entity() == cod,
                "the nearby cod did not come: " + (fish == null ? null : fish.entity()));
            FightTests.check(helper, fish.item().is(Items.COD), "and it is what would be caught: " + fish.item());
            angler.leave(helper);
            cod.discard();
            helper.succeed();
        });
    }

    /**
     * A snag hooks junk and no fish comes. A snagged hook that is left alone holds until the
     * line is pulled. Struck, the boots are dead weight and draw the float down to just over
     * the bottom.
     */
    @GameTest(template = "pool", timeoutTicks = 200)
    public static void snagHooksJunk(GameTestHelper helper) {
        // Two casts: one struck like a nibble, one left to hold
        var struck = angler(helper, RodMaterial.WOODEN, true);
        var left = angler(helper, RodMaterial.WOODEN, true);
        int[] tick = {0};
        helper.onEachTick(() -> {
            tick[0]++;
            if (tick[0] == 5) {
                struck.tackle().onLine().somethingComes(List.of(new ItemStack(Items.LEATHER_BOOTS)));
                left.tackle().onLine().somethingComes(List.of(new ItemStack(Items.LEATHER_BOOTS)));
                FightTests.check(helper, struck.tackle().state() == TackleState.SNAG
                    && struck.tackle().onLine().liveFish() == null, "the hook snags, no fish comes: " + struck.tackle().state());
            } else if (tick[0] == 10) {
                // Struck on tick 10, five ticks into the snag.
                struck.use();
                var tackle = struck.tackle();
                // A fight with power 0 is the dead weight: the boots hang on the line but do not
                // fight.
                FightTests.check(helper, tackle.state() == TackleState.FIGHT && tackle.caught().is(Items.LEATHER_BOOTS)
                    && tackle.onLine().fight() != null && tackle.onLine().fight().power() == 0,
                    "struck, the boots are on as dead weight");
            } else if (tick[0] == 110) {
                // The dead weight draws the float down: it must settle just over the ground,
                // not in it
                var tackle = struck.tackle();
                // By now the float is under water, so the surface is looked for 0.3 above it.
                double surface = WaterSurface.at(helper.getLevel(), tackle.position().add(0, 0.3, 0));
                // The floor is sought from just under the surface, down the float's own column.
                double floor = WaterSurface.floor(helper.getLevel(),
                    new Vec3(tackle.getX(), surface - 0.05, tackle.getZ()));
                // Worked bounds: at least 0.15 under the surface, and 0.55 to 0.75 above the
                // floor.
                FightTests.check(helper, tackle.getY() < surface - 0.15
                        && Math.abs((tackle.getY() - floor) - 0.65) < 0.1,
                    "the boots drew the float down to just over the bottom: "
                        + (tackle.getY() - floor) + " over it, " + (surface - tackle.getY()) + " under the surface");
            } else if (tick[0] == 150) {
                // The snag held where it was left — it did not jump the line on a timer
                FightTests.check(helper, left.tackle().state() == TackleState.SNAG
                    && !left.tackle().isRemoved(), "left alone, the snag holds until the line is pulled: " + left.tackle().state());
                struck.leave(helper);
                left.leave(helper);
                helper.succeed();
            }
        });
    }

    /** Treasure only comes from open water: none in the shallow pool, some once the floor
     *  under the tackle is water too. */
    @GameTest(template = "pool", timeoutTicks = 40)
    public static void treasureNeedsOpenWater(GameTestHelper helper) {
        Anglers.pour(helper);
        var player = Anglers.onBank(helper, false);
        var rod = Anglers.rod(RodMaterial.WOODEN, true, true);
        // One rod at luck 50 serves both counts, so only the floor under the tackle differs
        // between them.
        rod.enchant(Anglers.enchantment(helper, Enchantments.LUCK_OF_THE_SEA), 50);
        player.setItemInHand(InteractionHand.MAIN_HAND, rod);
        // Placed straight into WAIT over the column x=5, z=5, without casting.
        var tackle = TackleEntity.placed(player, rod,
            helper.absoluteVec(new Vec3(5.5, 1.85, 5.5)), TackleState.WAIT);

        int shallow = treasures(tackle);
        // One floor block is kept and put back over the whole 5×5, so the floor there is taken to
        // be all the same block.
        BlockState floor = helper.getBlockState(new BlockPos(5, 0, 5));
        // Opens a 5×5 of water under the tackle, two blocks to each side of its column.
        for (int x = 3; x <= 7; x++) for (int z = 3; z <= 7; z++) {
            helper.setBlock(x, 0, z, Blocks.WATER);
        }
        int open = treasures(tackle);
        for (int x = 3; x <= 7; x++) for (int z = 3; z <= 7; z++) {
            helper.setBlock(x, 0, z, floor);
        }
        tackle.discard();
        FightTests.check(helper, shallow == 0, "no treasure in the shallow pool: " + shallow);
        FightTests.check(helper, open > 0, "treasure in open water: " + open);
        helper.succeed();
    }

    /** Counts how many of twenty rolls at the tackle bring up treasure first. */
    private static int treasures(TackleEntity tackle) {
        int found = 0;
        for (int i = 0; i < 20; i++) {
            var rolled = CatchRoll.roll(tackle);
            // Only the first item is judged. An empty roll counts as no treasure.
            var first = rolled.isEmpty() ? ItemStack.EMPTY : rolled.get(0);
            // Any of the mod's rods counts as treasure, as well as the plain fishing rod.
            if (first.is(Items.BOW) || first.is(Items.ENCHANTED_BOOK) || first.is(Items.NAME_TAG)
                || first.is(Items.NAUTILUS_SHELL) || first.is(Items.SADDLE)
                || first.is(Items.FISHING_ROD) || first.getItem() instanceof RodItem) {
                found++;
            }
        }
        return found;
    }

    /** Holding use reels, and letting go stops it. */
    @GameTest(template = "pool", timeoutTicks = 100)
    public static void heldUseReels(GameTestHelper helper) {
        var angler = angler(helper, RodMaterial.NEPTUNIUM, true);
        int[] tick = {0};
        helper.onEachTick(() -> {
            tick[0]++;
            var tackle = angler.tackle();
            if (tick[0] == 5) {
                // Hooked on tick 5, then reel is called on each of ticks 6 to 15, ten ticks of
                // holding.
                tackle.onLine().hook(List.of(new ItemStack(Items.COD)), angler.rod());
            } else if (tick[0] > 5 && tick[0] <= 15) {
                angler.reel(); // held
            } else if (tick[0] == 16) {
                // One tick after the last reel call, it still counts as reeling.
                FightTests.check(helper, tackle.reeling(), "held, the reel turns");
            } else if (tick[0] == 23) {
                // By tick 23, eight ticks after the last reel call, it must have stopped while the
                // tackle stays out.
                FightTests.check(helper, !tackle.reeling() && !tackle.isRemoved(), "let go, it stops");
                angler.leave(helper);
                helper.succeed();
            }
        });
    }

    /** Bait in the off hand goes onto the rod's hook, one at a time, and never over bait already on. */
    @GameTest(template = "pool", timeoutTicks = 40)
    public static void baitFromOffhand(GameTestHelper helper) {
        var angler = angler(helper, RodMaterial.WOODEN, true);
        // The tackle is taken off so the rod is baited while not cast.
        angler.tackle().discard();
        var rod = angler.rod();
        var worms = new ItemStack(Items.SPIDER_EYE, 3);
        angler.player().setItemInHand(InteractionHand.OFF_HAND, worms);

        // No hook on it, no bait: nothing to put worms on
        FightTests.check(helper, !RodItem.baitFromOffhand(angler.player(), rod), "no hook, no bait");

        // Slot 0 of the rod's tackle takes the hook here.
        RodTackle.slots(rod).setStackInSlot(RodTackle.HOOK, new ItemStack(FishingItems.IRON_HOOK.get()));
        FightTests.check(helper, RodItem.baitFromOffhand(angler.player(), rod), "a hook takes the bait");
        FightTests.check(helper, RodTackle.bait(rod).is(worms.getItem()), "the worm is on the hook");
        // Three in the hand and one goes on, so two must be left.
        FightTests.check(helper, angler.player().getOffhandItem().getCount() == 2,
            "one worm from the hand: " + angler.player().getOffhandItem());

        // One already on: the right click should go on to the cast, not clobber the bait
        FightTests.check(helper, !RodItem.baitFromOffhand(angler.player(), rod), "never over a bait already on");
        angler.leave(helper);
        helper.succeed();
    }

    /** A cast with no bait waits longer for a bite. */
    @GameTest(template = "pool", timeoutTicks = 20)
    public static void unbaitedWaitsLonger(GameTestHelper helper) {
        var random = helper.getLevel().getRandom();
        long baited = 0, bare = 0;
        for (int i = 0; i < 400; i++) {
            int withBait = Catch.lureWait(0, true, random);
            int without = Catch.lureWait(0, false, random);
            FightTests.check(helper, withBait >= 50 && withBait <= 300, "with bait: " + withBait);
            // Without bait each wait is a multiple of three from 150 to 900, which is three times
            // the baited range of 50 to 300.
            FightTests.check(helper, without >= 150 && without <= 900 && without % Catch.UNBAITED_WAIT == 0, "without: " + without);
            baited += withBait;
            bare += without;
        }
        // The range above guarantees each wait; the mean is what players feel
        double ratio = (double) bare / baited;
        FightTests.check(helper, ratio > 2.6 && ratio < 3.4, "about three times as long: " + ratio);
        helper.succeed();
    }
}
