// Stand-in for Minecraft's Biome: a region kind of a level; the stand-in world is one biome throughout.
package net.minecraft.world.level.biome;

public class Biome {
}
