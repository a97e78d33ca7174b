/*
 * Measures how long server ticks take with a lake full of Aquaculture fish while the attention
 * budget is switched off and on. `run` force-loads the chunks, builds a glass-walled lake `AWAY`
 * blocks off in x and z, stocks it from a fixed seed, and puts a player on a pier in the middle.
 * Listeners are added once to the NeoForge event bus and wrap each server tick with
 * `System.nanoTime()`. They write into the static `ticks` list, which is non-null only while a
 * window is open. The per-tick callback runs `WARM` ticks of warm-up and then the `WINDOW`-long
 * windows in `SIDES` order. After the last window it logs and writes a summary, removes the fish,
 * player and forced chunks, and succeeds.
 */
package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.life.Attention;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jdk.jfr.Recording;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;

/**
 * A lake far off the test structure, full of fish, and the time each server tick takes,
 * in windows with the attention budget on and off. {@code HANDSON_FISHING_BENCH} is how many
 * fish to put there; {@code HANDSON_FISHING_BENCH_JFR} also writes a JFR recording per window;
 * {@code HANDSON_FISHING_BENCH_ONLY=on} or {@code off} holds one side throughout.
 */
@GameTestHolder("handson_fishing")
@PrefixGameTestTemplate(false)
public final class FishBench {

    private FishBench() {}

    /**
     * Side length of the lake's water in blocks; the glass rim sits just outside it, at -1 and at
     * `SIZE`.
     */
    private static final int SIZE = 96;
    /**
     * Water fills the levels from 0 to `DEEP - 1` and level `DEEP` is air, so the lake is five
     * blocks deep.
     */
    private static final int DEEP = 5;
    /**
     * Offset in x and in z from the test origin to the lake's corner.
     */
    private static final int AWAY = 3000;
    /**
     * Ticks run before the first window, with attention on unless the only-side variable says
     * otherwise.
     */
    private static final int WARM = 400;
    /**
     * Number of ticks in each measured window.
     */
    private static final int WINDOW = 200;
    /** Off and on, alternating. */
    private static final boolean[] SIDES = {false, true, false, true, false, true};
    private static final String[] SCHOOLS = {
            "perch", "bluegill", "minnow", "carp", "smallmouth_bass", "brown_trout"};
    private static final String[] LONERS = {"catfish", "muskellunge", "gar"};

    /** How the bench runs: the empty template, long enough to warm up and go through every window. */
    static final GameTest SPEC = new GameTest() {
        @Override public String template() { return "empty"; }
        // With these values the timeout is 400 + 200 * 6 + 100 = 1700 ticks, which leaves 100
        // ticks after the last window.
        @Override public int timeoutTicks() { return WARM + WINDOW * SIDES.length + 100; }
        @Override public String batch() { return "fishbench.lake"; }
        @Override public boolean required() { return true; }
        // An annotation type implemented by hand must report its own type, here `GameTest`.
        @Override public Class<? extends java.lang.annotation.Annotation> annotationType() { return GameTest.class; }
    };

    /** The number the bench stocks with, or zero when it is off. */
    static int fishCount() {
        String value = System.getenv("HANDSON_FISHING_BENCH");
        // An unset or blank variable gives 0, and at 0 no bench test is registered; a value that
        // is not a number throws `NumberFormatException`.
        return value == null || value.isBlank() ? 0 : Integer.parseInt(value.trim());
    }

    /**
     * `listening` keeps the three listeners from being added again when `run` is called more than
     * once in the same process.
     */
    private static boolean listening;
    /**
     * The y of the glass floor, kept only so that `onDeath` can log it.
     */
    private static int floor;

