// Stand-in for net.minecraft.world.entity.animal.fish.TropicalFish: a vanilla fish the game's and the mod's data name.
package net.minecraft.world.entity.animal.fish;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * No pattern or colour variant, unlike Minecraft's.
 */
public class TropicalFish extends AbstractSchoolingFish {
    public TropicalFish(EntityType<? extends TropicalFish> type, Level level) {
        super(type, level);
    }
}
