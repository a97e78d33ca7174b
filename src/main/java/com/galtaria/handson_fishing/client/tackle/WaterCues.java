/*
 * Turns a fishing tackle's server events and its per-tick state into client-side particles and
 * local sounds. onEvent handles event bytes sent by the server, tick runs every client tick with a
 * TackleView holding edge and timing bookkeeping, and unhooked plays the unhook sounds. Each of
 * these three first calls under, which sets the static air and lava flags; every later particle
 * and sound call reads those flags to swap water effects for lava ones or drop them aloft. Because
 * the flags are shared static state, they stay valid only until the next tackle's batch of cues.
 * Surface-anchored effects find the fluid height through surface and fall back to the entity's own
 * Y when no fluid is found.
 */
package com.galtaria.handson_fishing.client.tackle;

import com.galtaria.handson_fishing.registry.FishingParticles;
import com.galtaria.handson_fishing.registry.FishingSounds;
import com.galtaria.handson_fishing.rod.Stat;
import com.galtaria.handson_fishing.tackle.Cast;
import com.galtaria.handson_fishing.tackle.Catch;
import com.galtaria.handson_fishing.tackle.CatchRoll;
import com.galtaria.handson_fishing.tackle.LiveFish;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;
import com.galtaria.handson_fishing.tackle.WaterSurface;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side particles and sounds for a tackle: event cues sent by the server,
 * per-tick ambient cues driven from {@link TackleView}, and the unhook cue.
 * Over lava the water cues are swapped for lava ones, and in the air they are
 * mostly dropped.
 */
public final class WaterCues {
    /** Wake: distance travelled per ripple, minimum ticks between ripples, side spread. */
    private static final double WAKE_STEP = 0.6;
    private static final int WAKE_GAP = 8;
    private static final double WAKE_SPREAD = 0.08;
    /** Wake: splash chance scale and the speed at which a wake starts. */
    private static final float WAKE_SPLASH = 0.3F;
    private static final double WAKE_FROM = 0.03;
    /** Second parameter handed to the ring particle. */
    private static final double FLOAT_HOLE = 0.14;
    /** Drip cadence for a hanging fish and hanging junk, and the treasure glint cadence. */
    private static final int DRIP_FISH = 4;
    private static final int DRIP_JUNK = 2;
    private static final int GLINT = 6;
    /** Line drip cadence and the distance along the line where drips start. */
    private static final int DRIP_LINE = 3;
    private static final double LINE_DRIP_AT = 0.5;
    /** Rain rings: chance per tick and radius around the float. */
    private static final float RAIN_CHANCE = 0.35F;
    private static final double RAIN_AROUND = 1.6;
    /** Lava under the line: chance a splash becomes a lava pop, and a bubble becomes smoke. */
    private static final float LAVA_POPS = 0.3F;
    private static final float LAVA_SMOKE = 0.4F;
    /** Chance a splash becomes a cloud wisp while the tackle is aloft. */
    private static final float AIR_WISPS = 0.25F;
    /** Side pull: ticks to reach full strength, and the age at which the first swim sound plays. */
    private static final float ACROSS_BUILD = 12.0F;
    private static final int ACROSS_SOUND = 4;
    /** Whether the tackle is over lava; set by {@link #under} before each batch of cues. */
    private static boolean lava;
    /** Whether the tackle is aloft, where splashes become wisps and water sounds are dropped;
     * set by {@link #under}. */
    private static boolean air;

    /**
     * Static-only holder.
     */
    private WaterCues() {}

