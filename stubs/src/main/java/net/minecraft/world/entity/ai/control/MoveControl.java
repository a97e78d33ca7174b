// Stand-in for net.minecraft.world.entity.ai.control.MoveControl: turns a mob toward its wanted position and sets its speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        operation = Operation.MOVE_TO;
    }

    public void tick() {
        if (operation != Operation.MOVE_TO) {
            mob.setSpeed(0.0F);
            return;
        }
        operation = Operation.WAIT;
        double dx = wantedX - mob.getX();
        double dy = wantedY - mob.getY();
        double dz = wantedZ - mob.getZ();
        if (dx * dx + dy * dy + dz * dz < 1.0E-6) {
            mob.setSpeed(0.0F);
            return;
        }
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        mob.setYRot(rotlerp(mob.getYRot(), yaw, 90.0F));
        mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
    }

    // Turns from one angle toward another by at most maxStep degrees.
    protected float rotlerp(float from, float to, float maxStep) {
        float step = Mth.clamp(Mth.wrapDegrees(to - from), -maxStep, maxStep);
        return from + step;
    }

    /**
     * Minecraft's control also has strafe and jump operations and makes the mob jump up steps;
     * this one only turns the mob and sets its speed.
     */
    public enum Operation {
        WAIT,
        MOVE_TO
    }
}
