package com.galtaria.handson_fishing.client.rod;

import com.mojang.blaze3d.vertex.PoseStack;
import com.galtaria.handson_fishing.look.DyeRamps;
import com.galtaria.handson_fishing.look.Ramp;
import com.galtaria.handson_fishing.look.RodLayout;
import com.galtaria.handson_fishing.rod.RodParts;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws the line below the rod tip and what hangs from it: float, hook, bait
 * or spoon.
 */
final class Hanging {
    /** Line drop below the tip, in model units, for a held rod without a reel. */
    static final float POLE_DROP = 18.0f;
    /** Drop from which the rope gets more segments. */
    private static final float LONG_LINE = 10.0f;

    /** Rope segments for short and long drops. */
    private static final int SHORT_SEGMENTS = 2;
    private static final int LONG_SEGMENTS = 4;
    /** Curve subdivisions drawn between each pair of rope points. */
    private static final int SMOOTHING = 3;
    /** Rope state is thrown away this long after it was last drawn. */
    private static final long FORGET_NANOS = 10_000_000_000L;

    /**
     * Ropes for rods with a holder, keyed by key(). They are swept after FORGET_NANOS without use.
     */
    private static final Map<Long, Held> HELD = new HashMap<>();
    /**
     * Ropes for rods without a holder. An entry goes only when its stack is garbage collected; the
     * timed sweep never touches it.
     */
    private static final Map<ItemStack, Held> LOOSE = new WeakHashMap<>();
    private static long lastSweep;
    /** Pivot of the crank in model units. */
    private static final float AXLE_Y = 10.0f;
    private static final float AXLE_Z = 4.0f;

    private static final class Held {
        /** {@code segments} times four, plus 2 with a float and 1 with a hook. */
        final int config;
        final LineRope rope;
        long used;
        /** Tick of the last reel-in applied, so each reel-in starts the rope once. */
        long reelIn = -1L;

        Held(int config, LineRope rope) {
            this.config = config;
            this.rope = rope;
        }
    }

    /** Maps a world point into the rod model's units. */
    private interface ToPose {
        Vector3f apply(Vec3 world);
    }

    private Hanging() {
    }

    /** Which way is down through the camera this frame. */
    static Vector3f downInView(Camera camera) {
        return worldToView(camera).transform(new Vector3f(0.0f, -1.0f, 0.0f));
    }

    /** Rotation from world space into the camera's view space. */
    static Quaternionf worldToView(Camera camera) {
        // Yaw is applied to a vector before pitch.
        return new Quaternionf()
                .rotationX((float) Math.toRadians(camera.xRot()))
                .rotateY((float) Math.toRadians(camera.yRot() + 180.0f));
    }