    /** Plays the cues for an entity event sent by the server-side tackle. */
    public static void onEvent(TackleEntity t, byte id) {
        // Stops on a non-client level and binds the client level used for the random source and
        // the surface lookups.
        if (!(t.level() instanceof ClientLevel level)) return;
        // Must run before any ring, ripple or sound below, since they read the air and lava flags
        // it sets.
        under(t);
        RandomSource random = level.getRandom();
        if (id == TackleEntity.NIBBLE_EVENT) {
            // Only sensitivity above neutral adds splashes, and values below neutral clamp to
            // zero, so the nibble ring never has fewer than 5 particles; a rod three points above
            // neutral gives 8.
            int sensitivity = Math.max(0, t.stats().get(Stat.SENSITIVITY) - Stat.NEUTRAL);
            ring(t, 5 + sensitivity, 0.08, 0.03, ParticleTypes.SPLASH);
            ripple(t, 0.5);
            sound(t.position(), FishingSounds.NIBBLE.get(), 1, 0.9F + random.nextFloat() * 0.2F);
            return;
        }
        if (id == TackleEntity.GONE_EVENT) {
            ring(t, 10, 0.25, 0.07, ParticleTypes.SPLASH);
            ring(t, 6, 0.1, 0.04, ParticleTypes.BUBBLE);
            ripple(t, 0.6);
            sound(t.position(), FishingSounds.LOST.get(), 0.8F, 1.1F + random.nextFloat() * 0.1F);
            return;
        }
        if (id == TackleEntity.SHAKE_EVENT) {
            // Records the shake tick on the client view, as the HIT state does below.
            TackleView.of(t).shook(t.tickCount);
            Entity fish = t.fish();
            // Effects centre on the fish's mouth when a fish entity is attached, otherwise on the
            // tackle.
            Vec3 at = fish != null ? LiveFish.mouth(fish, 1) : t.position();
            double surface = surface(level, at, at.y);
            // With no fluid found, surface equals at.y and the gap is 0, so the shake counts as
            // shallow; a mouth 0.6 below the surface gives 8 splashes, while 1.5 below gives 4
            // bubbles and a quieter splash.
            boolean shallow = surface - at.y < 1;
            ring(t, shallow ? 8 : 4, 0.1, 0.05, shallow ? ParticleTypes.SPLASH : ParticleTypes.BUBBLE);
            ripple(t, 0.45);
            sound(t.position(), SoundEvents.FISHING_BOBBER_SPLASH, shallow ? 0.35F : 0.2F,
                    0.7F + random.nextFloat() * 0.2F);
            // The thrash needs both a shallow shake and a positive size.
            if (shallow && t.size() > 0) {
                sound(at, FishingSounds.THRASH.get(), 0.4F, 1.1F + random.nextFloat() * 0.2F);
            }
            Player angler = t.angler();
            if (angler != null) {
                sound(angler.getEyePosition(), FishingSounds.CREAK.get(), 0.5F, 1.2F + random.nextFloat() * 0.2F);
            }
            return;
        }
        // Tearing and throwing share one cue; a throw gets 14 loose splashes instead of 6, and
        // only a tear plays the snap at the angler.
        if (id == TackleEntity.TORN_EVENT || id == TackleEntity.THROWN_EVENT) {
            TackleView.of(t).escaped();
            Entity fish = t.fish();
            Vec3 at = fish != null ? LiveFish.mouth(fish, 1) : t.position();
            double surface = surface(level, at, at.y);
            int splashes = id == TackleEntity.THROWN_EVENT ? 14 : 6;
            for (int i = 0; i < splashes; i++) {
                // triangle(0, 0.4) scatters within 0.4 of the point, clustered toward the centre.
                particle(level, ParticleTypes.SPLASH, at.x + random.triangle(0, 0.4), surface + 0.05,
                        at.z + random.triangle(0, 0.4), 0, 0.08, 0);
            }
            ring(t, 10, 0.25, 0.07, ParticleTypes.SPLASH);
            ring(t, 8, 0.1, 0.05, ParticleTypes.BUBBLE);
            ripple(t, 0.8);
            Player angler = t.angler();
            if (id == TackleEntity.TORN_EVENT && angler != null) {
                sound(angler.getEyePosition(), FishingSounds.SNAP.get(), 1, 0.95F + random.nextFloat() * 0.1F);
            }
            if (fish != null) {
                sound(at, FishingSounds.THRASH.get(), 0.6F, 1.0F + random.nextFloat() * 0.2F);
            }
            sound(t.position(), FishingSounds.LOST.get(), 1, 0.85F + random.nextFloat() * 0.1F);
            return;
        }
        if (id == TackleEntity.TURNED_EVENT) {
            TackleView.of(t).turned();
            Entity fish = t.fish();
            Vec3 at = fish != null ? LiveFish.mouth(fish, 1) : t.position();
            ring(t, 12, 0.2, 0.09, ParticleTypes.SPLASH);
            ring(t, 6, 0.1, 0.04, ParticleTypes.BUBBLE);
            ripple(t, 0.9);
            sound(t.position(), SoundEvents.FISHING_BOBBER_SPLASH, 0.5F, 0.8F + random.nextFloat() * 0.15F);
            if (fish != null) {
                sound(at, FishingSounds.THRASH.get(), 0.5F, 1.0F + random.nextFloat() * 0.2F);
            }
            return;
        }
        // Ids below the state base that matched none of the checks above play nothing.
        if (id < TackleEntity.STATE_EVENT) return;
        // Ids from 64 up announce the state the tackle has just entered.
        TackleState entered = TackleState.byId(id - TackleEntity.STATE_EVENT);
        Vec3 at = t.position();
        switch (entered) {
            case SETTLE -> {
                boolean pole = t.pole();
                ring(t, 6, 0.05, 0.05, ParticleTypes.SPLASH);
                // A pole cast gets a smaller first ripple and a quieter, higher landing; the
                // second 0.5 ripple is always added.
                ripple(t, pole ? 0.6 : 0.8);
                ripple(t, 0.5);
                sound(at, FishingSounds.LAND.get(), pole ? 0.75F : 1.0F,
                        (pole ? 1.1F : 0.9F) + random.nextFloat() * 0.2F);
            }
            case SINK -> {
                ripple(t, 0.5);
                sound(at, FishingSounds.LAND.get(), 0.45F, 1.35F + random.nextFloat() * 0.2F);
            }
            case SNAG -> {
                ring(t, 4, 0.06, 0.02, ParticleTypes.BUBBLE);
                ripple(t, 0.5);
                sound(at, FishingSounds.SNAG.get(), 1, 0.9F + random.nextFloat() * 0.2F);
            }
            case TAKE -> {
                ring(t, 6, 0.1, 0.02, ParticleTypes.BUBBLE);
                sound(at, SoundEvents.FISHING_BOBBER_SPLASH, 0.25F,
                        1.0F + (random.nextFloat() - random.nextFloat()) * 0.4F);
                sound(at, FishingSounds.TAKE.get(), 1, 0.95F + random.nextFloat() * 0.1F);
                // The rolled hook may carry its own catch sound; when it is null only the two bite
                // sounds play.
                SoundEvent note = CatchRoll.hook(t.rod()).catchSound();
                if (note != null) {
                    sound(at, note, 1, 1);
                }
            }
            case FIGHT -> {
                ring(t, 12, 0.2, 0.08, ParticleTypes.SPLASH);
                ring(t, 8, 0.1, 0.05, ParticleTypes.BUBBLE);
                ripple(t, 1.0);
                sound(at, FishingSounds.STRIKE.get(), 1, 0.95F + random.nextFloat() * 0.1F);
                sound(at, SoundEvents.FISHING_BOBBER_SPLASH, 0.3F, 1.2F);
            }
            case LIFT -> lifted(t, level, random);
            case SPOON -> {
                // Plays only when the tackle is less than 0.3 below the surface; a point above the
                // surface, or one with no fluid found (gap 0), also passes.
                if (surface(level, at, at.y) - at.y < 0.3) {
                    ring(t, 5, 0.05, 0.04, ParticleTypes.SPLASH);
                    ripple(t, 0.6);
                    sound(at, FishingSounds.LAND.get(), 0.9F, 0.7F + random.nextFloat() * 0.15F);
                }
            }
            case HIT -> {
                TackleView.of(t).shook(t.tickCount);
                ring(t, 6, 0.15, 0.04, ParticleTypes.BUBBLE);
                ripple(t, 0.5);
                Player angler = t.angler();
                // The hit sound plays at the angler's eyes when there is one, else at the tackle.
                sound(angler != null ? angler.getEyePosition() : at, FishingSounds.HIT.get(),
                        1, 0.95F + random.nextFloat() * 0.1F);
                sound(at, FishingSounds.TAKE.get(), 0.8F, 1.05F + random.nextFloat() * 0.1F);
            }
            // Other entered states have no cue.
            default -> {
            }
        }
    }

