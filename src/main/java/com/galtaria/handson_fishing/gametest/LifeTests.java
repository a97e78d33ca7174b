package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.life.Attention;
import com.galtaria.handson_fishing.life.Calm;
import com.galtaria.handson_fishing.life.Feed;
import com.galtaria.handson_fishing.life.FishMind;
import com.galtaria.handson_fishing.life.LakeFish;
import com.galtaria.handson_fishing.life.School;
import com.galtaria.handson_fishing.life.SwimControl;
import com.galtaria.handson_fishing.tackle.LiveFish;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * How fish live in the pool: schooling, gulping at the surface, eating bread,
 * reacting to players near the water, leaping, and their attention tiers.
 */
@GameTestHolder("handson_fishing")
@PrefixGameTestTemplate(false)
public final class LifeTests {
    static final String BATCH = "fish_life";

    private LifeTests() {}

    /** Four perch spread over the pool end up as one school of four, close to its leader. */
    @GameTest(template = "pool", timeoutTicks = 240, batch = BATCH)
    public static void schoolStaysTogether(GameTestHelper helper) {
        // Each test builds its own water first, so nothing depends on what an earlier test left in
        // the pool.
        deepPool(helper);
        // The watcher stands on the bank at relative z -10, facing the pool; the fish need a
        // player about before they act.
        ServerPlayer player = watcher(helper, new Vec3(5.5, 2.0, -10.0));
        List<AbstractFish> perch = new ArrayList<>();
        perch.add(fish(helper, "perch", 2.5, 2.5));
        perch.add(fish(helper, "perch", 8.5, 2.5));
        perch.add(fish(helper, "perch", 2.5, 8.5));
        perch.add(fish(helper, "perch", 8.5, 8.5));

        // succeedWhen retries this check every tick until it passes or the 240-tick timeout is
        // reached.
        helper.succeedWhen(() -> {
            School school = FishMind.of(perch.get(0)).school();
            FightTests.check(helper, school != null && school.size() == 4,
                "not one school of four yet: " + (school == null ? 0 : school.size()));
            for (AbstractFish one : perch) {
                FightTests.check(helper, FishMind.of(one).school() == school, "a perch swims apart");
                FightTests.check(helper, one.distanceTo(school.leader()) < 3.0,
                    "a follower is still far: " + one.distanceTo(school.leader()));
            }
            leave(helper, player);
        });
    }

    /** A gulp only counts once the fish's back has reached the surface. */
    @GameTest(template = "pool", timeoutTicks = 200, batch = BATCH)
    public static void fishSurfacesAndGulps(GameTestHelper helper) {
        deepPool(helper);
        ServerPlayer player = watcher(helper, new Vec3(5.5, 2.0, -10.0));
        AbstractFish perch = fish(helper, "perch", 5.5, 5.5);
        FishMind.of(perch).wantGulp();
        // Height of the water surface in world coordinates.
        double surface = helper.absoluteVec(new Vec3(0.0, 1.85, 0.0)).y;
        // A one-element array because the lambda cannot reassign a local. It keeps the highest
        // point the back reached on any tick, since the fish may already be sinking when the gulp
        // shows up.
        double[] top = {Double.NEGATIVE_INFINITY};

        helper.succeedWhen(() -> {
            top[0] = Math.max(top[0], perch.getBoundingBox().maxY);
            FightTests.check(helper, FishMind.of(perch).lastGulp() > 0L, "no gulp yet");
            // A 0.25 margin below the surface still counts as reaching it.
            FightTests.check(helper, top[0] > surface - 0.25,
                "gulped without reaching the surface: its back at " + top[0]);
            leave(helper, player);
        });
    }

    /**
     * A gulp rises, holds at the surface and sinks again; the fish stays up
     * for at least 60 ticks.
     */
    @GameTest(template = "pool", timeoutTicks = 420, batch = BATCH)
    public static void gulpTakesItsTime(GameTestHelper helper) {
        deepPool(helper);
        ServerPlayer player = watcher(helper, new Vec3(5.5, 2.0, -10.0));
        AbstractFish perch = fish(helper, "perch", 5.5, 5.5);
        FishMind.of(perch).wantGulp();
        double surface = helper.absoluteVec(new Vec3(0.0, 1.85, 0.0)).y;
        // Counts only ticks at the top after the gulp has been recorded, so time spent rising
        // beforehand does not count.
        int[] up = {0};

        helper.succeedWhen(() -> {
            boolean atTop = perch.getBoundingBox().maxY > surface - 0.3;
            if (FishMind.of(perch).lastGulp() > 0L && atTop) up[0]++;
            // Passes only after the fish has sunk below the 0.3 margin again, so the whole stay at
            // the surface has been counted.
            FightTests.check(helper, up[0] > 0 && !atTop, "not up and down again yet");
            FightTests.check(helper, up[0] >= 60, "it stayed at the surface only " + up[0] + " ticks");
            leave(helper, player);
        });
    }

