// Stand-in for Starcatcher's fish entity (starcatcher:fish): one entity for all its fish, showing the fish it wears in
// its chest slot.
package com.wdiscute.starcatcher.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.level.Level;

public class StarcatcherFish extends AbstractFish {
    public StarcatcherFish(EntityType<? extends StarcatcherFish> type, Level level) {
        super(type, level);
    }
}