    /** Splash, ring and sound as the catch is lifted out, scaled by its weight. */
    private static void lifted(TackleEntity t, ClientLevel level, RandomSource random) {
        // Weightless catches use power 1. With power 2, spread is 0.25, there are 14 splashes, the
        // ring size is 1.1 and the lift plays at volume 0.9 with a base pitch of 1.04, so heavier
        // catches sound louder and lower.
        int power = t.fishWeight() > 0 ? CatchRoll.power(t.fishWeight()) : 1;
        Entity fish = t.fish();
        Vec3 from = fish != null ? LiveFish.mouth(fish, 1) : t.position();
        double surface = surface(level, from, from.y);
        double spread = 0.15 + 0.05 * power;
        for (int i = 0; i < 6 + 4 * power; i++) {
            particle(level, ParticleTypes.SPLASH, from.x + random.triangle(0, spread), surface + 0.05,
                    from.z + random.triangle(0, spread), 0, 0.1, 0);
        }
        // A single large ring at the lift point, sized by power.
        particle(level, FishingParticles.RING.get(), from.x, surface, from.z, 0.6 + 0.25 * power, FLOAT_HOLE, 0);
        sound(from, FishingSounds.LIFT.get(), 0.6F + 0.15F * power,
                1.2F - 0.08F * power + random.nextFloat() * 0.2F);
    }