    /**
     * Bread on the water: the fish, moving with the mod's swim control, finds
     * and eats it, and the water there counts as fed.
     */
    @GameTest(template = "pool", timeoutTicks = 600, batch = BATCH)
    public static void fishEatThrownBread(GameTestHelper helper) {
        deepPool(helper);
        // Feed keeps its state across tests, so it is cleared before and after this one.
        Feed.clear();
        ServerPlayer player = watcher(helper, new Vec3(5.5, 2.0, -10.0));
        AbstractFish perch = fish(helper, "perch", 2.5, 2.5);
        // The bread goes at the far corner from the perch, just above the surface height of 1.85.
        Vec3 at = helper.absoluteVec(new Vec3(7.5, 1.9, 7.5));
        ItemEntity bread = new ItemEntity(helper.getLevel(), at.x, at.y, at.z, new ItemStack(Items.BREAD));
        bread.setDeltaMovement(Vec3.ZERO);
        // The watcher cannot pick the bread up, so its removal can only mean something else took
        // it.
        bread.setNeverPickUp();
        helper.getLevel().addFreshEntity(bread);

        helper.succeedWhen(() -> {
            FightTests.check(helper, perch.getMoveControl() instanceof SwimControl,
                "the perch swims as vanilla's fish");
            FightTests.check(helper, bread.isRemoved(), "the bread is still there");
            FightTests.check(helper, FishMind.of(perch).lastFed() > 0L, "eaten, but not by the perch");
            FightTests.check(helper, Feed.fed(helper.getLevel(), at), "the water there is not fed");
            Feed.clear();
            leave(helper, player);
        });
    }

    /** A player moving about scares the fish; standing still or sneaking does not. */
    @GameTest(template = "pool", timeoutTicks = 60, batch = BATCH)
    public static void stillAnglerDoesNotScareFish(GameTestHelper helper) {
        deepPool(helper);
        ServerPlayer player = watcher(helper, new Vec3(5.5, 2.0, -3.0));

        // Steps are tied to tick numbers, so the whole script must finish well inside the 60-tick
        // timeout.
        var ticks = new int[]{0};
        helper.onEachTick(() -> {
            ticks[0]++;
            if (ticks[0] == 10) {
                // By tick 10 the player has stood still since spawning.
                FightTests.check(helper, !Calm.scares(player), "a player standing still scares the fish");
            } else if (ticks[0] > 10 && ticks[0] < 20) {
                // walking about, a small step each tick
                player.teleportTo(helper.getLevel(), player.getX() + 0.2, player.getY(), player.getZ(),
                    Set.of(), 0f, 0f, true);
            } else if (ticks[0] == 21) {
                // Ticks 11 to 19 moved the player 9 steps of 0.2, which is 1.8 blocks in all. Tick
                // 20 does nothing.
                FightTests.check(helper, Calm.scares(player), "a player walking about does not scare the fish");
                player.setShiftKeyDown(true);
                player.setPose(Pose.CROUCHING);
            } else if (ticks[0] == 22) {
                // Sneaking is checked one tick after crouching, right after the walk, so the
                // earlier movement must not still count against a sneaking player.
                FightTests.check(helper, !Calm.scares(player), "a sneaking player scares the fish");
                // The player is removed before success so no stray player is left near later
                // tests.
                leave(helper, player);
                helper.succeed();
            }
        });
    }

    /** After a leap the fish comes back down into the water inside the pool. */
    @GameTest(template = "pool", timeoutTicks = 200, batch = BATCH)
    public static void fishLeapsBackIntoWater(GameTestHelper helper) {
        deepPool(helper);
        ServerPlayer player = watcher(helper, new Vec3(5.5, 2.0, -10.0));
        AbstractFish perch = fish(helper, "perch", 5.5, 5.5);
        FishMind.of(perch).wantLeap();
        double surface = helper.absoluteVec(new Vec3(0.0, 1.85, 0.0)).y;
        // Latched with |= because by the time the fish is back in the water it is below the
        // surface again.
        boolean[] out = {false};

        helper.succeedWhen(() -> {
            out[0] |= perch.getY() > surface;
            FightTests.check(helper, out[0] && FishMind.of(perch).lastLeap() > 0L, "it has not leapt out yet");
            FightTests.check(helper, perch.isAlive() && perch.isInWater() && perch.getY() < surface,
                "it is still in the air");
            var at = helper.relativeVec(perch.position());
            // The water fills relative x and z from 1 to 10.
            FightTests.check(helper, at.x > 1 && at.x < 10 && at.z > 1 && at.z < 10,
                "it fell outside the pool: " + at);
            leave(helper, player);
        });
    }

