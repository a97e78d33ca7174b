// Stand-in for Minecraft's Fluids: no fluid, water and lava, still and flowing, registered as minecraft:<name>.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;

public class Fluids {
    /**
     * Each is a plain Fluid here, unlike Minecraft's separate water and lava classes with flow
     * behaviour.
     */
    public static final Fluid EMPTY = register("empty", new Fluid(() -> Blocks.AIR, false));
    public static final Fluid FLOWING_WATER = register("flowing_water", new Fluid(() -> Blocks.WATER, false));
    public static final Fluid WATER = register("water", new Fluid(() -> Blocks.WATER, true));
    public static final Fluid FLOWING_LAVA = register("flowing_lava", new Fluid(() -> Blocks.LAVA, false));
    public static final Fluid LAVA = register("lava", new Fluid(() -> Blocks.LAVA, true));

    private static Fluid register(String name, Fluid fluid) {
        return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), fluid);
    }
}
