// Stand-in for Minecraft's SpawnGroupData: data shared by the mobs of one spawn group; the mod only passes null.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