    /**
     * Draws the line and the parts hanging from it, in the rod model's units.
     *
     * @param tip the rod tip in model units
     * @param eye the viewer in model units
     */
    static void dangle(PoseStack pose, RodBuffers buffers, LineRibbon line, RodParts parts,
                       @Nullable LivingEntity holder, ItemDisplayContext context, ItemStack stack,
                       Matrix4f toView, Matrix4f toModel,
                       Vector3f tip, Vector3f eye, int light, int overlay) {
        RodLibrary library = RodLibrary.current();
        boolean spoon = parts.spoon();
        Part hook = spoon ? null : library.hook(parts.hook());
        boolean floats = !spoon && parts.bobber();
        // A held rod without a reel hangs a longer line.
        float drop = holder != null && parts.reel() == null ? POLE_DROP : RodLayout.FLOAT_DROP;
        if (!floats && hook != null) {
            drop += RodLayout.HOOK_DROP;
        }
        float floatBottom = 8.0f - library.floatBottom(parts.floatKind());

        Vector3f top;
        Vector3f hookUp;
        Vector3f floatUp;
        Vector3f floatCenter;
        Vector3f hookPoint;
        Vector3f[] curve;
        // The icon keeps no rope state. The line is straight, with no simulation.
        if (context == ItemDisplayContext.GUI) {
            // No camera for the icon: everything hangs along one fixed axis.
            Vector3f down = toModel.transformDirection(new Vector3f(0, 1, 0), new Vector3f()).normalize();
            top = new Vector3f(down).mul(drop).add(tip);
            curve = new Vector3f[]{new Vector3f(tip), top};
            hookUp = new Vector3f(down).negate();
            floatUp = hookUp;
            floatCenter = new Vector3f(down).mul(floatBottom).add(top);
            hookPoint = floats ? new Vector3f(down).mul(RodLayout.HOOK_DROP).add(floatCenter) : top;
        } else {
            // The rope is simulated in world space, hanging from the tip's
            // world position, and mapped back into model units.
            Camera camera = Minecraft.getInstance().gameRenderer.mainCamera();
            Quaternionf toCameraView = worldToView(camera);
            Quaternionf fromCameraView = new Quaternionf(toCameraView).conjugate();
            // Length of one model unit in view units, which matches world units since view and
            // world differ only by rotation. The model lengths below are multiplied by it to get
            // world lengths.
            float pixel = toView.transformDirection(new Vector3f(1.0f, 0.0f, 0.0f)).length();
            Vector3f tipView = toView.transformPosition(tip, new Vector3f());
            Vector3f tipOffset = fromCameraView.transform(new Vector3f(tipView));
            // Tip to view space, rotated back to world orientation, then offset from the camera.
            Vec3 tipWorld = camera.position().add(tipOffset.x, tipOffset.y, tipOffset.z);

            // Drops of 10 or more get 4 segments, so a pole's 18 or 21 does. Drops of 5 or 8 get
            // 2.
            int segments = drop >= LONG_LINE ? LONG_SEGMENTS : SHORT_SEGMENTS;
            Held held = rope(holder, context, stack, segments, floats, hook != null);
            LineRope rope = held.rope;
            rope.lengths(drop * pixel, floatBottom * pixel, RodLayout.HOOK_DROP * pixel);
            long now = System.nanoTime();
            CastMotion.ReelIn reelIn = holder == null ? null : CastMotion.reelIn(holder);
            boolean shadow = ShadowPass.active();
            // The shadow pass draws from another point of view; it must not
            // move the rope.
            if (!shadow) {
                // Each reel-in tick restarts the rope once. Later frames in the same tick just
                // follow the tip.
                if (reelIn != null && held.reelIn != reelIn.tick()) {
                    held.reelIn = reelIn.tick();
                    rope.reelFrom(tipWorld, reelIn.from(), reelIn.speed(), now);
                } else {
                    rope.follow(tipWorld, now);
                }
            }
            if (holder != null && !shadow) {
                // Outside the shadow pass, the rope end is handed back to CastMotion for this
                // holder.
                CastMotion.ropeEnd(holder, rope.end());
            }
            // Only the local player's own rod takes the swing push.
            if (!shadow && (holder == null || holder == Minecraft.getInstance().player)) {
                float push = SceneMotion.takeSwing();
                if (push > 0.0f) {
                    Vector3f left = new Vector3f(camera.leftVector());
                    // The push is scaled by pixel to match the rope's world lengths. It is applied
                    // along the camera's left.
                    double speed = push * pixel;
                    rope.nudge(left.x() * speed, left.y() * speed, left.z() * speed);
                }
            }

            // A world point, relative to the tip, back into model units.
            ToPose toPose = world -> {
                Vector3f offset = new Vector3f((float) (world.x - tipWorld.x),
                        (float) (world.y - tipWorld.y), (float) (world.z - tipWorld.z));
                return toModel.transformPosition(toCameraView.transform(offset).add(tipView));
            };
            Vector3f[] points = new Vector3f[segments + 1];
            // The first point is the exact model tip, not a mapped rope point, so the line always
            // starts at the tip.
            points[0] = new Vector3f(tip);
            for (int i = 1; i <= segments; i++) {
                points[i] = toPose.apply(rope.point(i));
            }
            top = points[segments];
            // Longer ropes are smoothed into a curve.
            curve = segments > SHORT_SEGMENTS ? smooth(points) : points;
            Vec3 upWorld = rope.upAtEnd();
            hookUp = toModel.transformDirection(toCameraView.transform(
                    new Vector3f((float) upWorld.x, (float) upWorld.y, (float) upWorld.z))).normalize();
            floatUp = hookUp;
            floatCenter = new Vector3f(hookUp).mul(-floatBottom).add(top);
            if (floats && hook != null) {
                // The hook hangs where the rope puts it, pointing up at the float.
                hookPoint = toPose.apply(rope.hook());
                hookUp = new Vector3f(floatCenter).sub(hookPoint);
                // If the hook sits on the float centre, the direction falls back to the float's
                // up.
                hookUp = hookUp.lengthSquared() < 1.0e-8f ? floatUp : hookUp.normalize();
            } else {
                hookPoint = top;
            }
        }
        line.path(curve);
        // Line from the float down to the hook.
        if (floats && hook != null) {
            line.segment(floatCenter, hookPoint);
        }

        var plain = DyeRamps.of(0xFFFFFF);
        if (floats) {
            draw(pose, buffers, library.floatModel(parts.floatKind()), top, floatUp, eye,
                    DyeRamps.of(parts.bobberColor()), DyeRamps.of(parts.floatBody()), light, overlay);
        }
        if (hook != null) {
            draw(pose, buffers, hook, hookPoint, hookUp, eye, plain, plain, light, overlay);
            draw(pose, buffers, library.bait(parts.bait()), hookPoint, hookUp, eye, plain, plain, light, overlay);
        }
        if (spoon) {
            draw(pose, buffers, library.spoon(parts.lure()), top, floatUp, eye,
                    DyeRamps.of(parts.lureColor()), plain, light, overlay);
        }
    }

