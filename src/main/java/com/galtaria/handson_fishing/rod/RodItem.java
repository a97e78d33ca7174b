package com.galtaria.handson_fishing.rod;

import com.galtaria.diegesis.api.state.SlotStorage;
import com.galtaria.handson_fishing.angler.FirstSteps;
import com.galtaria.handson_fishing.angler.Hints;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingSounds;
import com.galtaria.handson_fishing.station.RodSlots;
import com.galtaria.handson_fishing.tackle.AnglerLink;
import com.galtaria.handson_fishing.tackle.TackleEntity;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * The mod's fishing rod. With no line out it casts a fresh {@link TackleEntity}; with one out, the click is
 * handed to that entity.
 *
 * <p>Everything that depends on the handle's material is read off the stack's data when asked
 * ({@link RodData#material}).
 */
public final class RodItem extends FishingRodItem {
    /** Vanilla's effectively endless use duration; the rod stays in use while its line is out. */
    private static final int USE_FOREVER = 72000;

    /**
     * Base properties carry wooden values. BlankMaterials.apply overrides enchantability and
     * repair items per stack, and getMaxDamage reads durability per stack.
     */
    public RodItem(final Properties properties) {
        super(properties.durability(BlankMaterials.uses(RodMaterial.WOODEN))
                .enchantable(BlankMaterials.enchantability(RodMaterial.WOODEN))
                .repairable(BlankMaterials.repairTag(RodMaterial.WOODEN))
                // Unbreakable, with the tooltip line for it hidden.
                .component(DataComponents.UNBREAKABLE, Unit.INSTANCE)
                .component(DataComponents.TOOLTIP_DISPLAY,
                        TooltipDisplay.DEFAULT.withHidden(DataComponents.UNBREAKABLE, true)));
    }

    /** Durability follows the handle's material rather than the item. */
    @Override
    public int getMaxDamage(final ItemStack stack) {
        // Read from the stack on every call, so it changes as soon as the material component does.
        return BlankMaterials.uses(RodData.material(stack));
    }

    @Override
    public boolean isDamageable(final ItemStack stack) {
        // Together with getDamage, setDamage and the hidden bar, the rod never shows wear.
        return false;
    }

    /** Always reads as undamaged. */
    @Override
    public int getDamage(final ItemStack stack) {
        return 0;
    }

    /** Damage writes are discarded. */
    @Override
    public void setDamage(final ItemStack stack, final int damage) {
        // Any damage value written becomes 0.
        super.setDamage(stack, 0);
    }

    @Override
    public boolean isBarVisible(final ItemStack stack) {
        return false;
    }

    /** The name depends on whether the rod carries a line ({@code rigged}/{@code blank}) and on its material. */
    @Override
    public Component getName(final ItemStack stack) {
        // Key example: description id plus .rigged.iron. Every state and material pair needs a
        // translation.
        String state = RodData.hasLine(stack) ? "rigged" : "blank";
        return Component.translatable(getDescriptionId() + "." + state + "." + RodData.material(stack).modelName());
    }

    /**
     * A line already out means this click works that line ({@link #useLine}) rather than casting again.
     * Otherwise the rod casts, if {@link CastGuard} allows and it carries a line, baiting from the off-hand
     * first when held in the main hand.
     */
    @Override
    public InteractionResult use(final Level level, final Player player, final InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Checked first, so with a line out neither CastGuard nor the line check applies.
        TackleEntity out = AnglerLink.of(player);
        if (out != null) {
            return this.useLine(level, player, out);
        }

        // held re-arms while clicks keep arriving, so spamming the button keeps extending the
        // hold.
        if (CastGuard.held(player)) {
            return InteractionResult.FAIL;
        }

        Component missing = RodData.missing(stack);
        if (missing != null) {
            // Both sides return FAIL so they agree; only the server sends the message.
            if (!level.isClientSide()) {
                player.sendOverlayMessage(missing);
            }
            return InteractionResult.FAIL;
        }

        if (!level.isClientSide()) {
            // Only from the main hand; with the rod in the off-hand there is nothing else there to
            // bait with.
            if (hand == InteractionHand.MAIN_HAND) {
                // Baiting comes before the cast so the new tackle sees the lure.
                baitFromOffhand(player, stack);
            }

            level.playSound(
                    null,
                    player.getX(),
                    player.getY(),
                    player.getZ(),
                    SoundEvents.FISHING_BOBBER_THROW,
                    SoundSource.NEUTRAL,
                    0.5F,
                    0.4F / (level.getRandom().nextFloat() * 0.4F + 0.8F));
            // The tackle is spawned on the server only.
            TackleEntity tackle = TackleEntity.cast(player, stack);
            FirstSteps.cast(player);

            // A cast with neither bait nor spoon gets a hint.
            if (!tackle.baited() && !tackle.spoon()) {
                Hints.tell(player, "no_bait");
            }
        }

        // Stat, game event and use start run on both sides, so the client also enters the use
        // state.
        player.awardStat(Stats.ITEM_USED.get(this));
        player.gameEvent(GameEvent.ITEM_INTERACT_START);
        // With USE_FOREVER the rod stays in use until the use is stopped.
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    /**
     * Hands the click to the tackle that is out; if the tackle does not take it, the line is retrieved
     * (server side).
     */
    private static InteractionResult useLine(final Level level, final Player player, final TackleEntity out) {
        // The tackle taking the click ends it here, with no retrieve.
        if (out.use(player)) {
            return InteractionResult.CONSUME;
        }

        if (!level.isClientSide()) {
            // Retrieval happens on the server only; the client still reports SUCCESS.
            out.retrieve();
        }

        player.gameEvent(GameEvent.ITEM_INTERACT_FINISH);
        return InteractionResult.SUCCESS;
    }

    /** Intercepts a right-click with a rod while a line is out and routes it to {@link #useLine}. */
    public static void onUse(final PlayerInteractEvent.RightClickItem event) {
        if (!(event.getItemStack().getItem() instanceof RodItem)) {
            return;
        }

        Player player = event.getEntity();
        TackleEntity out = AnglerLink.of(player);
        if (out == null) {
            return;
        }

        // Cancelling skips the item's own use, and the result comes from useLine instead.
        event.setCanceled(true);
        event.setCancellationResult(useLine(event.getLevel(), player, out));
    }

    @Override
    public int getUseDuration(final ItemStack stack, final LivingEntity entity) {
        // Kept in use for as long as the line is out.
        return USE_FOREVER;
    }

    @Override
    public ItemUseAnimation getUseAnimation(final ItemStack stack) {
        // No arm pose while in use.
        return ItemUseAnimation.NONE;
    }

    /**
     * Moves one of the off-hand item into the rod's bait slot, if that slot is empty and accepts it.
     *
     * @return whether the bait took
     */
    public static boolean baitFromOffhand(final Player player, final ItemStack rod) {
        ItemStack offhand = player.getOffhandItem();
        // An identity check: the rod itself held in the off-hand is never used as bait.
        if (offhand.isEmpty() || offhand == rod) {
            return false;
        }

        SlotStorage tackle = RodSlots.tackle(rod);
        // Slot 1 is the bait slot; an occupied slot is never replaced.
        if (!tackle.get(RodSlots.BAIT).isEmpty() || !tackle.mayPlace(RodSlots.BAIT, offhand)) {
            return false;
        }

        // A single-item copy is taken before the off-hand stack shrinks.
        tackle.set(RodSlots.BAIT, offhand.copyWithCount(1));
        // Creative players keep their off-hand stack.
        if (!player.getAbilities().instabuild) {
            offhand.shrink(1);
        }

        player.level().playSound(
                null,
                player.getX(),
                player.getEyeY(),
                player.getZ(),
                FishingSounds.BAIT.get(),
                SoundSource.PLAYERS,
                1.0F,
                0.95F + player.getRandom().nextFloat() * 0.1F);
        return true;
    }

    /**
     * Rod data is written while the rod is held, e.g. baiting on a cast, and must not replay the
     * equip animation.
     */
    @Override
    public boolean shouldCauseReequipAnimation(final ItemStack oldStack, final ItemStack newStack, final boolean slotChanged) {
        // Only a slot change or a different item replays the equip animation, not component changes.
        return slotChanged || !ItemStack.isSameItem(oldStack, newStack);
    }
}