    /**
     * With nobody near, or a player far off looking away, the fish does not
     * gulp; once that player faces the pool, it does.
     */
    @GameTest(template = "pool", timeoutTicks = 260, batch = BATCH + "_range")
    public static void nothingRunsBeyondRange(GameTestHelper helper) {
        // This test runs in a batch of its own, so the nearby watchers of the fish_life tests are
        // not there at the same time.
        Anglers.open(helper);
        deepPool(helper);
        AbstractFish perch = fish(helper, "perch", 5.5, 5.5);
        FishMind.of(perch).wantGulp();

        ServerPlayer[] player = {null};
        var ticks = new int[]{0};
        helper.onEachTick(() -> {
            ticks[0]++;
            if (ticks[0] == 60) {
                // For the first 60 ticks no player exists at all.
                FightTests.check(helper, FishMind.of(perch).lastGulp() == 0L, "gulped with nobody near");
                // 40 blocks off, facing away from the pool.
                player[0] = watcher(helper, new Vec3(5.5, 2.0, -35.0));
                // Yaw 180 faces -z, away from the pool, which lies towards +z.
                look(player[0], 180f);
            } else if (ticks[0] == 120) {
                FightTests.check(helper, FishMind.of(perch).lastGulp() == 0L,
                    "gulped behind the back of the player 40 blocks off");
                look(player[0], 0f);             // the angler turns around
            } else if (ticks[0] > 120 && FishMind.of(perch).lastGulp() > 0L) {
                leave(helper, player[0]);
                helper.succeed();
            }
        });
    }

    /** A pool with nobody near is stocked with living fish that sit in the water. */
    @GameTest(template = "pool", timeoutTicks = 40, batch = BATCH + "_lake")
    public static void quietLakeGetsFish(GameTestHelper helper) {
        deepPool(helper);
        // A stone floor under the pool with a layer of water above it.
        for (int x = 0; x <= 10; x++)
            for (int z = 0; z <= 10; z++) {
                helper.setBlock(x, -2, z, Blocks.STONE);
                if (x >= 1 && x <= 9 && z >= 1 && z <= 9)
                    helper.setBlock(x, -1, z, Blocks.WATER);
            }
        BlockPos top = helper.absolutePos(new BlockPos(5, 1, 5));
        FightTests.check(helper, LakeFish.fill(helper.getLevel(), top), "the quiet pool got no fish");

        // The box spans the whole pool from the floor up, so fish placed anywhere in it are found.
        AABB pool = AABB.encapsulatingFullBlocks(
            helper.absolutePos(new BlockPos(0, -2, 0)), helper.absolutePos(new BlockPos(11, 3, 11)));
        var fish = helper.getLevel().getEntitiesOfClass(AbstractFish.class, pool);
        // Every fish found must be lively and inside water.
        FightTests.check(helper, !fish.isEmpty() && fish.stream().allMatch(FishMind::lively),
            "no living fish in the pool: " + fish);
        FightTests.check(helper, fish.stream().allMatch(f -> helper.getLevel().getFluidState(
            BlockPos.containing(f.getBoundingBox().getCenter())
        ).is(FluidTags.WATER)), "a fish was put out of the water");
        // The fish are removed because persistent fish would otherwise stay in the level after the
        // test.
        fish.forEach(Entity::discard);
        helper.succeed();
    }

    static void deepPool(GameTestHelper helper) {
        Anglers.pour(helper);
        Anglers.deepen(helper);
    }

    static AbstractFish fish(GameTestHelper helper, String kind, double x, double z) {
        // orElseThrow fails the test at once if the kind maps to no fish entity type.
        AbstractFish fish = (AbstractFish) LiveFish.typeOf(Anglers.kind(kind, Items.COD)).orElseThrow()
            .create(helper.getLevel(), EntitySpawnReason.MOB_SUMMONED);
        // Relative height 0.3 places the fish low in the water, below the surface at 1.85.
        Vec3 at = helper.absoluteVec(new Vec3(x, 0.3, z));
        fish.snapTo(at.x, at.y, at.z, 0f, 0f);
        // Fish must not despawn in the middle of a test.
        fish.setPersistenceRequired();
        helper.getLevel().addFreshEntity(fish);
        return fish;
    }