    private static long key(LivingEntity holder, ItemDisplayContext context) {
        // One rope per holder and display context.
        return holder.getId() * 32L + context.ordinal();
    }

    private static Held rope(@Nullable LivingEntity holder, ItemDisplayContext context,
                             ItemStack stack, int segments, boolean floats, boolean hook) {
        long now = System.nanoTime();
        // Drop ropes that have not been drawn for a while.
        if (now - lastSweep > FORGET_NANOS) {
            lastSweep = now;
            var it = HELD.values().iterator();
            while (it.hasNext()) {
                if (now - it.next().used > FORGET_NANOS) {
                    it.remove();
                }
            }
        }
        int config = segments * 4 + (floats ? 2 : 0) + (hook ? 1 : 0);
        Held held = holder != null ? HELD.get(key(holder, context)) : LOOSE.get(stack);
        // A change in segments, float or hook replaces the rope, restarting its simulation.
        if (held == null || held.config != config) {
            held = new Held(config, new LineRope(segments, floats, hook));
            if (holder != null) {
                HELD.put(key(holder, context), held);
            } else {
                LOOSE.put(stack, held);
            }
        }
        held.used = now;
        return held;
    }

    /** Catmull-Rom through {@code points}; the rope has to bend, not kink. */
    private static Vector3f[] smooth(Vector3f[] points) {
        int pieces = points.length - 1;
        // Points from all pieces plus the final point. For example, 5 points give 4 * 3 + 1 = 13.
        Vector3f[] curve = new Vector3f[pieces * SMOOTHING + 1];
        for (int i = 0; i < pieces; i++) {
            // The end pieces reuse their endpoint as the missing neighbour.
            Vector3f before = points[Math.max(i - 1, 0)];
            Vector3f from = points[i];
            Vector3f to = points[i + 1];
            Vector3f after = points[Math.min(i + 2, pieces)];
            for (int j = 0; j < SMOOTHING; j++) {
                // t runs 0, 1/3, 2/3. Each piece's t = 1 is the next piece's t = 0, so only the
                // last point is added separately.
                float t = j / (float) SMOOTHING;
                float t2 = t * t;
                float t3 = t2 * t;
                curve[i * SMOOTHING + j] = new Vector3f(
                        catmull(before.x, from.x, to.x, after.x, t, t2, t3),
                        catmull(before.y, from.y, to.y, after.y, t, t2, t3),
                        catmull(before.z, from.z, to.z, after.z, t, t2, t3));
            }
        }
        curve[curve.length - 1] = new Vector3f(points[pieces]);
        return curve;
    }

    private static float catmull(float before, float from, float to, float after,
                                 float t, float t2, float t3) {
        // Gives from at t = 0 and to at t = 1, so the curve passes through every rope point.
        return 0.5f * (2.0f * from + (to - before) * t
                + (2.0f * before - 5.0f * from + 4.0f * to - after) * t2
                + (3.0f * from - before - 3.0f * to + after) * t3);
    }

    /**
     * Draws a part at a given point. The part's own +y has to run parallel to
     * the line, so we build an orthonormal basis: +y up the line, and +z
     * pointing at the viewer.
     */
    static void draw(PoseStack pose, RodBuffers out, @Nullable Part model,
                     Vector3f at, Vector3f up, Vector3f eye, Ramp first, Ramp second,
                     int light, int overlay) {
        draw(pose, out, model, at, up, eye, 0.0f, first, second, light, overlay);
    }

