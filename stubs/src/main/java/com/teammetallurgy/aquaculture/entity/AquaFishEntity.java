// Stand-in for Aquaculture's live fish: a schooling fish of one of its kinds, registered under the kind's item id.
package com.teammetallurgy.aquaculture.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.fish.AbstractSchoolingFish;
import net.minecraft.world.level.Level;

public class AquaFishEntity extends AbstractSchoolingFish {
    public AquaFishEntity(EntityType<? extends AquaFishEntity> type, Level level) {
        super(type, level);
    }
}
