// Stand-in for net.minecraft.client.particle.Particle: a client-side particle with position, motion and lifetime.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected float gravity;
    protected boolean hasPhysics = true;
    protected int age;
    protected int lifetime;
    protected float bbWidth = 0.6F;
    protected float bbHeight = 1.8F;
    private boolean removed;

    /**
     * Unlike the game's Particle, which picks a random lifetime here, lifetime stays 0, so a
     * subclass that sets none is removed on its first tick.
     */
    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        x += xd;
        y += yd;
        z += zd;
    }

    protected void setSize(float width, float height) {
        this.bbWidth = width;
        this.bbHeight = height;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }
}
