// Stand-in for Minecraft's MobEffect: a status effect kind, registered in BuiltInRegistries.MOB_EFFECT.
package net.minecraft.world.effect;

/**
 * Carries nothing; Minecraft's MobEffect has a category and colour.
 */
public class MobEffect {
}
