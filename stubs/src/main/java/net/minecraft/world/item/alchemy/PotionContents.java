// Stand-in for Minecraft's PotionContents component: the effects a potion-like item carries.
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(List<MobEffectInstance> customEffects) {
    public PotionContents {
        customEffects = List.copyOf(customEffects);
    }

    /**
     * Minecraft also returns the base potion's effects; this stub has only custom ones.
     */
    public Iterable<MobEffectInstance> getAllEffects() {
        return customEffects;
    }
}
