// Stand-in for net.minecraft.world.phys.Vec3: only the members this mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);

    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vec3 atCenterOf(BlockPos pos) {
        return new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    // The unit vector a pitch and yaw (degrees) face; yaw 0 faces +z, pitch 90 faces down.
    public static Vec3 directionFromRotation(float xRot, float yRot) {
        double yaw = Math.toRadians(-yRot) - Math.PI;
        double pitch = Math.toRadians(-xRot);
        double flat = -Math.cos(pitch);
        // Exact double Math.sin and cos; the game uses Mth's float lookup-table sine, so results
        // differ slightly.
        return new Vec3(Math.sin(yaw) * flat, Math.sin(pitch), Math.cos(yaw) * flat);
    }

    public Vec3 add(Vec3 other) {
        return add(other.x, other.y, other.z);
    }

    public Vec3 add(double dx, double dy, double dz) {
        return new Vec3(x + dx, y + dy, z + dz);
    }

    public Vec3 subtract(Vec3 other) {
        return subtract(other.x, other.y, other.z);
    }

    public Vec3 subtract(double dx, double dy, double dz) {
        return new Vec3(x - dx, y - dy, z - dz);
    }

    public Vec3 scale(double factor) {
        return new Vec3(x * factor, y * factor, z * factor);
    }

    public Vec3 multiply(double fx, double fy, double fz) {
        return new Vec3(x * fx, y * fy, z * fz);
    }

    public Vec3 normalize() {
        double length = length();
        return length < 1.0E-5 ? ZERO : new Vec3(x / length, y / length, z / length);
    }

    public double dot(Vec3 other) {
        return x * other.x + y * other.y + z * other.z;
    }

    public double length() {
        return Math.sqrt(lengthSqr());
    }

    public double lengthSqr() {
        return x * x + y * y + z * z;
    }

    public double horizontalDistance() {
        return Math.sqrt(horizontalDistanceSqr());
    }

    public double horizontalDistanceSqr() {
        return x * x + z * z;
    }

    public double distanceTo(Vec3 other) {
        return Math.sqrt(distanceToSqr(other));
    }

    public double distanceToSqr(Vec3 other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public double distanceToSqr(double ox, double oy, double oz) {
        double dx = ox - x;
        double dy = oy - y;
        double dz = oz - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3 lerp(Vec3 to, double t) {
        return new Vec3(Mth.lerp(t, x, to.x), Mth.lerp(t, y, to.y), Mth.lerp(t, z, to.z));
    }

    // Rotation about the x axis by an angle in radians.
    public Vec3 xRot(float angle) {
        // Double Math.cos and sin here; the game's float Mth versions give slightly different
        // values.
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return new Vec3(x, y * cos + z * sin, z * cos - y * sin);
    }

    // Rotation about the y axis by an angle in radians.
    public Vec3 yRot(float angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return new Vec3(x * cos + z * sin, y, z * cos - x * sin);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0
                && Double.compare(v.z, z) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * Double.hashCode(x) + Double.hashCode(y)) + Double.hashCode(z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
