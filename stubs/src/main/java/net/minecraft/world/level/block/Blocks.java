// Stand-in for Minecraft's Blocks: the vanilla blocks this mod names, registered as minecraft:<name>.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block AIR = register("air", new Block(true, false, null));
    public static final Block STONE = register("stone", new Block(false, true, null));
    public static final Block GLASS = register("glass", new Block(false, true, null));
    public static final Block WATER = register("water", new Block(false, false, Fluids.WATER));
    public static final Block LAVA = register("lava", new Block(false, false, Fluids.LAVA));
    /**
     * This is not solid, so it has no collision here. Minecraft's lily pad has a thin box that
     * entities stand on.
     */
    public static final Block LILY_PAD = register("lily_pad", new Block(false, false, null));
    public static final Block BEEHIVE = register("beehive", new BeehiveBlock());

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }
}
