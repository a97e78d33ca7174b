// Stand-in for net.minecraft.world.entity.animal.fish.WaterAnimal: only the members this mod calls.
package net.minecraft.world.entity.animal.fish;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class WaterAnimal extends Mob {
    protected WaterAnimal(EntityType<? extends WaterAnimal> type, Level level) {
        super(type, level);
    }

    // Breath is full in water and runs out in the air.
    @Override
    public void baseTick() {
        super.baseTick();
        if (!isAlive()) return;
        // Air just falls; Minecraft's hurts the animal when it runs out.
        setAirSupply(isInWater() ? getMaxAirSupply() : getAirSupply() - 1);
    }
}
