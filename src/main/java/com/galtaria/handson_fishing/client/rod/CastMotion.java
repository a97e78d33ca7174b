package com.galtaria.handson_fishing.client.rod;

import com.galtaria.handson_fishing.client.tackle.TackleView;
import com.galtaria.handson_fishing.tackle.AnglerLink;
import com.galtaria.handson_fishing.tackle.Catch;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Client-side rod motion: the hand poses for casting, fighting and
 * retrieving, the reel crank with its clicks, the kick and bend springs of
 * the rod, and the shape of the cast line.
 */
@EventBusSubscriber(modid = "handson_fishing", value = Dist.CLIENT)
public final class CastMotion {
    private CastMotion() {}

    /**
     * Ticks from the end of the wind-up until a pole's cast settles.
     */
    private static final float POLE_FOLLOW = 11f;
    private static final float REEL_FOLLOW = 12f;
    /** How long the hand's retrieve lift plays once the bobber is gone, in ticks. */
    private static final float RETRIEVE = 8f;
    /**
     * Reel-in speeds are in blocks per second.
     */
    private static final double POLE_REEL_IN = 9d;
    private static final double REEL_REEL_IN = 11d;
    private static final float CARRY = 3f;
    /**
     * Crank degrees per block of line going out, capped per tick by CRANK_MAX.
     */
    private static final float CRANK_PER_BLOCK = 360f;
    private static final float CRANK_MAX = 100f;
    /**
     * Crank degrees per tick while reeling in.
     */
    private static final float CRANK_REEL_IN = 50f;
    private static final float LIE_SHARE = 0.35f;

    /** Kick impulse when the fight starts. */
    private static final float STRIKE_KICK = 220f;
    private static final float RUN_KICK = 900f;
    private static final float RUN_JUMP = 0.04f;
    /** Kick impulse per shake. */
    private static final float SHAKE_KICK = 160f;
    /** Bend impulse per shake. */
    private static final float SHAKE_BEND = 3f;
    private static final float SHUDDER = 2.4f;
    private static final float SHUDDER_TICKS = 10f;
    private static final float ESCAPE_KICK = 260f;
    private static final float ESCAPE_BEND = 6f;
    private static final float SIDE_ROLL = 22f;
    private static final float SIDE_YAW = 14f;
    private static final float SIDE_LOAD = 0.3f;
    private static final float SIDE_EASE = 0.12f;
    private static final float TURN_KICK = 180f;
    private static final float TURN_BEND = 3f;
    private static final float TEARING_TREMBLE = 2.2f;

    private static final float KICK_STIFF = 290f;
    private static final float KICK_DAMP = 9f;
    /** Spring substeps per tick. */
    private static final int KICK_STEPS = 4;

    /** Base bend while a fish is hooked. */
    private static final float BEND_HOOKED = 0.3f;

    /** Base bend while the catch is lifted. */
    private static final float BEND_LIFT = 0.35f;

    private static final float BEND_LIFT_PER_BLOCK = 0.45f;
    private static final float BEND_MAX = 1.2f;
    private static final float BEND_STRIKE = 5f;
    private static final float BEND_RUN = 30f;
    private static final float BEND_STIFF = 140f;

    private static final float BEND_DAMP = 13f;
    private static final float LIE_DROP = 3f;
    private static final double WALK_OUT = 0.03d;

    /** Line-out click cadence, in crank degrees. */
    private static final float CLICK_OUT = 180f;

    /** Reel-in click cadence, in crank degrees. */
    private static final float CLICK_IN = 90f;

    /** Height added to the retrieve start of a floating bobber. */
    private static final double RIDE = 0.25d;

    /** Wind-up pitch of a reel's overhead cast. */
    private static final float REEL_BACK = 26f;

    private static final float REEL_ARM = -2f;
    private static final float MAX_SAG = 0.5f;

    /** Pitch pull per unit of tension while fighting. */
    private static final float FIGHT_PULL = 14f;

    /** Pitch lift while reeling in with a reel, in degrees. */
    private static final float REEL_LIFT_POSE = 10f;
    /** ...and with a pole. */
    private static final float POLE_LIFT_POSE = 24f;

    /** Tension above which the hands start to tremble. */
    private static final float TREMBLE_FROM = 0.55f;