    static void run(GameTestHelper helper, int count) {
        if (!listening) {
            listening = true;
            NeoForge.EVENT_BUS.addListener(FishBench::onTickStart);
            NeoForge.EVENT_BUS.addListener(FishBench::onTickEnd);
            NeoForge.EVENT_BUS.addListener(FishBench::onDeath);
        }
        ServerLevel level = helper.getLevel();
        // The lake's corner is the test origin moved `AWAY` blocks in both x and z, at the same
        // height.
        BlockPos corner = helper.absolutePos(BlockPos.ZERO).offset(AWAY, 0, AWAY);
        // The chunks are forced before anything is built, so the block changes and the fish keep
        // loading and ticking with no player nearby.
        forced(level, corner, true);
        floor = corner.getY() - 1;
        // Any fish left from an earlier run are discarded first. The box is the corner block grown
        // by 144 blocks on each side, which covers the whole 96-block lake.
        level.getEntitiesOfClass(net.minecraft.world.entity.animal.fish.AbstractFish.class,
                new net.minecraft.world.phys.AABB(corner).inflate(SIZE * 1.5)).forEach(net.minecraft.world.entity.Entity::discard);
        lake(level, corner);
        List<net.minecraft.world.entity.animal.fish.AbstractFish> fish = stock(level, corner, count);

        ServerPlayer player = (ServerPlayer) Anglers.onBank(helper, true);
        // Stand on the pier in the middle of the lake.
        double middle = SIZE / 2.0;
        // The pier's glass reaches level `DEEP`, so the player stands at `DEEP + 1`, at the
        // horizontal center of the lake.
        player.teleportTo(level, corner.getX() + middle, corner.getY() + DEEP + 1.0,
                corner.getZ() + middle, java.util.Set.of(), 0, 20, true);

        List<String> lines = new ArrayList<>();
        // The map itself is immutable, but its two lists collect every recorded tick time for the
        // off side and the on side.
        Map<Boolean, List<Long>> all = Map.of(false, new ArrayList<>(), true, new ArrayList<>());
        // One-element arrays let the tick lambda change the counter and the recording between
        // calls.
        int[] windowTicks = {0};
        boolean jfr = System.getenv("HANDSON_FISHING_BENCH_JFR") != null;
        Recording[] recording = {null};

        helper.onEachTick(() -> {
            int now = windowTicks[0]++;
            // When the only-side variable is set, attention is forced on every tick; any value
            // other than "on" means off.
            String only = System.getenv("HANDSON_FISHING_BENCH_ONLY");
            if (only != null) {
                Attention.set(only.equals("on"));
            }
            if (now < WARM) {
                Attention.set(only == null || only.equals("on"));
                return;
            }
            // For example, at tick 650 the window is (650 - 400) / 200 = 1 and its age is 50.
            int window = (now - WARM) / WINDOW;
            int age = (now - WARM) % WINDOW;
            // After the last window the callback does nothing, because the test has already
            // succeeded.
            if (window >= SIDES.length) {
                return;
            }
            // Opening a window gives `ticks` a fresh list, which is what makes `onTickEnd` start
            // recording; an optional recording samples execution every 10 ms.
            if (age == 0) {
                Attention.set(only != null ? only.equals("on") : SIDES[window]);
                ticks = new ArrayList<>();
                if (jfr) {
                    recording[0] = new Recording();
                    recording[0].enable("jdk.ExecutionSample").withPeriod(Duration.ofMillis(10));
                    recording[0].start();
                }
            } else if (age == WINDOW - 1) {
                List<Long> times = ticks;
                ticks = null;
                // Times are filed under the side given by `SIDES` for this window.
                boolean side = SIDES[window];
                all.get(side).addAll(times);
                lines.add(String.format("window %d %s: mean %.3f ms, median %.3f ms, max %.1f ms, tiers %s, fish %d",
                        window, side ? "on " : "off", mean(times), median(times),
                        times.stream().mapToLong(Long::longValue).max().orElse(0) / 1e6,
                        tiers(fish), alive(fish)));
                if (recording[0] != null) {
                    try {
                        recording[0].stop();
                        // For example, window 3 is an on window, so its recording goes to
                        // fish-bench-3-on.jfr in the working directory.
                        recording[0].dump(java.nio.file.Path.of(
                                "fish-bench-" + window + "-" + (side ? "on" : "off") + ".jfr"));
                    } catch (java.io.IOException error) {
                        // A failed dump is noted in the summary instead of failing the test, and
                        // the recording is still closed.
                        lines.add("jfr: " + error);
                    }
                    recording[0].close();
                    recording[0] = null;
                }
                // After the last window the overall line goes to the top of the summary, and every
                // fish that died is listed with its removal reason and, when it has one, its last
                // damage source.
                if (window == SIDES.length - 1) {
                    lines.add(0, String.format("fish bench, %d fish: off mean %.3f ms median %.3f ms; on mean %.3f ms median %.3f ms",
                            count, mean(all.get(false)), median(all.get(false)), mean(all.get(true)), median(all.get(true))));
                    fish.stream().filter(one -> !one.isAlive()).forEach(one -> lines.add("lost " + one + ": "
                            + one.getRemovalReason()
                            + (one.getLastDamageSource() != null ? ", " + one.getLastDamageSource().getMsgId() : "")));
                    lines.forEach(com.galtaria.handson_fishing.HandsOnFishing.LOGGER::info);
                    try {
                        java.nio.file.Files.write(java.nio.file.Path.of("fish-bench.txt"),
                                lines);
                    } catch (java.io.IOException error) {
                        com.galtaria.handson_fishing.HandsOnFishing.LOGGER.warn("fish bench: {}", error.toString());
                    }
                    // Cleanup leaves attention on, removes the fish and the player, and releases
                    // the forced chunks before the test succeeds.
                    Attention.set(true);
                    fish.forEach(net.minecraft.world.entity.Entity::discard);
                    forced(level, corner, false);
                    helper.getLevel().getServer().getPlayerList().remove(player);
                    helper.succeed();
                }
            }
        });
    }

