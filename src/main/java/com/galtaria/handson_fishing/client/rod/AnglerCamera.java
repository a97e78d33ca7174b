package com.galtaria.handson_fishing.client.rod;

import com.galtaria.handson_fishing.client.tackle.TackleView;
import com.galtaria.handson_fishing.tackle.AnglerLink;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * First-person camera motion while angling: the body's follow of the cast pose,
 * the side-cast lean and the tension-driven sway during a fight, plus the
 * reel-hard focus dolly on the FOV.
 *
 * <p>The motion is a set of independent springs, one per angle. Each spring is
 * stepped toward its target and the results are summed into a single offset that
 * decays to rest on its own, so overlapping sources blend instead of one wiping
 * the other.
 *
 * <p>The spring targets come from {@link CastMotion#pose} (the same pose that
 * animates the arm, so arm and camera move as one) and the side-cast lean folds
 * into the yaw. With no source the targets are zero, so the camera settles back
 * to neutral.
 *
 * <p>Springs step on a fixed 120 Hz substep clock driven by wall-clock time, so
 * the feel does not depend on the frame rate.
 */
@EventBusSubscriber(modid = "handson_fishing", value = Dist.CLIENT)
public final class AnglerCamera {

    /** True while the first-person hand pass computes its FOV; the dolly leaves
        that pass alone. */
    private static boolean hudPass;

    /** Call before/after the first-person hand pass; see {@link #hudPass}. */
    public static void hudPass(boolean hud) { hudPass = hud; }

    //  Per-layer sensitivity: how much of the cast pose reaches the camera.
    /** Pitch authority of the body's follow. */
    private static final float FOLLOW_PITCH = 0.07f;
    /** Yaw authority of the body's follow. */
    private static final float FOLLOW_YAW = 0.07f;
    /** Roll authority of the body's follow. */
    private static final float FOLLOW_ROLL = 0.03f;
    /** Eye lead (yaw, deg) into a side cast's lean. */
    private static final float SIDE_LOOK = 2.0f;

    //  Spring shape: STIFFNESS is the natural frequency, DAMPING the damping
    // ratio (slightly underdamped, so the follow settles with little overshoot).
    // Each frame is stepped in STEP substeps, capped at MAX_FRAME seconds so a
    // hitch can't fling the springs.
    private static final float STIFFNESS = 7.0f;
    private static final float DAMPING = 0.9f;
    /**
     * A frame capped at 0.1 s becomes 12 substeps, and a 60 fps frame becomes two.
     */
    private static final float STEP = 1f / 120f;
    private static final float MAX_FRAME = 0.1f;

    private static final Spring PITCH = new Spring();
    private static final Spring YAW = new Spring();
    private static final Spring ROLL = new Spring();
    /**
     * -1 means no previous sample, so the next frameSeconds returns 0 instead of a gap that spans
     * a pause or a reset.
     */
    private static long lastNanos = -1L;

    //  The sway: ramps in once tension clears SWAY_FROM. SWAY is the peak
    // degrees at full tension; two sines of unrelated frequencies make it an
    // irregular wander rather than a clean rhythm.
    private static final float SWAY_FROM = 0.5f;
    private static final float SWAY = 0.3f;

    //  The reel-hard dolly. FOCUS is the fraction the FOV narrows by at full
    // tension; FOCUS_EASE is the time constant (seconds) it eases with.
    private static final float FOCUS = 0.04f;
    private static final float FOCUS_EASE = 0.6f;
    /**
     * reset() never clears this, so the dolly keeps easing out after the camera leaves first
     * person.
     */
    private static float focus;
    private static long focusNanos = -1L;

    private AnglerCamera() {}

    // ── layered angling (rotations) ─────────────────────────────────────────

    @SubscribeEvent
    public static void onAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.getInstance();
        // Every rotation offset below is multiplied by this, so a setting of 0.5 halves the whole
        // motion.
        float screen = mc.options.screenEffectScale().get().floatValue();
        // Outside first person, or with screen effects off, the springs go back to rest.
        if (mc.player == null || !mc.options.getCameraType().isFirstPerson()
                || screen <= 0f) { reset(); return; }

        // This has to run on every first-person frame so lastNanos stays current; the first frame
        // after a reset gets 0.
        float frame = frameSeconds();
        LocalPlayer angler = firstPersonAngler();
        float pt = event.getPartialTick();

        // Targets from the cast pose, shared with the arm so the strike reads as
        // one body; side casts lean the eye into the aim.
        float pitch = 0f, yaw = 0f, roll = 0f;
        if (angler != null) {
            CastMotion.HandPose bob = CastMotion.pose(angler, pt);
            if (bob != null) {
                // Subtracted, so the camera pitches opposite in sign to the pose pitch.
                pitch -= bob.pitch() * FOLLOW_PITCH;
                yaw += bob.yaw() * FOLLOW_YAW;
                roll += bob.roll() * FOLLOW_ROLL;
            }
            // This sits outside the pose check, so a side lean reaches the yaw even when pose
            // returns null.
            yaw += CastMotion.sideLean(angler, pt) * SIDE_LOOK;
        }

        // Step the springs toward their targets over the real elapsed frame
        // time (substeps, so a hitch smooths instead of teleports).
        if (frame > 0f) {
            // A zero frame (paused, or the first frame back) leaves every spring exactly where it
            // was.
            PITCH.step(pitch, frame);
            YAW.step(yaw, frame);
            ROLL.step(roll, frame);
        }

