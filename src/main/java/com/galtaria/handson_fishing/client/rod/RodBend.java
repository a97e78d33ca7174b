package com.galtaria.handson_fishing.client.rod;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.galtaria.handson_fishing.look.RodLayout;
import com.galtaria.handson_fishing.rod.RodParts;
import com.galtaria.handson_fishing.tackle.AnglerLink;
import com.galtaria.handson_fishing.tackle.TackleEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/// Makes the loaded blank take a bow.
///
/// Above the base height the blank curves progressively toward the tip, in the
/// horizontal direction of the holder's tackle. The curve is tabulated in
/// [#STEPS] sections; points past the tip continue along the end tangent.
final class RodBend {
    /**
     * Bends weaker than this are not drawn at all.
     */
    static final float MIN = 0.01f;

    private static final float BASE_Y = 10.0f;
    /**
     * Only the part of the blank between BASE_Y and the tip bends.
     */
    private static final float LENGTH = RodLayout.TIP[1] - BASE_Y;
    // Tip angle at full bend, in radians.
    private static final float FULL_TURN = 1.3089969f;
    // Exponent of the bend curve along the blank.
    private static final float ACTION = 1.8f;
    /**
     * Tables hold STEPS + 1 entries, from the base (index 0) to the tip (index STEPS).
     */
    private static final int STEPS = 30;
    // The blank's axis in model units (x = 8, z = 8).
    private static final float AXIS = 8f;
    // Bend direction used when there is no tackle to point at.
    private static final Vector3f GUIDES_SIDE = new Vector3f(0, 0, -1);
    // The last known bend direction of each rod's holder, keyed by entity id.
    private static final Map<Integer, Vector3f> LAST_WAY = new HashMap<>();

    /// Null when there is no holder or the bend is too slight to draw.
    @Nullable
    static RodBend of(@Nullable LivingEntity holder, Matrix4f toModel, float partialTick) {
        float amount = CastMotion.bend(holder, partialTick);
        // A null holder or a bend below MIN gives no bend object, so callers must handle null.
        if (holder == null || amount < MIN) {
            return null;
        }
        return new RodBend(amount, way(holder, toModel, partialTick));
    }

    private static Vector3f way(LivingEntity holder, Matrix4f toModel, float partialTick) {
        Vector3f last = LAST_WAY.get(holder.getId());
        TackleEntity tackle = holder instanceof Player player ? AnglerLink.of(player) : null;
        // During the shadow pass or with no tackle the last direction is reused, so the bend does
        // not snap. A copy is returned so the cached vector stays unchanged.
        if (Hanging.shadowPass() || tackle == null) {
            return last != null ? new Vector3f(last) : new Vector3f(GUIDES_SIDE);
        }
        // Point from the tip toward the tackle, flattened to the model's horizontal plane.
        Camera camera = Minecraft.getInstance().gameRenderer.mainCamera();
        // Relative to the camera, as Hanging.worldToView expects.
        Vec3 at = tackle.getPosition(partialTick).subtract(camera.position());
        Vector3f inView = Hanging.worldToView(camera)
            .transform(new Vector3f((float) at.x, (float) at.y, (float) at.z));
        Vector3f way = toModel.transformPosition(inView)
            .sub(RodLayout.TIP[0], RodLayout.TIP[1], RodLayout.TIP[2]);
        way.y = 0;
        // A squared length of 1e-4 is a horizontal distance of 0.01 model units.
        if (way.lengthSquared() < 1.0e-4f) {
            // Tackle straight above or below the tip - fall back to the guides' side.
            way.set(GUIDES_SIDE);
        }
        way.normalize();
        LAST_WAY.put(holder.getId(), new Vector3f(way));
        // The whole cache is dropped past 64 holders, so every holder briefly falls back to the
        // guides' side.
        if (LAST_WAY.size() > 64) {
            LAST_WAY.clear();
        }
        return way;
    }

    private final float[] turn = new float[STEPS + 1];
    private final float[] rise = new float[STEPS + 1];
    private final float[] lean = new float[STEPS + 1];
    private final Corner[] corners = {new Corner(), new Corner(), new Corner(), new Corner()};
    // Horizontal bend direction in model space.
    private final Vector3f way;