    /**
     * Per-tick ambient cues: wind-up creak, rain rings, drips from the hanging catch
     * and the line, the wake, and the fight's sounds and splashes. Updates the
     * bookkeeping fields on the view as it goes.
     */
    static void tick(TackleEntity t, TackleView v) {
        // Same client-level check and flag setup as onEvent.
        if (!(t.level() instanceof ClientLevel level)) return;
        under(t);
        RandomSource random = level.getRandom();
        TackleState state = t.state();
        Player angler = t.angler();
        // Equality holds on one tick only, so the creak plays once, as the charge reaches full.
        if (state == TackleState.WIND_UP && angler != null && Cast.charging(angler)
                && t.tickCount - t.baseWindUp() == Cast.CHARGE_FULL) {
            sound(angler.getEyePosition(), FishingSounds.CREAK.get(), 0.35F, 1.5F);
        }
        // Rain rings are skipped during FIGHT and appear on about 35% of rainy ticks while on
        // water.
        if (t.onWater() && state != TackleState.FIGHT
                && level.isRainingAt(t.blockPosition().above()) && random.nextFloat() < RAIN_CHANCE) {
            // Offsets are uniform within a square of 1.6 either way, not a circle.
            double x = t.getX() + (random.nextDouble() * 2 - 1) * RAIN_AROUND;
            double z = t.getZ() + (random.nextDouble() * 2 - 1) * RAIN_AROUND;
            double surface = WaterSurface.at(level, x, t.getY() + 0.2, z);
            // NaN means no fluid at that spot, so no ring.
            if (!Double.isNaN(surface)) {
                particle(level, FishingParticles.RING.get(), x, surface, z,
                        0.15 + random.nextDouble() * 0.15, 0, 0);
            }
        }
        // Runs only while hungTick is this or the previous tick, so the view's hang position and
        // direction are current.
        if (state == TackleState.LIFT && t.tickCount - v.hungTick <= 1 && !t.caught().isEmpty()) {
            hanging(t, v, level, random);
        }
        if (t.reeling() && (t.onWater() || state.fighting() || state.spoon())
                && t.tickCount - v.lineTick <= 1 && t.tickCount % DRIP_LINE == 0) {
            Vec3 line = v.lineTip.subtract(v.lineFrom);
            // Lines shorter than one block get no drip.
            if (line.lengthSqr() >= 1) {
                // Drips land 0.5 to 1.0 blocks from lineFrom, toward the tip.
                Vec3 at = v.lineFrom.add(line.normalize().scale(LINE_DRIP_AT + random.nextDouble() * 0.5));
                particle(level, ParticleTypes.FALLING_WATER, at.x, at.y, at.z, 0, 0, 0);
            }
        }
        // Horizontal distance moved since the previous tick.
        double speed = Math.sqrt(Mth.square(t.getX() - t.xo) + Mth.square(t.getZ() - t.zo));
        if (t.onWater() && state != TackleState.LIFT && speed > WAKE_FROM) {
            wake(t, level, random, speed);
            v.wakeTravel += speed;
            // A ripple needs both 0.6 blocks travelled and 8 ticks since the last. At 0.1 per
            // tick, travel reaches 0.6 after 6 ticks, but the ripple waits for tick 8 and is sized
            // min(0.7, 0.6) = 0.6.
            if (v.wakeTravel >= WAKE_STEP && t.tickCount - v.lastWake >= WAKE_GAP) {
                ripple(t, Math.min(0.7, 0.5 + speed));
                v.wakeTravel = 0;
                v.lastWake = t.tickCount;
            }
        }
        // Junk effects play only for a caught item with no fish entity that is not fishy.
        if (state == TackleState.FIGHT && t.fish() == null && !t.caught().isEmpty() && !fishy(t)) {
            junk(t, level, random, speed);
        }
        if (state.fighting() && angler != null) {
            Vec3 rod = new Vec3(angler.getX(), angler.getEyeY(), angler.getZ());
            boolean locked = t.locked();
            // Edge detection: strain plays when the line locks and ready plays when it unlocks,
            // never on steady ticks.
            if (state == TackleState.FIGHT && locked != v.wasLocked) {
                sound(rod, locked ? FishingSounds.STRAIN.get() : FishingSounds.READY.get(),
                        1, 0.95F + random.nextFloat() * 0.1F);
            }
            // Tracked in every fighting state, so entering FIGHT already locked plays nothing.
            v.wasLocked = locked;
            boolean runs = t.running();
            // The run splash plays only on the tick a run starts.
            if (state == TackleState.FIGHT && runs && !v.wasRunning) {
                ring(t, 10, 0.2, 0.08, ParticleTypes.SPLASH);
                ring(t, 6, 0.1, 0.04, ParticleTypes.BUBBLE);
                ripple(t, 0.7);
                sound(t.position(), SoundEvents.FISHING_BOBBER_SPLASH, 0.45F, 0.6F + random.nextFloat() * 0.15F);
            }
            v.wasRunning = runs;
            int side = state == TackleState.FIGHT ? t.sidePull() : 0;
            // Counts consecutive ticks pulling to the same side. Side 1 for three ticks gives ages
            // 1, 2 and 3; switching to -1 resets to 1, and no pull gives 0.
            v.sideAge = side == 0 ? 0 : side == v.wasSide ? v.sideAge + 1 : 1;
            if (side != 0) {
                float pull = t.sideProgress();
                across(t, level, random, side, v.sideAge, pull);
                // Creaks every third tick while progress rose by more than 0.004 since last tick;
                // pull 0.5 gives volume 0.55 and pitch 1.15.
                if (pull > v.sideProgress + 0.004F && t.tickCount % 3 == 0) {
                    sound(rod, FishingSounds.CREAK.get(), 0.35F + 0.4F * pull, 0.8F + 0.7F * pull);
                }
                v.sideProgress = pull;
            } else {
                v.sideProgress = 0;
            }
            v.wasSide = side;
            if (state == TackleState.FIGHT && t.tearing() && t.tickCount % 3 == 0) {
                sound(rod, FishingSounds.SING.get(), 1, 0.95F + random.nextFloat() * 0.1F);
            }
            // Drag plays every second tick, 0.4 below the eye, and not for poles.
            if (state == TackleState.FIGHT && t.slipping() && !t.pole() && t.tickCount % 2 == 0) {
                sound(rod.subtract(0, 0.4, 0), FishingSounds.DRAG.get(), 1, 0.9F + random.nextFloat() * 0.15F);
            }
            if (state == TackleState.FIGHT && t.surfaced()
                    && t.tickCount % (5 + random.nextInt(5)) == 0) {
                Entity fish = t.fish();
                Vec3 at = fish != null ? LiveFish.mouth(fish, 1) : t.position();
                double surface = surface(level, at, at.y);
                for (int i = 0; i < 6; i++) {
                    particle(level, ParticleTypes.SPLASH, at.x + random.triangle(0, 0.3), surface + 0.05,
                            at.z + random.triangle(0, 0.3), 0, 0.05, 0);
                }
                // Fish-tagged or sized catches thrash; anything else gets a faint generic splash.
                boolean heavy = t.caught().is(ItemTags.FISHES) || t.size() > 0;
                sound(at, heavy ? FishingSounds.THRASH.get() : SoundEvents.GENERIC_SPLASH,
                        heavy ? 1 : 0.15F, 0.9F + random.nextFloat() * 0.2F);
            }
            if (state == TackleState.LIFT
                    && (v.liftAge() <= Catch.liftTicks(t.pole()) || t.tickCount % 4 == 0)) {
                particle(level, ParticleTypes.FALLING_WATER,
                        t.getX() + random.triangle(0, 0.15), t.getY() - 0.2, t.getZ() + random.triangle(0, 0.15),
                        0, 0, 0);
            }
            float tension = v.tension(1);
            if (tension > 0.45F) {
                // Higher tension means more frequent creaks: above 0.85 every 3 ticks, above 0.65
                // every 6, else every 10.
                int period = tension > 0.85F ? 3 : tension > 0.65F ? 6 : 10;
                if (t.tickCount % period == 0) {
                    // Maps tension 0.45 to 1 onto 0 to 1; tension 0.7 gives strain about 0.45,
                    // volume about 0.67 and pitch 1.26.
                    float strain = (tension - 0.45F) / 0.55F;
                    sound(rod, FishingSounds.CREAK.get(), 0.4F + 0.6F * strain, 0.7F + 0.8F * tension);
                }
            }
        } else {
            // Clears the edge trackers so the next fight starts fresh.
            v.wasLocked = false;
            v.wasRunning = false;
            v.wasSide = 0;
        }
    }

