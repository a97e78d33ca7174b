/*
 * Moves a float each tick with a TackleEntity's water state. When nothing is hooked, tick blends
 * the horizontal drift toward a pull and springs the height toward the water's rest height,
 * stopping the drift at blocked water; when a fish is hooked, drag places the float above the
 * fish's mouth instead, sinking it under high tension. holdOnLine then keeps it within line length
 * of the rod tip by trimming outward drift. drift and rise carry over between ticks, and kick,
 * push and stop change them directly.
 */
package com.galtaria.handson_fishing.tackle;

import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 浮標的物理：上下彈簧、水平漂移、被魚拖拽與線長約束。
 */
public final class FloatPhysics {
    /** 上下彈簧的剛度與阻尼。 */
    private static final double SPRING  = 0.28d;
    /**
     * Each tick rise gains 0.28 of the gap to rest height and then keeps 58% of itself: from rest,
     * 0.1 below target gives 0.028, then 0.01624.
     */
    private static final double DAMPING = 0.42d;

    /** 位移與速度都小於這格就視為靜止。 */
    private static final double STILL = 0.002d;
    /** 被拖拽時，浮標朝竿方向超前的距離（乘深度）。 */
    private static final double DRAG_AHEAD = 0.7d;
    /** 被拖拽時每tick向目標靠近的比例。 */
    private static final double DRAG_EASE = 0.20d;
    /** 張力超過這格，浮標開始被拉入水下。 */
    private static final float PULL_UNDER_FROM = 0.35f;

    /** 超出部分張力把浮標拉下的深度。 */
    private static final double PULL_UNDER = 0.6d;
    /** 上下速度。 */
    private double rise;

    /**
     * Horizontal movement per tick; every setter keeps its y at zero.
     */
    private Vec3 drift = Vec3.ZERO;

    /** 給上下速度一記衝量。 */
    public void kick(final double amount) {
        this.rise += amount;
    }

    /** 當前的水平漂移。 */
    public Vec3 way() { return this.drift; }

    public boolean still() {
        // Needs exact zeros, which tick produces by snapping near-still values.
        return this.rise == 0d && this.drift.equals(Vec3.ZERO);
    }

    /** 設定水平漂移（忽略垂直分量）。 */
    public void push(final Vec3 pushed) {
        this.drift = new Vec3(pushed.x, 0d, pushed.z);
    }

    /** 停下所有運動。 */
    public void stop() { this.drift = Vec3.ZERO; this.rise = 0d; }

    /**
     * 量浮標所在的水深，並同步給客戶端。
     */
    static void measure(final TackleEntity tackle) {
        // Samples from 0.2 above the float; over no water it returns and keeps the previous depth.
        final double waterY = WaterSurface.at(tackle.level(), tackle.position().add(0d, 0.2d, 0d));
        if (Double.isNaN(waterY)) return;
        final double floor = WaterSurface.floor(
            tackle.level(), new Vec3(tackle.getX(), waterY - 0.05d, tackle.getZ()));
        tackle.waterDepth = waterY - floor;
        // The synced depth is 0.3 less than the measured depth, clamped to the entity's limits.
        tackle.getEntityData().set(TackleEntity.DATA_DEPTH,
            (float) Mth.clamp(waterY - floor - 0.3d, TackleEntity.MIN_DEPTH, TackleEntity.MAX_DEPTH));
    }

    /** 浮標在水面的靜止高度；不在水上時為 NaN。 */
    public static double rest(final Level level, final double x, final double y, final double z, final double waterpull) {
        final double surfaceY = WaterSurface.at(level, x, y, z);
        if (Double.isNaN(surfaceY)) return Double.NaN;
        // waterpull shifts the resting height by its own amount.
        return surfaceY - TackleEntity.SIT + waterpull;
    }

    /**
     * 漂浮一個tick：水平朝拉力漂移，撞到非開放水面就停；上下以彈簧趨向靜止高度。
     *
     * @return 水平移動未被阻擋；離開水面時為 false。
     */
    public boolean tick(final TackleEntity tackle, final Vec3 pull, final double grip, final double waterPull) {
        final Level level = tackle.level();

        // Drift closes the fraction grip of its gap to the pull each tick, so 0.2 covers 20%
        // a tick.
        this.drift = this.drift.add(new Vec3(pull.x - this.drift.x, 0d, pull.z - this.drift.z).scale(grip));
        // Drift and pull below 0.002 per tick are snapped to zero so the float can come fully to
        // rest.
        if (this.drift.lengthSqr() < 4.0e-6d && pull.lengthSqr() < 4.0e-6d) this.drift = Vec3.ZERO;
        double nextX = tackle.getX() + this.drift.x;
        double nextZ = tackle.getZ() + this.drift.z;
        boolean carried = true;
        // Drift into a spot without open water stops horizontally and reports being blocked.
        if (!this.drift.equals(Vec3.ZERO) && !WaterSurface.open(level, nextX, tackle.getY() + 0.1d, nextZ)) {
            this.drift = Vec3.ZERO; nextX = tackle.getX(); nextZ = tackle.getZ();
            carried = false;
        }

        // NaN here means the next position has no water, so the float is left unmoved and false is
        // returned.
        final double restY = rest(level, nextX, tackle.getY() + 0.3d, nextZ, waterPull);
        if (Double.isNaN(restY)) return false;
        double y = tackle.getY();
        this.rise += (restY - y) * SPRING;
        this.rise -= this.rise * DAMPING;
        y += this.rise;
        // Snapping stops endless tiny oscillation around the rest height.
        if (Math.abs(restY - y) < STILL && Math.abs(this.rise) < STILL) {
            y = restY; this.rise = 0d;
        }

        tackle.setPos(nextX, y, nextZ);
        return carried;
    }

