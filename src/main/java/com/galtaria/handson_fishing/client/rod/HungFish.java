/*
 * Draws a caught fish hanging by its mouth from a hook point, using a client-only entity of the
 * fish's type cached per bobber id. draw fetches or builds that entity, turns it to face across
 * the viewer's line of sight, rotates that facing up the line, and shifts it so its mouth lands on
 * the hook before submitting it through its entity renderer. length gives the room the fish takes
 * on the line, forget drops one bobber's fish, and prune drops fish from another level or whose
 * bobber is no longer a live tackle entity.
 */
package com.galtaria.handson_fishing.client.rod;

import com.mojang.blaze3d.vertex.PoseStack;
import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.tackle.LiveFish;
import com.galtaria.handson_fishing.tackle.TackleEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws a caught fish hanging from the hook by its mouth, using a client-side
 * entity kept per bobber and drawn by its own entity renderer.
 */
public final class HungFish {
    /**
     * Keyed by bobber entity id; a value is reused only while its level and item still match the
     * catch.
     */
    private static final Map<Integer, Entity> FISH = new HashMap<>();

    private HungFish() {
    }

    /**
     * Returns false when nothing was submitted: no fish type for the item, no renderer, or no
     * collector or camera to submit to.
     */
    static boolean draw(int bobberId, Item catchItem, Level level, Vec3 world,
                        PoseStack pose, @Nullable SubmitNodeCollector collector,
                        @Nullable CameraRenderState camera, int light, Vec3 hook,
                        Vector3f hangs, float size, Vec3 toViewer,
                        float time, float partialTick) {
        Entity fish = fish(bobberId, catchItem, level);
        if (fish == null) {
            return false;
        }
        EntityRenderer<Entity, EntityRenderState> renderer = Minecraft.getInstance()
                .getEntityRenderDispatcher().getRenderer(fish);
        if (renderer == null || collector == null || camera == null) {
            return false;
        }
        Vector3f upLine = new Vector3f(hangs).negate();
        // Horizontal direction across the view, which the fish faces.
        Vector3f across = new Vector3f((float) toViewer.z, 0.0f, (float) -toViewer.x);
        if (across.lengthSquared() < 1.0e-6f) {
            across.set(1.0f, 0.0f, 0.0f);
        }
        across.normalize();
        float yaw = (float) (Mth.atan2(-across.x, across.z) * Mth.RAD_TO_DEG);
        face(fish, yaw, world);
        // Time drives the swim animation.
        fish.tickCount = (int) (time * 2.0f);
        // Turn the fish so the direction it faces runs up the line.
        Quaternionf hangUp = new Quaternionf().rotationTo(across, upLine);
        // Shift the fish so its mouth sits on the hook.
        Vector3f mouth = hangUp.transform(mouthOffset(fish, yaw));
        // Pose order matters: a fish-local point p ends at hook + size·(hangUp·p − mouth), so the
        // rotated mouth offset itself lands exactly on the hook.
        pose.pushPose();
        pose.translate(hook.x, hook.y, hook.z);
        pose.scale(size, size, size);
        pose.translate(-mouth.x, -mouth.y, -mouth.z);
        pose.rotate(hangUp);
        EntityRenderState state = renderer.createRenderState(fish, partialTick);
        state.lightCoords = light;
        renderer.submit(state, pose, collector, camera);
        pose.popPose();
        return true;
    }

    static double length(int bobberId) {
        Entity fish = FISH.get(bobberId);
        // With no cached fish a fixed 0.35 is used; otherwise the width plus 0.1, at least 0.25,
        // e.g. width 0.5 gives 0.6 and width 0.1 gives 0.25.
        return fish == null ? 0.35 : Math.max(0.25, fish.getBbWidth() + 0.1);
    }

    static void forget(int bobberId) {
        FISH.remove(bobberId);
    }

    public static void prune(@Nullable Level level) {
        if (FISH.isEmpty()) {
            return;
        }
        FISH.entrySet().removeIf(entry -> {
            // A null level clears every entry, as does a fish built for another level.
            if (level == null || entry.getValue().level() != level) {
                return true;
            }
            Entity found = level.getEntity(entry.getKey());
            return !(found instanceof TackleEntity tackle) || tackle.isRemoved();
        });
    }

    @Nullable
    private static Entity fish(int bobberId, Item catchItem, Level level) {
        Entity fish = FISH.get(bobberId);
        // A changed catch item or level rebuilds the fish rather than reusing the old one.
        if (fish != null && fish.level() == level
                && LiveFish.itemOf(fish).is(catchItem)) {
            return fish;
        }
        EntityType<?> type = LiveFish.typeOf(catchItem).orElse(null);
        fish = type == null ? null : type.create(level, EntitySpawnReason.MOB_SUMMONED);
        if (fish == null) {
            FISH.remove(bobberId);
            return null;
        }
        Starcatcher.dress(fish, catchItem);
        // Marks the entity as touching water, since it is never ticked in the world to learn this
        // itself.
        fish.wasTouchingWater = true;
        FISH.put(bobberId, fish);
        return fish;
    }

    private static void face(Entity fish, float yaw, Vec3 world) {
        fish.setPos(world.x, world.y, world.z);
        // Previous position and rotations are set equal to the current ones so interpolation by
        // partialTick gives this exact pose, not a blend with the last frame.
        fish.xo = world.x;
        fish.yo = world.y;
        fish.zo = world.z;
        fish.setYRot(yaw);
        fish.yRotO = yaw;
        fish.setXRot(0.0f);
        fish.xRotO = 0.0f;
        if (fish instanceof LivingEntity living) {
            living.yBodyRot = yaw;
            living.yBodyRotO = yaw;
            living.yHeadRot = yaw;
            living.yHeadRotO = yaw;
        }
    }

    /** The fish's mouth relative to its position. */
    private static Vector3f mouthOffset(Entity fish, float yaw) {
        // Taken with yaw already applied by face, so the offset matches the turned fish before
        // hangUp rotates it.
        Vec3 mouth = LiveFish.mouth(fish, 1.0f).subtract(fish.position());
        return new Vector3f((float) mouth.x, (float) mouth.y, (float) mouth.z);
    }
}