    /** Spawns any water animal by its entity id. */
    static WaterAnimal swimmer(
        GameTestHelper helper, String id, double x, double z
    ) {
        var fish = (WaterAnimal) BuiltInRegistries.ENTITY_TYPE
                .getValue(Identifier.parse(id))
                .create(helper.getLevel(), EntitySpawnReason.MOB_SUMMONED);
        Vec3 at = helper.absoluteVec(new Vec3(x, 0.3, z));
        fish.snapTo(at.x, at.y, at.z, 0f, 0f);
        fish.setPersistenceRequired();
        helper.getLevel().addFreshEntity(fish);
        return fish;
    }

    /** Each prey was startled or leapt at or after the hunter's last dash. */
    static void huntScatters(GameTestHelper helper, WaterAnimal hunter,
        List<? extends WaterAnimal> prey
    ) {
        long hunt = FishMind.of(hunter).lastHunt();
        FightTests.check(helper, hunt > 0L, "no dash yet");
        for (var one : prey) {
            FishMind mind = FishMind.of(one);
            // A reaction on the same tick as the dash counts, hence >=.
            FightTests.check(helper, mind.lastStartle() >= hunt || mind.lastLeap() >= hunt,
                "a fish of the school did not dart off");
        }
    }

    /**
     * The perch's attention tier follows the player: seen while in sight far
     * off, still seen just after the player turns away, far once the player has
     * been turned away a while, and near as soon as the player comes close.
     */
    @GameTest(template = "pool", timeoutTicks = 200, batch = "fish_attention")
    public static void fishThinksAsItIsSeen(GameTestHelper helper) {
        deepPool(helper);
        AbstractFish perch = fish(helper, "perch", 5.5, 5.5);
        ServerPlayer player = watcher(helper, new Vec3(5.5, 2.0, -30.0));
        // The perch at z 5.5 and the player at z -30 are about 35 blocks apart.
        look(player, 0f);                 // facing the fish, 35 blocks off
        var ticks = new int[]{0};

        helper.onEachTick(() -> {
            ticks[0]++;
            if (ticks[0] == 40) {
                FightTests.check(helper, Attention.tier(perch) == Attention.Tier.SEEN,
                    "not seen in sight 35 blocks off: " + Attention.tier(perch));
                look(player, 180f);
            } else if (ticks[0] == 45) {
                // They turned away 5 ticks ago: the fish has not yet noticed.
                FightTests.check(helper, Attention.tier(perch) == Attention.Tier.SEEN,
                    "dropped a tier at the first look");
            } else if (ticks[0] == 80) {
                FightTests.check(helper, Attention.tier(perch) == Attention.Tier.FAR,
                    "not far behind the back: " + Attention.tier(perch));
                // Move close while still facing away.
                Vec3 near = helper.absoluteVec(new Vec3(5.5, 2.0, -6.0));
                player.teleportTo(helper.getLevel(), near.x, near.y, near.z, Set.of(), 180f, 0f, true);
            } else if (ticks[0] == 92) {
                FightTests.check(helper, Attention.tier(perch) == Attention.Tier.NEAR,
                    "not near at once 12 blocks off: " + Attention.tier(perch));
                leave(helper, player);
                helper.succeed();
            }
        });
    }

    private static void look(ServerPlayer player, float yaw) {
        // The player stays in place with pitch 0; only the yaw changes.
        player.teleportTo(player.level(), player.getX(), player.getY(), player.getZ(), Set.of(), yaw, 0f, true);
    }

    static ServerPlayer watcher(GameTestHelper helper, Vec3 at) {
        ServerPlayer player = (ServerPlayer) Anglers.onBank(helper, true);
        Vec3 there = helper.absoluteVec(at);
        // Yaw 0 faces +z, towards the pool.
        player.teleportTo(helper.getLevel(), there.x, there.y, there.z, Set.of(), 0f, 0f, true);
        return player;
    }

    static void leave(GameTestHelper helper, ServerPlayer player) {
        // Removing the player from the list takes it out of the level, so its presence cannot
        // affect other tests.
        helper.getLevel().getServer().getPlayerList().remove(player);
    }
}