    /**
     * Spray thrown sideways while the fish pulls across the line, growing with the
     * age of the pull and easing as the side progress fills.
     */
    private static void across(TackleEntity t, ClientLevel level, RandomSource random,
            int side, int age, float pull) {
        Player angler = t.angler();
        // No spray without an angler.
        if (angler == null) return;
        double toAnglerX = angler.getX() - t.getX(), toAnglerZ = angler.getZ() - t.getZ();
        double distance = Math.sqrt(toAnglerX * toAnglerX + toAnglerZ * toAnglerZ);
        // No spray when the tackle is on the angler's column, where the line has no horizontal
        // direction.
        if (distance < 0.001) return;
        toAnglerX /= distance;
        toAnglerZ /= distance;
        // Horizontal direction perpendicular to the line, on the side being pulled.
        double perpX = toAnglerZ * side, perpZ = -toAnglerX * side;
        double surface = surface(level, t.position(), t.getY());
        // Builds over 12 ticks of one pull and fades to 20% as progress fills; at age 12 or more
        // with no progress, strength is 1 and yields 3 splashes.
        float strength = Math.min(1, age / ACROSS_BUILD) * (1 - 0.8F * pull);
        // Fractional splash count; the remainder becomes a chance of one more.
        float splashes = strength * 3;
        // With strength 0.3, splashes is 0.9, so there are no whole splashes and a 90% chance
        // of one.
        int count = (int) splashes + (random.nextFloat() < splashes - (int) splashes ? 1 : 0);
        for (int i = 0; i < count; i++) {
            // Launch speed from 0.05 to 0.12, halved at zero strength.
            double drive = (0.05 + random.nextDouble() * 0.07) * (0.5 + 0.5 * strength);
            double spread = random.triangle(0, 0.6);
            // Spray starts 0.12 toward the pulled side and moves that way; spread tilts each drop
            // along the line by up to 0.6 of its sideways push.
            particle(level, ParticleTypes.SPLASH,
                    t.getX() + perpX * 0.12, surface + 0.03, t.getZ() + perpZ * 0.12,
                    (perpX + -perpZ * spread) * drive, 0, (perpZ + perpX * spread) * drive);
        }
        // A fishing mark 0.3 to 0.9 blocks toward the angler on half of strength's chance;
        // floor(surface - 0.01) + 1 puts it on top of the fluid block, so a surface at 63.89 gives
        // 64.
        if (random.nextFloat() < strength * 0.5F) {
            double out = 0.3 + random.nextDouble() * 0.6;
            particle(level, ParticleTypes.FISHING,
                    t.getX() + toAnglerX * out, Math.floor(surface - 0.01) + 1, t.getZ() + toAnglerZ * out,
                    0, 0, 0);
        }
        // One swim sound when the pull has lasted a few ticks, then occasional repeats.
        if (age == ACROSS_SOUND || (age > ACROSS_SOUND && t.tickCount % 6 == 0
                && random.nextFloat() < strength)) {
            sound(t.position(), SoundEvents.GENERIC_SWIM, 0.15F + 0.2F * strength, 1.4F + random.nextFloat() * 0.3F);
        }
    }

