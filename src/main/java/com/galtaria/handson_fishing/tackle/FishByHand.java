package com.galtaria.handson_fishing.tackle;

import com.galtaria.handson_fishing.Config;
import com.galtaria.handson_fishing.angler.Catches;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** Event handlers for fish handled outside the rod: damage to held or summoned fish, their drops, and
 *  the swimmer panic goal. */
public final class FishByHand {

    private FishByHand() {}

    /** Held and summoned fish can't be hurt except by damage that bypasses invulnerability; striking
     *  a hooked fish that isn't running sets it running. */
    public static void onAttack(LivingIncomingDamageEvent event) {
        // Only the server decides damage and runs.
        if (!(event.getEntity() instanceof AbstractFish fish) || fish.level().isClientSide()) return;
        /* A fish nobody holds takes hits as usual. */
        if (!LiveFish.held(fish) && !LiveFish.summoned(fish)) return;
        // Damage that bypasses invulnerability still goes through, so such fish can still be
        // removed.
        if (event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return;

        event.setCanceled(true);

        /* A hooked fish answers the blow with a run. */
        TackleEntity tackle = AnglerLink.leading(fish);
        // Only a fish in the FIGHT state that isn't already running is set running; a running fish
        // is unaffected.
        if (tackle != null && tackle.state() == TackleState.FIGHT && tackle.onLine.fight != null
                && !tackle.onLine.fight.running())
            tackle.onLine.fight.runNow(tackle.randomSource());
    }

    /** A fish let go before, or a summoned one, drops nothing. Any other fish drops no bone meal, and
     *  with trophy weights on its fish drops are marked as killed. */
    public static void onDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof AbstractFish fish) || fish.level().isClientSide()) return;
        if (LiveFish.letGoBefore(fish) || LiveFish.summoned(fish)) {
            event.setCanceled(true);
            return;
        }
        // Bone meal is removed from every fish's drops, whether or not trophy weights are on.
        event.getDrops().removeIf(drop -> drop.getItem().is(Items.BONE_MEAL));

        if (!Config.trophyWeights()) return;
        for (ItemEntity drop : event.getDrops()) {
            ItemStack stack = drop.getItem();
            // Only fish items with a positive maximum weight are marked.
            if (!Catches.isFish(stack.getItem()) || !(Catches.maxWeight(stack.getItem()) > 0)) continue;
            Catches.writeKilled(stack);
            drop.setItem(stack);
        }
    }

    /** Every fish joining a server level gets the goal that makes it flee swimmers. */
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof AbstractFish fish)) return;
        // Priority 1 puts fleeing ahead of the fish's lower-priority goals.
        fish.goalSelector.addGoal(1, new SwimmerPanicGoal(fish));
    }
}