    private RodBend(float amount, Vector3f way) {
        this.way = way;
        float step = LENGTH / STEPS;
        for (int i = 0; i <= STEPS; i++) {
            // The angle grows as (i / STEPS)^ACTION. At full bend, halfway up gives 1.309 *
            // 0.5^1.8, about 0.38 rad; the tip gets the full 1.309.
            turn[i] = FULL_TURN * amount * (float) Math.pow(i / (float) STEPS, ACTION);
            if (i > 0) {
                // Each section's chord uses the mean of its end angles. Index 0 stays at zero rise
                // and lean.
                float mid = (turn[i] + turn[i - 1]) * 0.5f;
                rise[i] = rise[i - 1] + Mth.cos(mid) * step;
                lean[i] = lean[i - 1] + Mth.sin(mid) * step;
            }
        }
    }

    /// Moves a model-space point onto the bent blank, in place.
    Vector3f apply(Vector3f point) {
        float s = point.y - BASE_Y;
        if (s <= 0) {
            return point;
        }
        // Clamping i to STEPS - 1 keeps i + 1 inside the tables; any point at or past the tip
        // reads t = 1 there.
        float at = Math.min(s / LENGTH * STEPS, STEPS);
        int i = Math.min((int) at, STEPS - 1);
        float t = at - i;
        float angle = Mth.lerp(t, turn[i], turn[i + 1]);
        // Points past the tip continue along the end tangent.
        float over = Math.max(0f, s - LENGTH);
        float up = Mth.lerp(t, rise[i], rise[i + 1]) + over * Mth.cos(angle);
        float out = Mth.lerp(t, lean[i], lean[i + 1]) + over * Mth.sin(angle);
        // Rotate the offset from the axis, along the bend direction, with the blank.
        float ox = point.x - AXIS;
        float oz = point.z - AXIS;
        // Only the offset along the bend direction rotates in the bend plane; the perpendicular
        // part is kept as is.
        float along = ox * way.x + oz * way.z;
        float cos = Mth.cos(angle);
        float sin = Mth.sin(angle);
        // The along part moves to along * cos horizontally and drops by along * sin vertically.
        return point.set(
            AXIS + out * way.x + ox - along * way.x + along * cos * way.x,
            BASE_Y + up - along * sin,
            AXIS + out * way.z + oz - along * way.z + along * cos * way.z);
    }

    /// Rotates a normal by the bend angle at height `y`, in place.
    private Vector3f turn(Vector3f normal, float y) {
        float s = y - BASE_Y;
        if (s <= 0) {
            return normal;
        }
        float at = Math.min(s / LENGTH * STEPS, STEPS);
        int i = Math.min((int) at, STEPS - 1);
        float angle = Mth.lerp(at - i, turn[i], turn[i + 1]);
        float cos = Mth.cos(angle);
        float sin = Mth.sin(angle);
        float along = normal.x * way.x + normal.z * way.z;
        float up = normal.y;
        // Only the component along the bend direction rotates with the vertical one.
        float wx = normal.x - along * way.x;
        float wz = normal.z - along * way.z;
        // Same rotation sense as apply, so normals match the bent geometry.
        float newAlong = along * cos + up * sin;
        float newUp = up * cos - along * sin;
        return normal.set(wx + newAlong * way.x, newUp, wz + newAlong * way.z);
    }