        // Sway: two sines on pitch and yaw, gated past the threshold and ramped
        // by how far tension is over it. Roll gets none.
        float swayPitch = 0f, swayYaw = 0f;
        TackleEntity hooked = angler == null ? null : AnglerLink.of(angler);
        if (hooked != null && hooked.state() == TackleState.FIGHT) {
            float tension = TackleView.of(hooked).tension(pt);
            if (tension > SWAY_FROM) {
                // Maps tension 0.5..1 onto 0..1, so a tension of 0.75 gives f = 0.5.
                float f = (tension - SWAY_FROM) / (1f - SWAY_FROM);
                float time = angler.tickCount + pt;
                // Squaring eases the sway in: at f = 0.5 the gate is 0.3 * 0.25 = 0.075 degrees.
                float gate = SWAY * f * f;
                // The weights 0.6 and 0.4 sum to 1, so the wander never exceeds the gate.
                swayPitch = gate * (Mth.sin(time * 0.31f) * 0.6f + Mth.sin(time * 0.53f + 1.1f) * 0.4f);
                // Yaw wanders with 70% of the pitch amplitude.
                swayYaw = gate * 0.7f
                        * (Mth.sin(time * 0.27f + 0.4f) * 0.6f + Mth.sin(time * 0.47f + 2.3f) * 0.4f);
            }
        }

        // The offsets are added on top of the camera's own angles and are never written as
        // absolutes.
        event.setPitch(event.getPitch() + (PITCH.value + swayPitch) * screen);
        event.setYaw(event.getYaw() + (YAW.value + swayYaw) * screen);
        event.setRoll(event.getRoll() + ROLL.value * screen);
    }

    /** A damped spring for one camera angle, stepped in fixed substeps. */
    private static final class Spring {
        float value, speed;

        void step(float target, float seconds) {
            // The small threshold stops float leftovers from subtraction running an extra
            // near-empty substep.
            for (float left = seconds; left > 1.0E-5f;) {
                float h = Math.min(STEP, left);
                // The target pulls with STIFFNESS squared and speed is damped at 2 * DAMPING *
                // STIFFNESS, the standard damped-oscillator form.
                float accel = STIFFNESS * STIFFNESS * (target - value) - 2f * DAMPING * STIFFNESS * speed;
                // Speed is updated first, and the new speed then moves the value.
                speed += accel * h;
                value += speed * h;
                left -= h;
            }
        }

        void reset() { value = 0f; speed = 0f; }
    }

    /** Real-time seconds since the last sampled frame, capped at {@link #MAX_FRAME}
        so one hitch can't fling the springs. 0 while paused or on the first frame
        back. */
    private static float frameSeconds() {
        long now = System.nanoTime();
        // Pausing drops the sample, so time spent paused is never fed to the springs.
        if (Minecraft.getInstance().isPaused()) { lastNanos = -1L; return 0f; }
        float dt = lastNanos < 0L ? 0f : Math.min(MAX_FRAME, (now - lastNanos) / 1.0e9f);
        lastNanos = now;
        return dt;
    }

    /** Reset the rotation springs (camera back to neutral); the FOV dolly keeps
        easing on its own clock. */
    private static void reset() { PITCH.reset(); YAW.reset(); ROLL.reset(); lastNanos = -1L; }

    /** Reel-hard FOV dolly: the view narrows as fight tension climbs, up to
        {@link #FOCUS} at full tension, scaled by the FOV effect setting. Skipped
        while {@link #hudPass} is set. */
    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov event) {
        LocalPlayer angler = firstPersonAngler();
        TackleEntity hooked = angler == null ? null : AnglerLink.of(angler);
        float target = hooked == null || hooked.state() != TackleState.FIGHT ? 0f
                : TackleView.of(hooked).tension(event.getPartialTick());

        // Ease toward target over the real elapsed frame time, so the pacing is
        // the same at any frame rate.
        long now = System.nanoTime();
        // At 60 fps the ease factor is 1 - exp(-0.0167 / 0.6), about 0.027 of the remaining gap
        // per frame.
        float frame = focusNanos < 0L ? 0f : Math.min(MAX_FRAME, (now - focusNanos) / 1.0e9f);
        // While paused the sample is dropped, so the first frame back eases by 0.
        focusNanos = Minecraft.getInstance().isPaused() ? -1L : now;
        focus += (target - focus) * (1f - (float) Math.exp(-frame / FOCUS_EASE));
        // This snaps a nearly finished ease-out to 0 and leaves the FOV untouched.
        if (focus < 0.001f && target <= 0f) { focus = 0f; return; }
        // The easing has already advanced on the shared clock, so a second call in the same frame
        // only covers the short gap since the first.
        if (hudPass) return;

        float fov = event.getFOV();
        float fovEffect = Minecraft.getInstance().options.fovEffectScale().get().floatValue();
        // At full focus and an effect scale of 1, a 70 FOV becomes 70 * 0.96 = 67.2.
        event.setFOV((float) (fov * (1.0 - FOCUS * focus * fovEffect)));
    }

    /** The local player to animate the camera for: first person, not paused, and
        either fishing or holding a cast pose; otherwise null. */
    private static LocalPlayer firstPersonAngler() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || !mc.options.getCameraType().isFirstPerson() || mc.isPaused()) return null;
        // pose() is used here only as a test for whether a cast is in progress.
        if (AnglerLink.fishing(player) || CastMotion.pose(player, 1f) != null) return player;
        return null;
    }
}
