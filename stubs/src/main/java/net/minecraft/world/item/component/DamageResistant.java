// Stand-in for Minecraft's DamageResistant component: the damage types (a tag) an item entity shrugs off.
package net.minecraft.world.item.component;

import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

/**
 * Minecraft's record also has isResistantTo; this stub has none.
 */
public record DamageResistant(TagKey<DamageType> types) {
}
