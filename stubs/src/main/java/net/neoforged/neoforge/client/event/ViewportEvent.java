// Stand-in for net.neoforged.neoforge.client.event.ViewportEvent: lets listeners adjust the camera each frame.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/**
 * NeoForge's ViewportEvent also exposes the game renderer and the camera, while this stub keeps
 * only the partial tick.
 */
public abstract class ViewportEvent extends Event {
    private final float partialTick;

    protected ViewportEvent(float partialTick) {
        this.partialTick = partialTick;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public static class ComputeCameraAngles extends ViewportEvent {
        private float yaw;
        private float pitch;
        private float roll;

        public ComputeCameraAngles(float partialTick, float yaw, float pitch, float roll) {
            super(partialTick);
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
        }

        public float getYaw() {
            return yaw;
        }

        public void setYaw(float yaw) {
            this.yaw = yaw;
        }

        public float getPitch() {
            return pitch;
        }

        public void setPitch(float pitch) {
            this.pitch = pitch;
        }

        public float getRoll() {
            return roll;
        }

        public void setRoll(float roll) {
            this.roll = roll;
        }
    }

    public static class ComputeFov extends ViewportEvent {
        private float fov;

        public ComputeFov(float partialTick, float fov) {
            super(partialTick);
            this.fov = fov;
        }

        public float getFOV() {
            return fov;
        }

        public void setFOV(float fov) {
            this.fov = fov;
        }
    }
}
