package com.galtaria.handson_fishing.tackle;

import com.galtaria.handson_fishing.angler.AnglerNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

/** A released fish swimming away until it is out of the angler's sight, far off, or out of time. */
public final class LeavingFish {
    private static final double SPEED = 0.2;
    private static final double DIVE = 0.04; // sink speed while there's water below
    private static final double FAR = 8.0;
    public static final int MOST_TICKS = 80;
    /** For its first ticks the fish keeps swimming even unseen; after that it vanishes once out of sight. */
    private static final int TURN_TICKS = 5;
    private static final double SIGHT = 0.5; // cos of the angler's view cone

    /**
     * Shared by all levels and ticked once per server tick; clear() drops entries without
     * discarding their fish.
     */
    private static final List<LeavingFish> LEAVING = new ArrayList<>();

    private final LiveFish fish;
    private final Vec3 start;
    private final Vec3 away;
    @Nullable
    private final Player angler;
    private int ticks;

    private LeavingFish(LiveFish fish, Vec3 away, @Nullable Player angler) {
        this.fish = fish;
        this.start = fish.position();
        this.away = away;
        this.angler = angler;
    }

    static void start(LiveFish fish, @Nullable Player angler, Vec3 from, float scale) {
        // Head level and straight away from the angler, or from {@code from} without one.
        Vec3 flee = fish.position().subtract(angler != null ? angler.position() : from).multiply(1, 0, 1);
        // A fish within 0.01 blocks of the origin has no direction to normalize, so it heads along
        // +x.
        flee = flee.lengthSqr() < 1.0E-4 ? new Vec3(1, 0, 0) : flee.normalize();
        LEAVING.add(new LeavingFish(fish, flee, angler));
        AnglerNetwork.fishSize(fish.entity(), scale, 90);
    }

    public static void clear() {
        LEAVING.clear();
    }

    public static void onTick(ServerTickEvent.Post event) {
        if (!LEAVING.isEmpty()) {
            // tick() returns true when the entry is finished and should be dropped.
            LEAVING.removeIf(LeavingFish::tick);
        }
    }

    private boolean tick() {
        if (!fish.alive()) {
            // A fish that died elsewhere is dropped with no bubbles and no discard.
            return true;
        }
        ticks++;
        AbstractFish entity = fish.entity();
        // Sink while there's water below it.
        boolean liquid = LiveFish.water(entity.level(), entity.position().add(0, -0.6, 0));
        fish.swimAlong(away.scale(SPEED).add(0, liquid ? -DIVE : 0, 0));

        // Running out of time (80 ticks) or getting 8 blocks from the start ends it even while
        // watched.
        boolean staying = ticks < MOST_TICKS && entity.position().distanceTo(start) < FAR;
        // For the first 5 ticks it keeps going even when unseen.
        if (staying && (ticks < TURN_TICKS || seen())) {
            return false;
        }
        if (entity.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.BUBBLE, entity.getX(), entity.getY() + 0.2, entity.getZ(),
                    6, 0.25, 0.15, 0.25, 0.02); // bubbles as it slips away
        }
        entity.discard();
        return true;
    }

    /** Whether the angler is looking at it with a clear line of sight. */
    private boolean seen() {
        AbstractFish entity = fish.entity();
        if (angler == null || !angler.isAlive() || angler.isRemoved() || angler.level() != entity.level()) {
            return false;
        }
        Vec3 to = entity.getEyePosition().subtract(angler.getEyePosition());
        // The length check skips normalizing a zero vector when eyes coincide. SIGHT 0.5 is a
        // 60-degree half-angle cone.
        return to.lengthSqr() > 1.0E-4
                && angler.getLookAngle().dot(to.normalize()) > SIGHT && angler.hasLineOfSight(entity);
    }
}