    /** {@code roll} spins the part about the line it hangs from, in degrees. */
    static void draw(PoseStack pose, RodBuffers out, @Nullable Part model,
                     Vector3f at, Vector3f up, Vector3f eye, float roll, Ramp first, Ramp second,
                     int light, int overlay) {
        if (model == null) {
            return;
        }
        Vector3f y = new Vector3f(up).normalize();
        // Build an orthonormal basis: y up the line, z toward the viewer.
        // Projecting the view vector off the line first; if nothing is left,
        // fall back to a fixed axis.
        Vector3f z = new Vector3f(eye).sub(at);
        // Removes the part of the view vector along the line, leaving z perpendicular to y.
        z.sub(new Vector3f(y).mul(z.dot(y)));
        if (z.lengthSquared() < 1.0e-6f) {
            // Uses +z unless the line runs almost along z (|y.z| ≥ 0.9), in which case +x is used.
            z.set(Math.abs(y.z) < 0.9f ? 0.0f : 1.0f, 0.0f, Math.abs(y.z) < 0.9f ? 1.0f : 0.0f);
            z.sub(new Vector3f(y).mul(z.dot(y)));
        }
        z.normalize();
        Vector3f x = y.cross(z, new Vector3f());
        // Columns are x, y, z, so the part's own +y maps onto the line.
        Matrix3f basis = new Matrix3f(x.x, x.y, x.z,
                y.x, y.y, y.z,
                z.x, z.y, z.z);

        pose.pushPose();
        // Anchor: translate to the point first, then align with the line.
        pose.translate(at.x, at.y, at.z);
        pose.rotate(new Quaternionf().setFromNormalized(basis));
        if (roll != 0.0f) {
            // About y, the line itself.
            pose.rotate(new Quaternionf().rotationY(roll * Mth.DEG_TO_RAD));
        }
        // Quads are in block units; scale them to model units centred on the anchor.
        pose.translate(-8.0f, -8.0f, -8.0f);
        pose.scale(16.0f, 16.0f, 16.0f);
        for (BakedQuad quad : model.quads()) {
            int rgb = 0xFFFFFF;
            if (quad.materialInfo().isTinted()) {
                int index = quad.materialInfo().tintIndex();
                // Tint indices 0 to 2 take tones from the first ramp. Index 3 and above take the
                // second ramp, capped at its tone 2, so index 7 uses second.tone(2).
                rgb = index < 3 ? first.tone(index) : second.tone(Math.min(index - 3, 2));
            }
            out.quad(pose.last(), quad, rgb, light, overlay);
        }
        pose.popPose();
    }

    /** Draws the crank turned about its axle by {@code degrees}. */
    static void crank(PoseStack pose, RodBuffers out, @Nullable Part crank, float degrees,
                      int light, int overlay) {
        if (crank == null) {
            return;
        }
        pose.pushPose();
        // The crank rotates about the axle at y 10, z 4 in model units. The scale of 16 below acts
        // on vertices first, so the axle is in model units.
        pose.translate(0.0f, AXLE_Y, AXLE_Z);
        pose.rotate(new Quaternionf().rotationX(degrees * Mth.DEG_TO_RAD));
        pose.translate(0.0f, -AXLE_Y, -AXLE_Z);
        pose.scale(16.0f, 16.0f, 16.0f);
        for (BakedQuad quad : crank.quads()) {
            out.quad(pose.last(), quad, 0xFFFFFF, light, overlay);
        }
        pose.popPose();
    }

    /** Whether Iris is rendering its shadow pass; false without Iris. */
    static boolean shadowPass() {
        return ShadowPass.active();
    }

    /** Whether Iris has a shader pack in use; false without Iris. */
    static boolean shaderPack() {
        return ShadowPass.packInUse();
    }

    private static final class ShadowPass {
        @Nullable
        private static final Object API;
        @Nullable
        private static final Method SHADOW;
        @Nullable
        private static final Method IN_USE;

        static {
            Object api = null;
            Method shadow = null;
            Method inUse = null;
            try {
                // Iris is looked up by reflection so the mod runs without it. Any failure leaves
                // API null, and both queries then report false.
                Class<?> type = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                api = type.getMethod("getInstance").invoke(null);
                shadow = type.getMethod("isRenderingShadowPass");
                inUse = type.getMethod("isShaderPackInUse");
            } catch (ReflectiveOperationException | LinkageError ignored) {
                api = null;
            }
            API = api;
            SHADOW = shadow;
            IN_USE = inUse;
        }

        static boolean packInUse() {
            if (API == null || IN_USE == null) {
                return false;
            }
            try {
                return (boolean) IN_USE.invoke(API);
            } catch (ReflectiveOperationException | RuntimeException e) {
                return false;
            }
        }

        static boolean active() {
            if (API == null || SHADOW == null) {
                return false;
            }
            try {
                return (boolean) SHADOW.invoke(API);
            } catch (ReflectiveOperationException | RuntimeException e) {
                return false;
            }
        }
    }
}
