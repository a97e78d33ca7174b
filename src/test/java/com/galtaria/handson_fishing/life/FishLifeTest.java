/*
 * Pours a water box, spawns salmon through the level, and checks what the fish-life code attached:
 * a FishMind, its goal classes, a SwimControl, and an attention tier that changes as the dev
 * player moves from far off into the water. It then turns the fish_life config off through the
 * mod's first config spec and spawns a second salmon, which must keep only vanilla behaviour. The
 * first salmon's mind, with its startle timers reset by hand, must then stay unstartled. Both
 * halves share the level and the first mind, so the config change has to come after the first
 * checks.
 */
package com.galtaria.handson_fishing.life;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.Host;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FollowFlockLeaderGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.animal.fish.Salmon;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

/** A fish joining the level gets its life, swimmers startle it, and with fish_life off nothing changes. */
class FishLifeTest {
    @Test
    void fishGetALifeAndSwimmersStartleThem() {
        ServerPlayer dev = Host.dev();
        ServerLevel level = dev.level();
        Water.pour(new BlockPos(-6, 57, -6), new BlockPos(6, 60, 6));
        // The player stands at z −20, past the box edge at z −6 and about 24 blocks from the
        // salmon, which should be far enough for the SEEN tier but not NEAR.
        dev.snapTo(0.5, 62, -20, 0, 0);
        Salmon salmon = salmon(level);
        assertTrue(FishMind.has(salmon));
        FishMind mind = FishMind.of(salmon);
        assertSame(EntityTypes.SALMON, mind.kind);
        assertTrue(mind.schools() && mind.predator() && !mind.bottomFeeder());
        assertTrue(goals(salmon).containsAll(List.of(Startle.class, LeapGoal.class, GulpGoal.class, FeedGoal.class,
                HuntGoal.class, SchoolGoal.class, AvoidEntityGoal.class)));
        assertInstanceOf(SwimControl.class, salmon.getMoveControl());
        // The goal gate reads the fish's attention: watched from afar it thinks less, near an angler every tick.
        assertEquals(Attention.Tier.SEEN, Attention.tier(salmon));

        // Moved into the water at y 58, a few blocks from the salmon at 3.5, 58.5, 3.5. Ten ticks
        // give the startle and the tier time to update.
        dev.snapTo(0.5, 58, 0.5, 0, 0);
        Host.tick(10);
        assertTrue(mind.startled(level.getGameTime()), "a swimming player startles the fish around");
        assertEquals(Attention.Tier.NEAR, Attention.tier(salmon));
        assertTrue(Attention.thinks(salmon));

        // Only the mod container's first config gets fish_life set to false. Fish that join after
        // this should skip the life setup.
        ModList.get().getModContainerById(HandsOnFishing.MOD_ID).orElseThrow().getConfigs().get(0).getSpec()
                .acceptConfig(Map.of("fish_life", false));
        Salmon other = salmon(level);
        assertFalse(FishMind.has(other));
        Set<Class<?>> own = goals(other);
        assertTrue(own.contains(FollowFlockLeaderGoal.class), "vanilla schooling stays");
        // Startle lives in this package, so no goal class from it may be attached to the second
        // salmon.
        assertTrue(own.stream().noneMatch(goal -> goal.getPackageName().equals(Startle.class.getPackageName())));
        assertFalse(other.getMoveControl() instanceof SwimControl);
        // The startle timers are cleared by hand so an earlier startle cannot still be running.
        // With the player still in the water, eight ticks would startle the fish again if fish
        // life were on.
        mind.startledUntil = 0;
        mind.lastStartle = 0;
        Host.tick(8);
        assertFalse(mind.startled(level.getGameTime()), "no startles while fish life is off");
    }

    /**
     * Spawns the salmon at a fixed point inside the water box and adds it with addFreshEntity, so
     * it joins the level the way the checks above expect.
     */
    private static Salmon salmon(ServerLevel level) {
        Salmon salmon = EntityTypes.SALMON.create(level, EntitySpawnReason.MOB_SUMMONED);
        salmon.snapTo(3.5, 58.5, 3.5, 0, 0);
        level.addFreshEntity(salmon);
        return salmon;
    }

    /**
     * Collects goal classes rather than goal instances, so duplicates collapse and the checks test
     * goal kinds.
     */
    private static Set<Class<?>> goals(Salmon salmon) {
        return salmon.goalSelector.getAvailableGoals().stream().map(WrappedGoal::getGoal).map(Object::getClass)
                .collect(Collectors.toSet());
    }
}