    private static void onDeath(net.neoforged.neoforge.event.entity.living.LivingDeathEvent event) {
        // Only fish whose |x| is more than `AWAY / 2` = 1500 are logged, along with their tier
        // when they have a mind, the floor y, the block at their feet and their air supply.
        if (event.getEntity() instanceof net.minecraft.world.entity.animal.fish.AbstractFish fish
                && Math.abs(fish.getX()) > AWAY / 2.0) {
            com.galtaria.handson_fishing.HandsOnFishing.LOGGER.info(
                    "fish bench death: {} by {} box {} in water {} tier {} lake floor y {} feet block {} air {}",
                    fish, event.getSource().getMsgId(), fish.getBoundingBox(), fish.isInWater(),
                    com.galtaria.handson_fishing.life.FishMind.has(fish)
                            ? com.galtaria.handson_fishing.life.Attention.tier(fish) : null,
                    floor, fish.level().getBlockState(fish.blockPosition()), fish.getAirSupply());
        }
    }

    private static long start;
    private static List<Long> ticks;

    // Before and after each server tick, so a window holds how long every tick in it took.
    private static void onTickStart(net.neoforged.neoforge.event.tick.ServerTickEvent.Pre event) {
        start = System.nanoTime();
    }

    private static void onTickEnd(net.neoforged.neoforge.event.tick.ServerTickEvent.Post event) {
        if (ticks != null) {
            ticks.add(System.nanoTime() - start);
        }
    }

    private static void forced(ServerLevel level, BlockPos corner, boolean force) {
        // The shift by 4 gives chunk coordinates and rounds negative values down. For a corner at
        // x = 3000 it covers chunks 187 to 193, which includes the rim at -1 and at `SIZE`.
        for (int x = (corner.getX() - 1) >> 4; x <= (corner.getX() + SIZE) >> 4; x++) {
            for (int z = (corner.getZ() - 1) >> 4; z <= (corner.getZ() + SIZE) >> 4; z++) {
                level.setChunkForced(x, z, force);
            }
        }
    }

    private static void lake(ServerLevel level, BlockPos corner) {
        BlockState water = Blocks.WATER.defaultBlockState();
        BlockState glass = Blocks.GLASS.defaultBlockState();
        int middle = SIZE / 2;
        // Each column gets a glass floor at -1. The rim gets glass up to `DEEP - 1`, the 3x3 pier
        // gets glass up to `DEEP`, and the inside gets water with air on top. Flag 2 sends each
        // change to clients.
        for (int x = -1; x <= SIZE; x++) {
            for (int z = -1; z <= SIZE; z++) {
                level.setBlock(corner.offset(x, -1, z), glass, 2);
                boolean rim = x < 0 || z < 0 || x == SIZE || z == SIZE;
                boolean pier = Math.abs(x - middle) <= 1 && Math.abs(z - middle) <= 1;
                for (int y = 0; y <= DEEP; y++) {
                    BlockState state = rim || pier
                            ? (y >= DEEP && !pier ? Blocks.AIR.defaultBlockState() : glass)
                            : (y < DEEP ? water : Blocks.AIR.defaultBlockState());
                    level.setBlock(corner.offset(x, y, z), state, 2);
                }
            }
        }
    }