    /// Draws the rod quads, cut into slices so that they follow the bend.
    void draw(PoseStack pose, RodBuffers buffers, List<BakedQuad> quads,
              ItemStack stack, int light, int overlay) {
        Matrix4f matrix = pose.last().pose();
        Matrix3f normals = pose.last().normal();
        Corner[] c = corners;
        RodParts parts = RodParts.of(stack);
        for (BakedQuad quad : quads) {
            VertexConsumer out = buffers.getBuffer(quad.materialInfo().itemRenderType());
            // Untinted quads, or stacks without parts, use -1, which gives white (all channels
            // 255).
            int colour = quad.materialInfo().isTinted() && parts != null
                ? parts.tint(quad.materialInfo().tintIndex()) : -1;
            float r = (colour >> 16 & 0xFF) / 255f;
            float g = (colour >> 8 & 0xFF) / 255f;
            float b = (colour & 0xFF) / 255f;
            float top = -Float.MAX_VALUE;
            for (int v = 0; v < 4; v++) {
                c[v].read(quad, v);
                top = Math.max(top, c[v].y);
            }
            face.set(quad.direction().getUnitVec3f());
            // Quads entirely at or below the base, and up or down faces, are emitted whole. Their
            // corners are still moved by apply.
            if (top <= BASE_Y || face.y != 0) {
                emit(out, matrix, normals, c[0], c[1], c[2], c[3], face, r, g, b, light, overlay);
                continue;
            }
            // Slice along whichever edge pair runs up the blank, one slice per model unit of height.
            boolean firstEdgeUp = Math.abs(c[1].y - c[0].y) > Math.abs(c[2].y - c[1].y);
            Corner a0 = c[0];
            Corner a1 = firstEdgeUp ? c[1] : c[3];
            Corner b0 = firstEdgeUp ? c[3] : c[1];
            Corner b1 = c[2];
            // One slice per model unit of edge height, at least one. An edge from 10 to 14.5 gives
            // 5 slices.
            int slices = Math.max(1, Mth.ceil(Math.abs(a1.y - a0.y)));
            for (int k = 0; k < slices; k++) {
                float t0 = k / (float) slices;
                float t1 = (k + 1) / (float) slices;
                p0.lerp(a0, a1, t0);
                p1.lerp(a0, a1, t1);
                q0.lerp(b0, b1, t0);
                q1.lerp(b0, b1, t1);
                // Keep the source quad's winding.
                if (firstEdgeUp) {
                    emit(out, matrix, normals, p0, p1, q1, q0, face, r, g, b, light, overlay);
                } else {
                    emit(out, matrix, normals, p0, q0, q1, p1, face, r, g, b, light, overlay);
                }
            }
        }
    }

    private void emit(VertexConsumer out, Matrix4f matrix, Matrix3f normals, Corner v0, Corner v1,
                      Corner v2, Corner v3, Vector3f face, float r, float g, float b, int light, int overlay) {
        vertex(out, matrix, normals, v0, face, r, g, b, light, overlay);
        vertex(out, matrix, normals, v1, face, r, g, b, light, overlay);
        vertex(out, matrix, normals, v2, face, r, g, b, light, overlay);
        vertex(out, matrix, normals, v3, face, r, g, b, light, overlay);
    }

    // Scratch space reused for every slice and vertex.
    private final Corner p0 = new Corner();
    private final Corner p1 = new Corner();
    private final Corner q0 = new Corner();
    private final Corner q1 = new Corner();
    private final Vector3f face = new Vector3f();
    private final Vector3f at = new Vector3f();
    private final Vector3f normal = new Vector3f();

    private void vertex(VertexConsumer out, Matrix4f matrix, Matrix3f normals, Corner v,
                        Vector3f face, float r, float g, float b, int light, int overlay) {
        apply(at.set(v.x, v.y, v.z));
        // The normal uses the corner's unbent height, the same height apply read before moving the
        // point.
        normals.transform(turn(normal.set(face), v.y));
        out.addVertex(matrix, at.x, at.y, at.z)
            .setColor(r, g, b, 1)
            .setUv(v.u, v.v)
            .setOverlay(overlay)
            // The brighter of the given light and the face's own emission, per channel.
            .setLight(Math.max(light & 0xFFFF, v.light & 0xFFFF)
                | Math.max(light >>> 16, v.light >>> 16) << 16)
            .setNormal(normal.x, normal.y, normal.z);
    }

    /// Position, UV and emission travel together.
    private static final class Corner {
        float x, y, z, u, v;
        int light;

        void read(BakedQuad quad, int index) {
            // Baked positions are in blocks; times 16 gives model units, matching BASE_Y and AXIS.
            x = quad.position(index).x() * 16;
            y = quad.position(index).y() * 16;
            z = quad.position(index).z() * 16;
            u = UVPair.unpackU(quad.packedUV(index));
            v = UVPair.unpackV(quad.packedUV(index));
            // The face's emission, packed as both block and sky light.
            int emission = quad.materialInfo().lightEmission();
            // Emission 15 packs to 0xF000F0.
            light = emission << 4 | emission << 20;
        }

        void lerp(Corner from, Corner to, float t) {
            x = Mth.lerp(t, from.x, to.x);
            y = Mth.lerp(t, from.y, to.y);
            z = Mth.lerp(t, from.z, to.z);
            u = Mth.lerp(t, from.u, to.u);
            v = Mth.lerp(t, from.v, to.v);
            // All corners of one quad carry the same emission, so taking it from one end is
            // enough.
            light = from.light;
        }
    }
}
