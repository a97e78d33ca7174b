// Stand-in for net.minecraft.world.entity.animal.fish.Salmon: a vanilla fish the game's and the mod's data name.
package net.minecraft.world.entity.animal.fish;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Salmon extends AbstractSchoolingFish {
    public Salmon(EntityType<? extends Salmon> type, Level level) {
        super(type, level);
    }
}