    /**
     * Fighting a non-fish catch: bubbles while it is under the surface, and dust
     * kicked up from the bed block while it is dragged along.
     */
    private static void junk(TackleEntity t, ClientLevel level, RandomSource random, double speed) {
        double surface = surface(level, t.position(), t.getY());
        // Bubbles every fourth tick only while more than 0.25 below the surface.
        if (t.getY() < surface - 0.25 && t.tickCount % 4 == 0) {
            particle(level, ParticleTypes.BUBBLE, t.getX() + random.triangle(0, 0.1),
                    t.getY() + 0.1, t.getZ() + random.triangle(0, 0.1),
                    0, 0.04, 0);
        }
        // Dust needs movement of at least 0.02 per tick and falls on every third tick.
        if (speed < 0.02 || t.tickCount % 3 != 0) return;
        double floor = WaterSurface.floor(level, t.position().add(0, 0.05, 0));
        // The bed block is taken half a block below the found floor.
        BlockPos bed = BlockPos.containing(t.getX(), floor - 0.5, t.getZ());
        BlockState state = level.getBlockState(bed);
        // Air and invisible-render blocks give no dust.
        if (state.isAir() || state.getRenderShape() == RenderShape.INVISIBLE) return;
        for (int i = 0; i < 3; i++) {
            particle(level, new BlockParticleOption(ParticleTypes.BLOCK, state),
                    t.getX() + random.triangle(0, 0.25), floor + 0.05, t.getZ() + random.triangle(0, 0.25),
                    0, 0, 0);
        }
    }

    /** Whether the catch is a fish: it has a fish weight or is tagged as one. */
    public static boolean fishy(TackleEntity t) {
        return t.fishWeight() > 0 || t.caught().is(ItemTags.FISHES);
    }