    private static List<net.minecraft.world.entity.animal.fish.AbstractFish> stock(ServerLevel level,
                                                                                   BlockPos corner, int count) {
        // A fixed seed means that, for the same count, every run places the same kinds of fish at
        // the same spots.
        RandomSource random = RandomSource.create(42);
        List<net.minecraft.world.entity.animal.fish.AbstractFish> fish = new ArrayList<>();
        while (fish.size() < count) {
            // Three draws in four start a school; the rest give a loner.
            boolean school = random.nextInt(4) != 0;
            String kind = school ? SCHOOLS[random.nextInt(SCHOOLS.length)] : LONERS[random.nextInt(LONERS.length)];
            var type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath("aquaculture", kind));
            // Anywhere in the lake but next to the pier.
            double x = 3 + random.nextDouble() * (SIZE - 6);
            double z = 3 + random.nextDouble() * (SIZE - 6);
            // A spot within 3 blocks of the center on both axes is dropped, and the loop draws a
            // new one.
            if (Math.abs(x - SIZE / 2.0) < 3 && Math.abs(z - SIZE / 2.0) < 3) {
                continue;
            }
            // A school is four to six fish around one spot; a loner is one.
            int many = school ? 4 + random.nextInt(3) : 1;
            for (int i = 0; i < many && fish.size() < count; i++) {
                if (type.create(level, EntitySpawnReason.MOB_SUMMONED)
                        instanceof net.minecraft.world.entity.animal.fish.AbstractFish one) {
                    // Each fish is moved up to one block from the spot in x and z, placed 1 to 3.5
                    // blocks above the floor, and given a random yaw.
                    one.snapTo(corner.getX() + x + random.nextDouble() * 2 - 1, corner.getY() + 1 + random.nextDouble() * 2.5,
                            corner.getZ() + z + random.nextDouble() * 2 - 1, random.nextFloat() * 360, 0);
                    // Persistence keeps the fish from despawning during the bench, so deaths and
                    // discards are the only losses.
                    one.setPersistenceRequired();
                    level.addFreshEntity(one);
                    fish.add(one);
                } else {
                    // If the entity created is not a fish, the school is abandoned and the outer
                    // loop draws a new spot and kind.
                    break;
                }
            }
        }
        return fish;
    }

    private static String tiers(List<net.minecraft.world.entity.animal.fish.AbstractFish> fish) {
        // Only living fish that have a mind are counted, and the enum map prints the tiers in
        // declaration order.
        Map<Attention.Tier, Integer> tiers = new java.util.EnumMap<>(Attention.Tier.class);
        for (var one : fish) {
            if (one.isAlive() && com.galtaria.handson_fishing.life.FishMind.has(one)) {
                tiers.merge(Attention.tier(one), 1, Integer::sum);
            }
        }
        return tiers.toString();
    }

    private static long alive(List<net.minecraft.world.entity.animal.fish.AbstractFish> fish) {
        return fish.stream().filter(net.minecraft.world.entity.LivingEntity::isAlive).count();
    }

    private static double mean(List<Long> times) {
        // Nanoseconds are turned into milliseconds, and an empty list gives 0.
        return times.stream().mapToLong(Long::longValue).average().orElse(0) / 1e6;
    }

    private static double median(List<Long> times) {
        long[] sorted = times.stream().mapToLong(Long::longValue).sorted().toArray();
        // For an even count this takes the upper of the two middle values: sorted times of 1, 2, 3
        // and 4 ms give 3 ms.
        return sorted.length == 0 ? 0 : sorted[sorted.length / 2] / 1e6;
    }
}
