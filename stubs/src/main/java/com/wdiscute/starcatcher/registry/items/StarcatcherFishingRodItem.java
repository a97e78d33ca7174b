// Stand-in for Starcatcher's StarcatcherFishingRodItem: only the members this mod calls.
package com.wdiscute.starcatcher.registry.items;

import net.minecraft.world.item.Item;

public class StarcatcherFishingRodItem extends Item {
    public StarcatcherFishingRodItem(Properties properties) {
        super(properties);
    }
}
