// Stand-in for Aquaculture's fishing rods: a use casts Aquaculture's bobber carrying the hook and bobber kept in the
// rod's inventory (hook, bait, line, bobber), and a use while it is out reels it in.
package com.teammetallurgy.aquaculture.item;

import com.teammetallurgy.aquaculture.entity.AquaFishingHookEntity;
import com.teammetallurgy.aquaculture.init.AquaDataComponents;
import com.teammetallurgy.aquaculture.init.AquaEntities;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

public class AquaFishingRodItem extends Item {
    public AquaFishingRodItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player.fishing != null) {
            // Reeling in here only removes the bobber, with no catch and no wear on the rod,
            // whereas Aquaculture's rod, like the vanilla rod, retrieves the bobber and takes
            // damage.
            player.fishing.discard();
            player.fishing = null;
            return InteractionResult.SUCCESS;
        }
        List<ItemStack> slots = player.getItemInHand(hand).getOrDefault(AquaDataComponents.ROD_INVENTORY.get(),
                ItemContainerContents.EMPTY).itemCopies().toList();
        ItemStack hook = slots.isEmpty() ? ItemStack.EMPTY : slots.get(0);
        AquaFishingHookEntity bobber = new AquaFishingHookEntity(AquaEntities.BOBBER.get(), level,
                hook.getItem() instanceof HookItem item ? item.getHookType() : null,
                slots.size() > 3 ? slots.get(3) : ItemStack.EMPTY);
        bobber.setPos(player.getEyePosition().x, player.getEyePosition().y, player.getEyePosition().z);
        player.fishing = bobber;
        if (!level.isClientSide()) {
            level.addFreshEntity(bobber);
        }
        return InteractionResult.SUCCESS;
    }
}
