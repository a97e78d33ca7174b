package com.galtaria.handson_fishing.life;

import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.tackle.LiveFish;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Spawns fish into open water near players, picking the kind from the fishing
 *  loot table. */
public final class LakeFish {

    /** Ticks between looks, per player. */
    private static final int EVERY = 80;
    /** Nearest distance from the player at which water is looked for. */
    private static final int NEAR = 12;
    /** Farthest distance from the player, and how many blocks down a column is
     *  scanned for water. */
    private static final int FAR = 24;
    /** Fish already around the spot at which it counts as filled. */
    private static final int QUIET = 4;
    /** Horizontal reach of the count around the spot. */
    private static final double AROUND = 12;
    /** Fish around the player at which no more are spawned. */
    private static final int MOST_NEAR = 40;

    /** Half-width of the square of open water the spot needs. */
    private static final int OPEN = 2;
    /** Depth of water the spot needs. */
    private static final int DEEP = 3;
    /** Sky light the spot needs. */
    private static final int SKY = 8;

    /** Loot rolls tried when picking a kind. */
    private static final int ROLLS = 8;

    private LakeFish() {}

    public static void tick(ServerLevel level) {
        if (!level.getGameRules().get(GameRules.SPAWN_MOBS)) return;
        long now = level.getGameTime();
        for (var player : level.players()) {
            // Living, non-spectator players, each on its own tick of the cycle.
            if (player.isSpectator() || !player.isAlive()) continue;
            // Adding the entity id staggers players across the 80-tick cycle. For example, id 5 is
            // looked at whenever now % 80 is 75.
            if ((now + player.getId()) % EVERY != 0) continue;
            look(level, player);
        }
    }

    /** Pick a random point on a ring around the player and fill the water there,
     *  if the player cannot see it and the area is not crowded. */
    private static void look(ServerLevel level, ServerPlayer player) {
        RandomSource random = level.getRandom();
        float angle = random.nextFloat() * Mth.TWO_PI;
        // The distance falls in the range [12, 24) blocks from the player.
        double distance = NEAR + random.nextDouble() * (FAR - NEAR);
        BlockPos top = top(level, BlockPos.containing(
            player.getX() + Mth.cos(angle) * distance,
            player.getY(),
            player.getZ() + Mth.sin(angle) * distance));
        if (top == null) return;
        if (Attention.inSight(level, Vec3.atCenterOf(top))) return;
        // The cap counts fish in a box extending 32 blocks around the player, wider than the
        // spot's own count in fill().
        if (level.getEntitiesOfClass(AbstractFish.class,
                player.getBoundingBox().inflate(32.0)).size() >= MOST_NEAR) return;
        fill(level, top);
    }

    /** Spawn fish under {@code top} if the water is open and deep enough and few
     *  fish are around; returns whether any fish was spawned. */
    public static boolean fill(ServerLevel level, BlockPos top) {
        if (!open(level, top)) return false;
        Vec3 middle = Vec3.atCenterOf(top);
        // The count box is 24 wide horizontally and 20 tall around the surface block's center.
        // Four or more fish there block the spawn.
        if (level.getEntitiesOfClass(AbstractFish.class, new AABB(middle, middle)
            .inflate(AROUND, 10, AROUND)).size() >= QUIET) return false;
        EntityType<?> kind = kind(level, top);
        return kind != null && spawn(level, kind, top, level.getRandom()) > 0;
    }

    // ---------------------------------------------------------------------- where

    /** The water surface block in the column from eight blocks above {@code near},
     *  or null if the first water found is covered or none is found. */
    private static @Nullable BlockPos top(ServerLevel level, BlockPos near) {
        // The scan covers the column from 8 blocks above near down to 15 below it, 24 blocks in
        // all.
        var at = near.mutable().move(0, 8, 0);
        for (int dropped = 0; dropped < FAR; dropped++) {
            if (level.getFluidState(at).is(FluidTags.WATER)) {
                // Only the first water found decides. If it is covered, the column is rejected
                // rather than scanned further.
                return Swim.open(level, at.above()) ? at.immutable() : null;
            }
            at.move(0, -1, 0);
        }
        return null;
    }

    /** Enough sky light, a 5x5 square of water open above, and water below the
     *  surface down to the needed depth. */
    private static boolean open(ServerLevel level, BlockPos top) {
        // Sky light is measured in the block above the surface, not in the water itself.
        if (level.getBrightness(LightLayer.SKY, top.above()) < SKY) return false;
        for (int dx = -OPEN; dx <= OPEN; dx++) {
            for (int dz = -OPEN; dz <= OPEN; dz++) {
                BlockPos at = top.offset(dx, 0, dz);
                if (!level.getFluidState(at).is(FluidTags.WATER)) return false;
                if (!Swim.open(level, at.above())) return false;
            }
        }
        // The surface block counts toward DEEP. With DEEP = 3, the two blocks below it must also
        // be water.
        for (int dy = 1; dy < DEEP; dy++) {
            if (!level.getFluidState(top.below(dy)).is(FluidTags.WATER)) return false;
        }
        return true;
    }

    // --------------------------------------------------------------------- what

    /** The first lively fish kind the fishing loot table yields at this spot within
     *  a few rolls, or null. */
    private static @Nullable EntityType<?> kind(ServerLevel level, BlockPos top) {
        LootParams params = new LootParams.Builder(level)
            .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(top))
            .withParameter(LootContextParams.TOOL, ItemStack.EMPTY)
            .create(LootContextParamSets.FISHING);
        var table = level.getServer().reloadableRegistries()
            .getLootTable(BuiltInLootTables.FISHING);
        for (int i = 0; i < ROLLS; i++) {
            for (ItemStack stack : table.getRandomItems(params)) {
                var fish = LiveFish.typeOf(stack.getItem());
                if (fish.isEmpty() || !fish.get().builtInRegistryHolder().is(FishMind.LIVELY)) continue;
                // Items with a Starcatcher stand-in are skipped.
                if (Starcatcher.standIn(stack.getItem()).isPresent()) continue;
                return fish.get();
            }
        }
        return null;
    }

    /** A school of three to five for schooling kinds, otherwise one; returns the
     *  number spawned. */
    private static int spawn(ServerLevel level, EntityType<?> kind, BlockPos top,
                             RandomSource random) {
        // Schooling kinds get 3 to 5 fish, because nextInt(3) yields 0 to 2.
        int count = kind.builtInRegistryHolder().is(FishMind.SCHOOLS)
            ? 3 + random.nextInt(3) : 1;
        int made = 0;
        // All fish in a group share one depth. With a surface at Y 62, they sit between Y 60.4 and
        // 61.4, within 1 block of the column's center on X and Z.
        double depth = 1.5 + random.nextDouble() * 1.0;
        for (int i = 0; i < count; i++) {
            // Scattered around the column's middle, below the surface.
            Vec3 at = new Vec3(top.getX() + 0.5 + (random.nextDouble() - 0.5) * 2,
                top.getY() + 0.9 - depth,
                top.getZ() + 0.5 + (random.nextDouble() - 0.5) * 2);
            // Water at the spot and a little above it.
            if (!Swim.water(level, at) || !Swim.water(level, at.add(0, 0.4, 0))) continue;
            var fish = kind.spawn(level, BlockPos.containing(at), EntitySpawnReason.NATURAL);
            // A failed spawn ends the whole group, while a dry spot only skips that one fish.
            if (fish == null) return made;
            // Spawning places the fish at a block position, so it is moved to the exact point with
            // a random yaw afterward.
            fish.snapTo(at.x, at.y, at.z, random.nextFloat() * 360, 0);
            made++;
        }
        return made;
    }
}