    /**
     * 浮標被上鉤的魚拖着走：跟在魚嘴上方、略朝竿方向超前，張力大時被拉入水下。
     */
    public void drag(final TackleEntity tackle, final Vec3 mouth, final float tension) {
        // A spoon has no float offset and sits exactly at the mouth.
        if (tackle.spoon()) {
            // 匙直接跟着魚嘴
            this.drift = Vec3.ZERO; this.rise = 0d;
            tackle.setPos(mouth.x, mouth.y, mouth.z);
            return;
        }
        final Level level = tackle.level();
        final double depth = tackle.depth();
        // Falls back to water above the mouth at leash depth, then to that height itself.
        double waterY = WaterSurface.at(level, tackle.position().add(0d, 0.2d, 0d));
        if (Double.isNaN(waterY)) {
            waterY = WaterSurface.at(level, mouth.x, mouth.y + depth, mouth.z);
            if (Double.isNaN(waterY)) waterY = mouth.y + depth;
        }
        final double target = waterY - TackleEntity.SIT;
        // Tension 0.85 pulls the target 0.5 × 0.6 = 0.3 under water.
        double pull = Math.max(0d, tension - PULL_UNDER_FROM) * PULL_UNDER;
        Vec3     anchor     = new Vec3(mouth.x, target - pull, mouth.z);
        final Vec3 lineAnchor = tackle.lineAnchor();
        if (lineAnchor != null) {
            // Leads the anchor depth × 0.7 horizontally from the mouth toward the line anchor,
            // unless the two nearly coincide.
            final Vec3 catchSide = lineAnchor.subtract(mouth).multiply(1d, 0d, 1d);
            final Vec3 dragged   = catchSide.lengthSqr() > 1.0e-4d
                ? anchor.add(catchSide.normalize().scale(depth * DRAG_AHEAD))
                : anchor;
            // 超前點是開放水面才採用
            if (WaterSurface.open(level, dragged.x, target - 0.1d, dragged.z)) anchor = dragged;
        }
        final Vec3 from = tackle.position();
        // Moves 20% of the way to the anchor each tick.
        final Vec3 to   = from.lerp(anchor, DRAG_EASE);
        Vec3 pos = new Vec3(to.x, target, to.z);
        // 離魚嘴不超過子線長
        final Vec3 span = pos.subtract(mouth);
        final double len = span.length();
        // Scales the offset back onto a sphere of depth + 0.1 around the mouth.
        if (len > depth + 0.1d) pos = mouth.add(span.scale((depth + 0.1d) / len));
        // 被拉下水時逐步下沉
        if (pos.y > target - pull) pos = new Vec3(pos.x, from.y + (target - pull - from.y) * 0.35d, pos.z);
        // Recording the step as drift lets the free-float tick resume with matching momentum.
        this.drift = new Vec3(pos.x - from.x, 0d, pos.z - from.z);
        this.rise = 0d;
        tackle.setPos(pos.x, pos.y, pos.z);
    }

    /**
     * 把浮標限制在離竿梢不超過線長的範圍內。
     *
     * @return 能保持在線長內；線長不夠或目標點不是開放水面時為 false。
     */
    public boolean holdOnLine(final TackleEntity tackle, final Vec3 tip, final double length) {
        final Vec3 pos = tackle.position();
        final double dy = tip.y - pos.y;

        if (pos.distanceTo(tip) <= length) return true;
        // The tip is vertically too far for any horizontal position to satisfy the line.
        if (Math.abs(dy) >= length) return false;
        // 在浮標高度上，線長允許的水平半徑
        final double band = Math.sqrt(length * length - dy * dy);

        final Vec3 away = new Vec3(pos.x - tip.x, 0d, pos.z - tip.z);
        final double distance = away.length();
        if (distance <= band || distance < 1.0e-6d) return true;

        // Pulls the float straight toward the tip until it sits on that radius.
        final Vec3 taut = new Vec3(tip.x, pos.y, tip.z).add(away.scale(band / distance));
        if (!WaterSurface.open(tackle.level(), taut.x, pos.y + 0.1d, taut.z)) return false;
        // 去掉朝外的漂移分量
        final Vec3 outward = away.scale(1d / distance);
        final double outflow = this.drift.dot(outward);
        // Removing outward drift stops the next tick from pushing it past the line again.
        if (outflow > 0d) this.drift = this.drift.subtract(outward.scale(outflow));
        tackle.setPos(taut.x, pos.y, taut.z);
        return true;
    }
}