    /** Horizontal aim drift allowed toward the bobber, in degrees. */
    private static final float MAX_FIGHT_YAW = 18f;

    /** The lift showcase: the pose the rod settles into while the catch is lifted. */
    private static final float SHOW_PITCH = 14f;

    private static final float SHOW_ARM = -0.5f;
    private static final float SHOW_ROLL = 28f;

    /** Tension at which the line starts humming. */
    private static final float HUM_FROM = 0.75f;
    /** Hum amplitude in blocks. */
    private static final float HUM = 0.6f;

    /** One player's rod motion state. */
    private static final class Angler {
        /** The tackle seen last tick; its removal starts a retrieve. */
        WeakReference<TackleEntity> bobber = new WeakReference<>(null);

        boolean pole;

        /** Game time the last retrieve started, or -1. */
        long retrieveTick = -1L;

        /** Ticks the retrieve takes to reel the line in, fixed when the bobber vanished. */
        int reelInTicks;

        Vec3 retrieveFrom = Vec3.ZERO;

        double reelSpeed;

        /**
         * 0 means no distance reading yet.
         */
        double lastDistance;

        float crank;

        float crankOld;

        float lastClick;

        /** Where the line last left the rod for this holder. */
        @Nullable
        Vec3 ropeEnd;

        /** When {@link #ropeEnd} was last updated; {@link #carried} ignores a stale one. */
        long ropeEndNanos;

        /** When an update last touched this angler. */
        long seen;

        /** The reeling pose (0..1), lerped for rendering. */
        float reelPose;
        float reelPoseOld;

        /** The kick angle (degrees), lerped for rendering. */
        float kick;
        float kickOld;

        float kickSpeed;

        /** The rod's bend depth (0..BEND_MAX), lerped for rendering. */
        float bend;
        float bendOld;
        float bendSpeed;

        /** Tension / duel counts last seen — deltas fire the kicks. */
        float lastTension;

        int lastShakes;
        int lastEscapes;
        int lastTurns;

        /** Side lean toward the fish's pull, eased each tick. */
        float lean;

        float leanOld;

        /** The view whose counts were last seen — a new one's counts are adopted without kicks. */
        @Nullable
        TackleView countsOf;

        /**
         * Null until a tick has recorded a state.
         */
        @Nullable
        TackleState lastState;
    }

    private static final Map<Integer, Angler> ANGLERS = new HashMap<>();

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        var level = Minecraft.getInstance().level;
        if (level == null || Minecraft.getInstance().isPaused()) {
            // A pause keeps all state untouched; only leaving the level forgets it.
            if (level == null) {
                ANGLERS.clear();
            }

            return;
        }

        long time = level.getGameTime();
        for (var player : level.players()) {
            var angler = ANGLERS.get(player.getId());
            if (angler == null) {
                // Only fishing players start being tracked. Tracked ones keep updating after they
                // stop, so their retrieve can play out.
                if (!AnglerLink.fishing(player)) {
                    continue;
                }

                angler = new Angler();
                ANGLERS.put(player.getId(), angler);
            }

            angler.seen = time;
            update(level, player, angler, time);
        }