    /**
     * Drips from a catch hanging on the line, spread along its length for fish,
     * and a glint for treasure.
     */
    private static void hanging(TackleEntity t, TackleView v, ClientLevel level, RandomSource random) {
        boolean fish = fishy(t);
        Vec3 hungAt = v.hungAt;
        // Fish drip every 4 ticks, other catches every 2.
        if (t.tickCount % (fish ? DRIP_FISH : DRIP_JUNK) == 0) {
            // Fish drips fall 40% to 90% of the way down the hung length, so a length of 1.0 gives
            // 0.4 to 0.9; other catches drip at a fixed 0.2.
            double along = fish ? v.hungLength * (0.4 + 0.5 * random.nextDouble()) : 0.2;
            double spread = fish ? 0.05 : 0.12;
            particle(level, ParticleTypes.FALLING_WATER,
                    hungAt.x + v.hangDown.x * along + (random.nextDouble() - 0.5) * spread,
                    hungAt.y + v.hangDown.y * along,
                    hungAt.z + v.hangDown.z * along + (random.nextDouble() - 0.5) * spread,
                    0, 0, 0);
        }
        // Treasure glints every sixth tick.
        if (treasure(t.caught()) && t.tickCount % GLINT == 0) {
            particle(level, ParticleTypes.WAX_ON,
                    hungAt.x + (random.nextDouble() - 0.5) * 0.4, hungAt.y - 0.2 + random.nextDouble() * 0.3,
                    hungAt.z + (random.nextDouble() - 0.5) * 0.4, 0, 0.02, 0);
        }
    }

    /** Treasure is anything above common rarity or enchanted; otherwise it is told
     * by its registry path. */
    private static boolean treasure(ItemStack caught) {
        if (caught.getRarity() != Rarity.COMMON || caught.isEnchanted()) return true;
        String name = BuiltInRegistries.ITEM.getKey(caught.getItem()).getPath();
        // Substring match on the path, so any item whose id contains one of these words counts.
        return name.contains("treasure") || name.contains("box") || name.contains("bounty");
    }

    /** Wake behind a float moving across the surface. */
    private static void wake(TackleEntity t, ClientLevel level, RandomSource random, double speed) {
        // Unit direction of travel; callers pass speed above WAKE_FROM, so it is never zero.
        double wayX = (t.getX() - t.xo) / speed;
        double wayZ = (t.getZ() - t.zo) / speed;
        double surface = surface(level, t.position(), t.getY());
        // Top of the fluid block, as in across.
        double y = Math.floor(surface - 0.01) + 1;
        // Spread widens with speed, capped at 0.35.
        double spread = WAKE_SPREAD + Math.min(speed, 0.35);
        // One wake mark on each side of the path, trailing 0.1 to 0.1 plus speed behind.
        for (int side = -1; side <= 1; side += 2) {
            double outX = -wayZ * side, outZ = wayX * side;
            double back = 0.1 + random.nextDouble() * speed;
            double out = spread * (0.5 + random.nextDouble() * 0.5);
            particle(level, ParticleTypes.FISHING, t.getX() - wayX * back + outX * out, y,
                    t.getZ() - wayZ * back + outZ * out, 0, 0, 0);
        }
        // Splash chance is 0.3 × min(speed, 0.35) / 0.2: 0.15 at speed 0.1, and at most 0.525.
        if (random.nextFloat() < WAKE_SPLASH * Math.min(speed, 0.35) / 0.2) {
            particle(level, ParticleTypes.SPLASH, t.getX() + wayX * 0.08, surface + 0.05,
                    t.getZ() + wayZ * 0.08, 0, 0, 0);
        }
    }

    /** Sounds the hook coming free, with a thrash if a fish was on. */
    public static void unhooked(TackleEntity t) {
        // Sets the flags for this tackle; unlike the other entry points there is no client-level
        // check.
        under(t);
        RandomSource random = t.level().getRandom();
        sound(t.position(), FishingSounds.UNHOOK.get(), 1, 0.95F + random.nextFloat() * 0.1F);
        if (t.fishWeight() > 0) {
            sound(t.position(), FishingSounds.THRASH.get(), 0.35F, 1.25F + random.nextFloat() * 0.1F);
        }
    }

    /** Fluid surface height near a point, or the fallback when there is none. */
    private static double surface(ClientLevel level, Vec3 at, double fallback) {
        // Probes 0.2 above the point.
        double y = WaterSurface.at(level, at.add(0, 0.2, 0));
        return Double.isNaN(y) ? fallback : y;
    }

    /**
     * Plays a local sound. Over lava, water sounds become lava pops; in the air,
     * water sounds are skipped.
     */
    private static void sound(Vec3 at, SoundEvent sound, float volume, float pitch) {
        // Plays into the client's current level, not the tackle's.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        SoundEvent played = lava ? lavaSound(sound) : sound;
        // lavaSound changes only water sounds, so a changed result marks a water sound, and those
        // are dropped aloft; since lava is false when aloft, played equals the input there.
        if (air && lavaSound(sound) != sound) return;
        // Local playback with no distance delay.
        level.playLocalSound(at.x, at.y, at.z, played, SoundSource.NEUTRAL, volume, pitch, false);
    }

