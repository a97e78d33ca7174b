// Stand-in for net.minecraft.world.entity.ai.attributes.Attributes: only the members this mod calls.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute MOVEMENT_SPEED = new Attribute("movement_speed", 0.7);

    private Attributes() {
    }
}
