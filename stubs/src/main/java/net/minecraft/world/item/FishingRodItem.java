// Stand-in for Minecraft's FishingRodItem: the fishing rod item class, able to cast (the vanilla cast needs the game, not here).
package net.minecraft.world.item;

import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility ability) {
        return ability == ItemAbilities.FISHING_ROD_CAST;
    }
}