    /**
     * Maps the five water sounds to a lava pop, and doubles as the water-sound test in sound.
     */
    private static SoundEvent lavaSound(SoundEvent sound) {
        return sound == SoundEvents.FISHING_BOBBER_SPLASH || sound == SoundEvents.GENERIC_SPLASH
                || sound == FishingSounds.LAND.get() || sound == FishingSounds.LIFT.get()
                || sound == FishingSounds.THRASH.get() ? SoundEvents.LAVA_POP : sound;
    }

    /** Adds a particle, swapped for a cloud wisp in the air or for lava, smoke or
     * nothing over lava. */
    private static void particle(ClientLevel level, ParticleOptions type, double x, double y,
            double z, double dx, double dy, double dz) {
        // Aloft, only splashes survive, as cloud wisps 25% of the time; everything else is
        // dropped.
        if (air) {
            if (type == ParticleTypes.SPLASH && level.getRandom().nextFloat() < AIR_WISPS) {
                level.addParticle(ParticleTypes.CLOUD, x, y, z, dx * 0.1, 0.01, dz * 0.1);
            }
            return;
        }
        if (!lava) {
            level.addParticle(type, x, y, z, dx, dy, dz);
            return;
        }
        RandomSource random = level.getRandom();
        // Over lava: splashes become lava drops 30% of the time, bubbles and fishing marks become
        // rising smoke 40% of the time, and falling water becomes falling lava.
        if (type == ParticleTypes.SPLASH) {
            if (random.nextFloat() < LAVA_POPS) level.addParticle(ParticleTypes.LAVA, x, y, z, 0, 0, 0);
        } else if (type == ParticleTypes.BUBBLE || type == ParticleTypes.FISHING) {
            if (random.nextFloat() < LAVA_SMOKE) {
                level.addParticle(ParticleTypes.SMOKE, x, y + 0.05, z, 0, 0.03, 0);
            }
        } else if (type == ParticleTypes.FALLING_WATER) {
            level.addParticle(ParticleTypes.FALLING_LAVA, x, y, z, 0, 0, 0);
        } else if (type.getType() != FishingParticles.RING.get()) {
            level.addParticle(type, x, y, z, dx, dy, dz);
        }
    }

    /** Reads whether the tackle is aloft or over lava for the cues that follow. */
    private static void under(TackleEntity t) {
        air = t.aloft();
        // Being aloft wins, so lava is only checked when the tackle is not aloft.
        lava = !air && lavaUnder(t.level(), t.position());
    }

    /** Whether the first fluid within four blocks downward is lava. */
    private static boolean lavaUnder(Level level, Vec3 at) {
        // Checks the tackle's block and the three below; the first non-empty fluid decides, and
        // none within four gives false.
        BlockPos.MutableBlockPos pos = BlockPos.containing(at).mutable();
        for (int i = 0; i < 4; i++) {
            if (!level.getFluidState(pos).isEmpty()) {
                return WaterSurface.lava(level, pos);
            }
            pos.move(0, -1, 0);
        }
        return false;
    }

    /** A ring of particles on the surface around the tackle, moving outward. */
    private static void ring(TackleEntity t, int count, double radius, double speed,
            ParticleOptions particle) {
        // Reached only from onEvent and tick, after their client-level checks.
        ClientLevel level = (ClientLevel) t.level();
        double surface = surface(level, t.position(), t.getY());
        // A random starting angle with even spacing, so four particles sit 90 degrees apart at a
        // random rotation.
        float offset = level.getRandom().nextFloat() * Mth.TWO_PI;
        for (int i = 0; i < count; i++) {
            float angle = offset + Mth.TWO_PI * i / count;
            double dx = Mth.cos(angle), dz = Mth.sin(angle);
            // Placed just above the surface and pushed outward, with a slight upward drift.
            particle(level, particle, t.getX() + dx * radius, surface + 0.02, t.getZ() + dz * radius,
                    dx * speed, 0.01, dz * speed);
        }
    }

    /**
     * One ring particle at the tackle's surface, with the given size and the FLOAT_HOLE parameter.
     */
    private static void ripple(TackleEntity t, double size) {
        ClientLevel level = (ClientLevel) t.level();
        particle(level, FishingParticles.RING.get(), t.getX(), surface(level, t.position(), t.getY()),
                t.getZ(), size, FLOAT_HOLE, 0);
    }
}
