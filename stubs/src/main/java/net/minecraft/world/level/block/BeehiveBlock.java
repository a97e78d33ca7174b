// Stand-in for Minecraft's BeehiveBlock: a solid block kind the mod only tests for.
package net.minecraft.world.level.block;

public class BeehiveBlock extends Block {
    public BeehiveBlock() {
        super(false, true, null);
    }
}
