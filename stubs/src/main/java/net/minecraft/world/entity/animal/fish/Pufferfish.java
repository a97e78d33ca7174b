// Stand-in for net.minecraft.world.entity.animal.fish.Pufferfish: a vanilla fish the game's and the mod's data name.
package net.minecraft.world.entity.animal.fish;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Never puffs up or stings, unlike Minecraft's pufferfish.
 */
public class Pufferfish extends AbstractFish {
    public Pufferfish(EntityType<? extends Pufferfish> type, Level level) {
        super(type, level);
    }
}
