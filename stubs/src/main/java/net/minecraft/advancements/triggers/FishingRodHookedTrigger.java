// Stand-in for Minecraft's FishingRodHookedTrigger: fired when a player lands a catch.
package net.minecraft.advancements.triggers;

import java.util.Collection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

public class FishingRodHookedTrigger {
    // Advancement progress is server machinery this stand-in does not have yet, so no criterion listens.
    public void trigger(ServerPlayer player, ItemStack rod, FishingHook hook, Collection<ItemStack> caught) {
    }
}