        // Entries are stamped every tick their player is in the level. One is dropped once its
        // player has been absent for over 100 ticks.
        ANGLERS.values().removeIf(entry -> time - entry.seen > 100L);
    }

    private static void update(ClientLevel level, Player player, Angler angler, long time) {
        TackleEntity fishing = AnglerLink.of(player);

        // The bobber this angler last watched is gone: start a retrieve.
        TackleEntity was = angler.bobber.get();
        // Removal of the bobber watched last tick starts the retrieve. The identity check keeps a
        // still-linked bobber from counting as gone.
        if (was != null && was != fishing && was.isRemoved()) {
            boolean pole = was.pole();
            angler.pole = pole;
            // A floating bobber that is not winding starts its retrieve 0.25 blocks higher.
            angler.retrieveFrom = was.position().add(0.0d, was.floats() && !was.winding() ? RIDE : 0.0d, 0.0d);
            double reelSpeed = pole ? POLE_REEL_IN : REEL_REEL_IN;
            angler.reelSpeed = reelSpeed;
            double distance = was.position().distanceTo(player.getEyePosition());
            // Speeds are blocks per second, so this converts to ticks with one tick spare. An
            // 18-block line on a reel takes ceil(18 / 11 · 20) + 1 = 34 ticks; on a pole, 41.
            angler.reelInTicks = Mth.ceil(distance / reelSpeed * 20.0d) + 1;
            angler.retrieveTick = time;
        }

        // Replaced every tick, so each removed bobber starts exactly one retrieve.
        angler.bobber = new WeakReference<>(fishing);

        angler.crankOld = angler.crank;
        angler.reelPoseOld = angler.reelPose;
        boolean fighting = fishing != null && fishing.state().fighting();
        boolean reelingIn = fishing != null && fishing.reeling();
        // The reeling pose eases toward 1 while reeling in.
        {
            float target = reelingIn ? 1.0f : 0.0f;
            // Closes 35% of the gap each tick: from 0 it reaches 0.35, then 0.58.
            angler.reelPose += (target - angler.reelPose) * 0.35f;
        }

        kick(angler, fishing, fighting);

        float turn = 0f;
        float click = CLICK_OUT;
        if (fighting) {
            angler.lastDistance = 0d;

            // A reel cranks against the fish unless the line is locked or the catch is lifted.
            if (!fishing.pole() && fishing.reeling() && !fishing.locked() && fishing.state() != TackleState.LIFT) {
                turn = CRANK_REEL_IN;
                click = CLICK_IN;
            }
        } else if (fishing != null && !fishing.pole() && !fishing.winding()) {
            double distance = fishing.position().distanceTo(player.getEyePosition());
            boolean flying = fishing.state() == TackleState.FLIGHT;
            if (reelingIn) {
                turn = CRANK_REEL_IN;
                click = CLICK_IN;
            } else if (flying && distance > angler.lastDistance) {
                // Line going out turns the crank backward at 360° per block, at most 100° a tick.
                // A 0.2-block gain turns it 72°.
                turn = -Math.min(((float) (distance - angler.lastDistance)) * CRANK_PER_BLOCK, CRANK_MAX);
            } else if (!flying && fishing.onWater() && angler.lastDistance > 0d && distance > angler.lastDistance + WALK_OUT) {
                turn = -Math.min(((float) (distance - angler.lastDistance)) * CRANK_PER_BLOCK, CRANK_MAX);
            }

            angler.lastDistance = distance;
        } else {
            angler.lastDistance = 0d;
            // A reel keeps cranking until the retrieved line is in.
            if (fishing == null && !angler.pole && angler.retrieveTick >= 0L && time - angler.retrieveTick < angler.reelInTicks) {
                turn = CRANK_REEL_IN;
                click = CLICK_IN;
            }

            // One click when the retrieve finishes.
            if (fishing == null && angler.retrieveTick >= 0L && time - angler.retrieveTick == angler.reelInTicks) {
                level.playLocalSound(player.getX(), player.getEyeY(), player.getZ(), SoundEvents.WOODEN_BUTTON_CLICK_OFF, SoundSource.PLAYERS, 0.12f, 1.8f + level.getRandom().nextFloat() * 0.1f, false);
            }
        }

        angler.crank += turn;
        if (turn == 0f) {
            // While the crank is idle the click mark follows it, so the next turn starts a fresh
            // cadence.
            angler.lastClick = angler.crank;
        } else if (Math.abs(angler.crank - angler.lastClick) >= click) {
            angler.lastClick = angler.crank;
            boolean out = turn < 0f;
            level.playLocalSound(
                player.getX(),
                player.getY() + 1.0d,
                player.getZ(),
                SoundEvents.TRIPWIRE_CLICK_ON,
                SoundSource.PLAYERS,
                out ? 0.08f : 0.14f,
                out ? 2.0f : 1.5f,
                false
            );
        }
    }

    /**
     * Steps the kick and bend springs once per tick, adding impulses for the
     * strike, tension jumps, shakes, escapes and turns, while the bend follows
     * the load of the line.
     */
    private static void kick(Angler angler, @Nullable TackleEntity fishing, boolean fighting) {
        angler.kickOld = angler.kick;
        var state = fishing == null ? null : fishing.state();
        float tension = fishing == null ? 0f : TackleView.of(fishing).tension(1.0f);
        angler.bendOld = angler.bend;

        // A null last state means this angler has just been seen, so no strike kick fires on the
        // first tick.
        if (state == TackleState.FIGHT && angler.lastState != null && !angler.lastState.fighting()) {
            angler.kickSpeed += STRIKE_KICK;
            angler.bendSpeed += BEND_STRIKE;
        }

        float jump = tension - angler.lastTension;
        // Only a rise above 0.04 per tick counts as a run. A jump of 0.1 adds -90 to the kick
        // speed and +3 to the bend speed.
        if (fighting && jump > RUN_JUMP) {
            angler.kickSpeed -= RUN_KICK * jump;
            angler.bendSpeed += BEND_RUN * jump;
        }

        // A new view's counts are adopted as they are instead of firing kicks.
        if (fishing != null) {
            var view = TackleView.of(fishing);
            // Counts are compared per view instance. Adopting a new view's totals stops counts
            // that built up elsewhere from firing a burst of kicks.
            if (angler.countsOf != view) {
                angler.countsOf = view;
                angler.lastShakes = view.shakes();
                angler.lastEscapes = view.escapes();
                angler.lastTurns = view.turns();
            }

            int shakes = view.shakes();
            if (fighting && shakes != angler.lastShakes) {
                angler.kickSpeed -= SHAKE_KICK;
                angler.bendSpeed += SHAKE_BEND;
            }

            angler.lastShakes = shakes;
            int escapes = view.escapes();
            // Unlike shakes and turns, an escape kicks even when the tackle is no longer fighting.
            if (escapes != angler.lastEscapes) {
                angler.kickSpeed += ESCAPE_KICK;
                angler.bendSpeed -= ESCAPE_BEND;
            }

            angler.lastEscapes = escapes;
            int turns = view.turns();
            if (fighting && turns != angler.lastTurns) {
                angler.kickSpeed += TURN_KICK;
                angler.bendSpeed -= TURN_BEND;
            }

            angler.lastTurns = turns;
        }

        // The lean eases toward the side the fish pulls, reversing as the side pull progresses.
        angler.leanOld = angler.lean;
        // The state is FIGHT only with tackle present, so fishing is non-null here.
        int side = state == TackleState.FIGHT ? fishing.sidePull() : 0;
        float progress = side == 0 ? 0f : fishing.sideProgress();
        // The target is the full side at progress 0, zero at 0.5 and the opposite side at 1.
        float leanTarget = side * (1f - 2f * progress);
        angler.lean += (leanTarget - angler.lean) * SIDE_EASE;

        // The load the bend spring pulls toward.
        float load = 0f;
        if (state == TackleState.FIGHT) {
            // With tension 0.5 and side progress 0.5 the load is 0.3 + 0.35 + 0.3 · 0.7 = 0.86.
            // The most it can reach is 1.3, which the clamp to 1.2 limits.
            load = BEND_HOOKED + 0.7f * tension + (side != 0 ? SIDE_LOAD * (0.4f + 0.6f * progress) : 0f);
        } else if (state == TackleState.LIFT) {
            load = BEND_LIFT + BEND_LIFT_PER_BLOCK * (float) HungFish.length(fishing.getId());
        }

        angler.lastTension = tension;
        angler.lastState = state;

        // Substepped spring integration on fixed 20-tick steps.
        float dt = 1f / 20f / KICK_STEPS;
        for (int st = 0; st < KICK_STEPS; st++) {
            angler.kickSpeed += (-KICK_STIFF * angler.kick - KICK_DAMP * angler.kickSpeed) * dt;
            angler.kick += angler.kickSpeed * dt;

            angler.bendSpeed += (BEND_STIFF * (load - angler.bend) - BEND_DAMP * angler.bendSpeed) * dt;
            angler.bend += angler.bendSpeed * dt;
        }

        // Only the bend is clamped, not its speed, so a spring pushing past a limit stays pinned
        // there until its speed turns.
        angler.bend = Mth.clamp(angler.bend, 0f, BEND_MAX);
    }

    /** Whether the tackle is still winding up on the rod. */
    static boolean onRod(@Nullable TackleEntity tackle) {
        return tackle != null && tackle.winding();
    }

    /** Whether this holder is a player whose tackle is still winding up on the rod. */
    static boolean holding(@Nullable LivingEntity holder) {
        return holder instanceof Player player && onRod(AnglerLink.of(player));
    }

    /** When and where a retrieve started, and how fast its line comes in. */
    record ReelIn(long tick, Vec3 from, double speed) {}

    @Nullable
    static ReelIn reelIn(LivingEntity holder) {
        var angler = ANGLERS.get(holder.getId());
        // Null once the player is fishing again. Otherwise the retrieve is reported only on ticks
        // 0 to 2 of its age.
        if (angler == null || angler.retrieveTick < 0L || !(holder instanceof Player player) || AnglerLink.fishing(player)) {
            return null;
        }

        long age = holder.level().getGameTime() - angler.retrieveTick;
        return age > 2L ? null : new ReelIn(angler.retrieveTick, angler.retrieveFrom, angler.reelSpeed);
    }

    /** Records where the line leaves this holder's rod (see {@link #carried}). */
    static void ropeEnd(LivingEntity holder, Vec3 end) {
        var angler = ANGLERS.get(holder.getId());
        if (angler != null) {
            angler.ropeEnd = end;
            angler.ropeEndNanos = System.nanoTime();
        }
    }

    /**
     * The offset that carries a freshly cast bobber from the recorded rope end,
     * fading out over the first {@link #CARRY} of its flight; zero while winding,
     * before launch, or when the rope end is missing or older than a second.
     */
    public static Vec3 carried(TackleEntity bobber, float partialTick) {
        float flown = TackleView.flown(bobber, partialTick);
        if (flown < 0f || bobber.winding()) {
            return Vec3.ZERO;
        }

        Player holder = bobber.angler();
        Angler angler = holder == null ? null : ANGLERS.get(holder.getId());
        if (angler == null || angler.ropeEnd == null || flown >= CARRY) {
            return Vec3.ZERO;
        }
        // One second in nanoseconds; a rope end older than that is ignored.
        long freshness = 1000000000L;
        if (System.nanoTime() - angler.ropeEndNanos > freshness) {
            return Vec3.ZERO;
        }

        // Halfway through the carry, smooth(0.5) = 0.5, so half the offset remains.
        float ease = 1.0f - smooth(Math.max(flown, 0f) / CARRY);
        return angler.ropeEnd.subtract(bobber.getPosition(partialTick)).scale(ease);
    }

    /** The rod's bend for this holder; zero for anyone untracked. */
    static float bend(@Nullable LivingEntity holder, float partialTick) {
        var angler = holder == null ? null : ANGLERS.get(holder.getId());
        return angler == null ? 0f : Mth.lerp(partialTick, angler.bendOld, angler.bend);
    }

    /** The reel's crank angle, preferring a scene's own crank when one is set. */
    static float crank(@Nullable LivingEntity holder, float partialTick) {
        float scene = SceneMotion.crankFor(holder);
        if (!Float.isNaN(scene)) {
            return scene;
        }

        var angler = holder == null ? null : ANGLERS.get(holder.getId());
        return angler == null ? 0f : Mth.lerp(partialTick, angler.crankOld, angler.crank);
    }

    /** Whether the reel's crank is turning or not yet back at rest. */
    static boolean crankTurning(@Nullable LivingEntity holder) {
        if (!Float.isNaN(SceneMotion.crankFor(holder))) {
            return true;
        }

        var angler = holder == null ? null : ANGLERS.get(holder.getId());
        // With no scene crank, it counts as at rest only while still and at a whole turn.
        return angler != null && (angler.crank != angler.crankOld || Mth.wrapDegrees(angler.crank) != 0f);
    }

    /**
     * The hand's rod pose: {@code pitch}, {@code yaw} and {@code roll} in
     * degrees, {@code lift}, {@code back} and {@code arm} as offsets.
     */
    record HandPose(float pitch, float lift, float back, float arm, float yaw, float roll) {
        /** Constructor with no roll. */
        HandPose(float pitch, float lift, float back, float arm, float yaw) {
            this(pitch, lift, back, arm, yaw, 0f);
        }

        /** Constructor with no yaw or roll. */
        HandPose(float pitch, float lift, float back, float arm) {
            this(pitch, lift, back, arm, 0f, 0f);
        }
    }

    /**
     * This frame's hand pose: the fight pose while tackle is out, the cast
     * swing while casting, a short lift after a retrieve, otherwise null.
     */
    @Nullable
    static HandPose pose(Player player, float partialTick) {
        var bobber = AnglerLink.of(player);
        if (bobber != null && bobber.state().fighting()) {
            return fight(player, bobber, partialTick);
        }

        if (bobber != null && (bobber.winding() || bobber.launchTick() >= 0)) {
            float wind = bobber.baseWindUp();
            float flown = TackleView.flown(bobber, partialTick);
            // During wind-up time is capped at the wind-up length; after launch it continues as
            // wind-up plus flight.
            float t = bobber.winding() || flown < 0f ? Math.min(bobber.tickCount + partialTick, wind) : wind + flown;
            var cast = bobber.pole() ? swing(t, wind) : overhead(t, wind);
            // A settled cast (null) falls through to the fight pose, except while winding.
            if (cast != null || bobber.winding()) {
                return cast;
            }
        }

        if (bobber != null) {
            return fight(player, bobber, partialTick);
        }

        var angler = ANGLERS.get(player.getId());
        if (angler != null && angler.retrieveTick >= 0L) {
            // The retrieve lift: a half-sine that fades as it plays.
            float t = player.level().getGameTime() - angler.retrieveTick + partialTick;
            if (t < RETRIEVE) {
                float blend = t / RETRIEVE;
                float u = Mth.sin(Mth.PI * t / RETRIEVE) * (1.0f - 0.5f * blend);
                // Halfway through, the sine is 1 and the fade 0.75, giving a pitch of 15° on a
                // pole and 7.5° on a reel.
                return new HandPose(u * (angler.pole ? 20f : 10f), 0.04f * u, 0.0f, 0.0f);
            }
        }

        return null;
    }

    /** The pose while tackle is out: tension pull, reeling, kick, side lean, trembles, shudders and the lift showcase. */
    private static HandPose fight(Player player, TackleEntity bobber, float partialTick) {
        var angler = ANGLERS.get(player.getId());
        float reel = angler == null ? 0f : Mth.lerp(partialTick, angler.reelPoseOld, angler.reelPose);
        var view = TackleView.of(bobber);
        float tension = view.tension(partialTick);
        float time = player.tickCount + partialTick;

        float kick = angler == null ? 0f : Mth.lerp(partialTick, angler.kickOld, angler.kick);
        float pitch = -FIGHT_PULL * tension + reel * (bobber.pole() ? POLE_LIFT_POSE : REEL_LIFT_POSE) + kick;
        float lift = -0.03f * tension + 0.03f * reel;
        float arm = 0.35f * tension - (bobber.pole() ? 0.6f : 0.3f) * reel;

        float roll = 0f;
        float sideYaw = 0f;

        // The side lean rolls the rod and turns the hand toward the pull.
        if (angler != null) {
            float lean = Mth.lerp(partialTick, angler.leanOld, angler.lean);
            roll -= lean * SIDE_ROLL * rodArm(player);
            sideYaw = lean * SIDE_YAW;
        }

        // High tension makes the hands tremble, more so while the line is tearing.
        if (tension > TREMBLE_FROM) {
            // Maps tension 0.55..1 onto 0..1; tension 0.775 gives 0.5, and tearing multiplies it
            // by 2.2.
            float load = (tension - TREMBLE_FROM) / (1.0f - TREMBLE_FROM);
            if (bobber.tearing()) {
                load *= TEARING_TREMBLE;
            }

            pitch += (Mth.sin(time * 2.9f) + 0.5f * Mth.sin(time * 5.3f)) * 1.6f * load;
            arm += Mth.sin(time * 3.7f) * 0.04f * load;
        }

        // A shake makes the hands shudder for a few ticks.
        float shudder = 1.0f - view.shakeAge(bobber, partialTick) / SHUDDER_TICKS;
        if (bobber.state() == TackleState.FIGHT && shudder > 0.0f) {
            pitch += Mth.sin(time * 4.3f) * SHUDDER * shudder;
            arm += Mth.sin(time * 3.1f) * 0.05f * shudder;
        }

        // The lift showcase: the rod swings up through a peak and settles into the show pose.
        if (bobber.state() == TackleState.LIFT) {
            float u = smooth(Math.min(1.0f, (view.liftAge() + partialTick) / Catch.liftTicks(bobber.pole())));
            // The blend peaks at u = 0.5, pulling the pose toward pitch 30°, and is back to 0 at u
            // = 1, leaving the show pose.
            float blend = Mth.sin(Mth.PI * u);
            pitch = Mth.lerp(u, pitch, SHOW_PITCH);
            arm = Mth.lerp(u, arm, SHOW_ARM);
            roll = SHOW_ROLL * u;
            pitch = Mth.lerp(blend, pitch, 30f);
            arm = Mth.lerp(blend, arm, -1.2f);
            lift += 0.05f * blend;
        }

        // The hand turns toward the bobber as the line tightens.
        Vec3 toward = bobber.getPosition(partialTick).subtract(player.getPosition(partialTick));
        // atan2(-x, z) in degrees matches Minecraft's yaw, where 0 faces +Z. Subtracting the view
        // yaw and wrapping gives the bobber's bearing in -180..180.
        float side = Mth.wrapDegrees(
            (float) (Mth.atan2(-toward.x, toward.z) * Mth.RAD_TO_DEG) - player.getViewYRot(partialTick)
        );
        // Uses 35% of the bearing, clamped to ±18°, reaching full strength at tension 0.5. A
        // bearing of 40° at tension 0.25 gives 14 · 0.5 = 7°.
        float yaw = Mth.clamp(side * 0.35f, -MAX_FIGHT_YAW, MAX_FIGHT_YAW) * Math.min(1.0f, tension * 2.0f) + sideYaw;
        return new HandPose(pitch, lift, 0f, arm, yaw, roll);
    }

    /** +1 when the rod is held in the right hand, -1 otherwise. */
    private static int rodArm(Player player) {
        boolean main = player.getMainHandItem().getItem() instanceof FishingRodItem;
        // The rod is in the right hand when a right-handed main arm holds it, or a left-handed one
        // has it in the offhand.
        return (player.getMainArm() == HumanoidArm.RIGHT) == main ? 1 : -1;
    }

    /** The current side lean. */
    static float sideLean(Player player, float partialTick) {
        var angler = ANGLERS.get(player.getId());
        return angler == null ? 0f : Mth.lerp(partialTick, angler.leanOld, angler.lean);
    }

    /**
     * A pole's cast: wind up behind the shoulder, throw forward past neutral,
     * then settle; null once settled.
     */
    @Nullable
    private static HandPose swing(float t, float wind) {
        if (t < wind) {
            float u = smooth(t / wind);
            return new HandPose(22f * u, 0.05f * u, 0.0f, -0.9f * u);
        }

        float forward = 3f;
        if (t < wind + forward) {
            float u = (t - wind) / forward;
            u *= u;
            return new HandPose(
                Mth.lerp(u, 22f, -28f),
                Mth.lerp(u, 0.05f, -0.03f),
                0f,
                Mth.lerp(u, -0.9f, 0.3f)
            );
        }

        // The settle spans the ticks left after the throw: 11 - 3 = 8.
        float settle = (t - wind - forward) / (POLE_FOLLOW - forward);
        if (settle >= 1.0f) {
            return null;
        }

        float u = smooth(settle);
        return new HandPose(
            Mth.lerp(u, -28f, 0f),
            Mth.lerp(u, -0.03f, 0f),
            0f,
            Mth.lerp(u, 0.3f, 0f)
        );
    }

    /**
     * A reel's cast: kicked back over the shoulder, whipped forward past
     * neutral, then settling home; null once settled.
     */
    @Nullable
    private static HandPose overhead(float t, float wind) {
        if (t < wind) {
            // Cubic ease-out: the rod snaps back early and slows into the wind-up peak.
            float u = 1.0f - (1.0f - t / wind) * (1.0f - t / wind) * (1.0f - t / wind);
            return new HandPose(REEL_BACK * u, 0.04f * u, 0.0f, REEL_ARM * u);
        }

        float whip = 2f;
        if (t < wind + whip) {
            float u = (t - wind) / whip;
            u *= u;
            return new HandPose(
                Mth.lerp(u, REEL_BACK, -26f),
                Mth.lerp(u, 0.04f, -0.02f),
                Mth.lerp(u, 0f, -0.05f),
                Mth.lerp(u, REEL_ARM, 0.35f)
            );
        }

        // The settle takes 12 - 2 = 10 ticks.
        float settle = (t - wind - whip) / (REEL_FOLLOW - whip);
        if (settle >= 1.0f) {
            return null;
        }

        float u = smooth(settle);
        return new HandPose(Mth.lerp(u, -26f, 0f), Mth.lerp(u, -0.02f, 0f), Mth.lerp(u, -0.05f, 0f), Mth.lerp(u, 0.35f, 0f));
    }

    /** Smoothstep of {@code t}, clamped to 0..1. */
    private static float smooth(float t) {
        float u = Mth.clamp(t, 0.0f, 1.0f);
        return u * u * (3.0f - 2.0f * u);
    }

    /**
     * The cast line's points from the rod tip to the bobber. A pole's line
     * sags as a parabola; a reel's line may lie on the water for part of its
     * length before rising to the bobber. Tension straightens the line, and
     * near the top it hums.
     */
    public static Vector3f[] castLine(TackleEntity bobber, Vector3f from, Vector3f to, int segments) {
        Vector3f span = new Vector3f(to).sub(from);
        // segments must be at least 1; each point's t divides by it.
        Vector3f[] points = new Vector3f[segments + 1];

        float partialTick = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(true);
        var view = TackleView.of(bobber);
        float taut = view.tension(partialTick);
        // Hum is taken from the real tension before a lift forces the line taut, so a lifted catch
        // only hums if the tension is high.
        float hum = taut > HUM_FROM
            ? (taut - HUM_FROM) / (1f - HUM_FROM) * HUM * Mth.sin((bobber.tickCount + partialTick) * 3.7f)
            : 0f;

        // A lifted catch keeps the line taut.
        if (bobber.state() == TackleState.LIFT) {
            taut = 1f;
        }

        if (bobber.pole()) {
            float chord = span.length();

            float lineLength = 60f;
            float spare = Math.max(0f, lineLength - chord);
            // For a shallow parabola the arc is about chord + 8·sag²/(3·chord), so this is the sag
            // that spends the spare of a 60-block line. With a chord of 50, the spare is 10 and
            // the sag is √187.5 ≈ 13.7; with a chord of 20 it would be 17.3 and is capped at 10.
            float sag = Math.min((float) Math.sqrt(3.0f * chord * spare / 8.0f), chord * 0.5f);

            // Sag is also held to half the rise to the bobber plus one block, so a bobber below
            // the rod tip sags at most one block.
            sag = Math.min(sag, Math.max(0f, to.y - from.y) * 0.5f + 1.0f);
            sag *= 1.0f - taut;
            for (int i = 0; i <= segments; i++) {
                float t = (float) i / segments;
                // 4·sag·t(1−t) peaks at the full sag mid-span. The hum term has the opposite sign,
                // so it lifts the line.
                points[i] = new Vector3f(span).mul(t).add(from).sub(0f, 4f * sag * t * (1f - t) - hum * Mth.sin(Mth.PI * t), 0f);
            }

            return points;
        }

        // Slack line on the water lies flat for part of its length before rising to the bobber.
        float slack = 0f;
        if (bobber.onWater() && !bobber.state().fighting()) {
            slack = LIE_SHARE * view.slack() * (1f - taut);
        }

        // The lying part ends this far along the horizontal span, three blocks below the rod tip.
        Vector3f drop = new Vector3f(span.x * slack, -LIE_DROP, span.z * slack).add(from);
        Vector3f rest = new Vector3f(to).sub(drop);
        for (int i = 0; i <= segments; i++) {
            float t = (float) i / segments;
            if (slack > 0f && t <= slack) {
                points[i] = i == 0 ? new Vector3f(from) : new Vector3f(span.x * t, -LIE_DROP, span.z * t).add(from);
            } else {
                // Remaps the rising part to 0..1 from the drop point.
                float u = slack > 0f ? (t - slack) / (1f - slack) : t;
                Vector3f base = slack > 0f ? drop : from;
                Vector3f rise = slack > 0f ? rest : span;

                // Tension blends the curved rise into a straight one.
                float flatten = Mth.lerp(taut, (u * u + u) * 0.5f, u);
                points[i] = new Vector3f(rise.x * u, rise.y * flatten + hum * Mth.sin(Mth.PI * u), rise.z * u).add(base);
            }
        }

        return points;
    }
}
