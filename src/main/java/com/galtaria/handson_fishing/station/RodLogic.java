package com.galtaria.handson_fishing.station;

import com.galtaria.diegesis.api.state.SlotRef;
import com.galtaria.diegesis.api.state.StationState;
import com.galtaria.diegesis.api.station.StationContext;
import com.galtaria.diegesis.api.station.StationLogic;
import com.galtaria.handson_fishing.rod.BlankMaterials;
import com.galtaria.handson_fishing.rod.Dyes;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The rod station's logic: install blank materials, dye parts, and hand back dependent parts. */
public final class RodLogic implements StationLogic {

    /**
     * Nothing is kept per station, so one instance serves every opening.
     */
    public RodLogic(StationContext station) {
        // Stateless: every change is derived from the menu on the spot.
    }

    /**
     * Taking a part hands back what depends on it: the line carries hook, bait,
     * bobber and lure, the hook carries the bait, and the reel carries the lure.
     */
    @Override
    public void onTaken(StationContext station, Player player, SlotRef slot, ItemStack taken) {
        StationState state = station.state();
        // The line holds up hook, bobber and lure. The bait goes too, because it hangs on the
        // hook.
        if (RodStation.TACKLE.equals(slot.group()) && slot.index() == RodSlots.LINE) {
            giveBack(state, player, RodSlots.HOOK, RodSlots.BAIT, RodSlots.BOBBER);
            giveBackLure(state, player);
        } else if (RodStation.TACKLE.equals(slot.group()) && slot.index() == RodSlots.HOOK) {
            giveBack(state, player, RodSlots.BAIT);
        } else if (RodStation.REEL.equals(slot.group())) {
            // Without a reel the lure loses its carrier; see RodSlots.lureCarrierOn.
            giveBackLure(state, player);
        }
    }

    /** Moves the lure, if any, back into the player's inventory. */
    private static void giveBackLure(StationState state, Player player) {
        SlotRef lure = SlotRef.of(RodStation.LURE, 0);
        ItemStack spooned = state.getItem(lure);
        if (!spooned.isEmpty()) {
            // The slot is cleared before the copy is handed over, so the item is never in both
            // places.
            state.setItem(lure, ItemStack.EMPTY);
            player.getInventory().placeItemBackInInventory(spooned.copy(), Prediction.PREDICTED);
        }
    }

    @Override
    public void onCustomAction(StationContext station, Player player, String action, CompoundTag data) {
        if (RodStation.ACTION_DYE.equals(action)) {
            // A missing part index reads as 0, the hook, which dye() rejects.
            dye(station.state(), player, data.getIntOr(RodStation.PART, 0));
            return;
        }
        if (!RodStation.ACTION_INSTALL.equals(action)) {
            return;
        }

        ItemStack carried = player.inventoryMenu.getCarried();
        // Nothing changes and no sound plays unless the install succeeds; install may use up part
        // of the carried stack.
        if (!BlankMaterials.install(station.heldStack(), carried)) {
            return;
        }
        // A used-up carried stack is replaced with EMPTY rather than left as a zero-count stack.
        player.inventoryMenu.setCarried(carried.isEmpty() ? ItemStack.EMPTY : carried);

        Level level = player.level();
        level.playSound(null, player.getX(), player.getEyeY(), player.getZ(),
                SoundEvents.SMITHING_TABLE_USE, SoundSource.PLAYERS, 0.6F, 1.25F);
    }

    /**
     * Dyeable parts: the line (tackle slot 2), the bobber (tackle slot 3) and
     * the lure (part 8). The carried dye is used up unless in creative mode.
     */
    private static void dye(StationState state, Player player, int part) {
        // Any other index, including a missing one read as 0, is ignored.
        if (part != RodSlots.LINE && part != RodSlots.BOBBER && part != RodStation.LURE_PART) {
            return;
        }
        ItemStack held = player.inventoryMenu.getCarried();
        // LURE_PART maps to the lure group; the other dyeable indices are tackle slot indices.
        SlotRef partRef = part == RodStation.LURE_PART
                ? SlotRef.of(RodStation.LURE, 0) : SlotRef.of(RodStation.TACKLE, part);
        ItemStack item = state.getItem(partRef);
        if (!(held.getItem() instanceof DyeItem) || !Dyes.dyeable(item)) {
            return;
        }

        // The dye is applied before the carried stack is shrunk. In creative mode the dye is kept.
        state.setItem(partRef, Dyes.dye(item, List.of(held.get(DataComponents.DYE))));
        if (!player.getAbilities().instabuild) {
            held.shrink(1);
            player.inventoryMenu.setCarried(held.isEmpty() ? ItemStack.EMPTY : held);
        }

        Level level = player.level();
        level.playSound(null, player.getX(), player.getEyeY(), player.getZ(),
                SoundEvents.DYE_USE, SoundSource.PLAYERS, 0.6F, 1.1F);
    }

    private static void giveBack(StationState state, Player player, int... indices) {
        for (int index : indices) {
            SlotRef partRef = SlotRef.of(RodStation.TACKLE, index);
            ItemStack stack = state.getItem(partRef);
            if (!stack.isEmpty()) {
                state.setItem(partRef, ItemStack.EMPTY);
                player.getInventory().placeItemBackInInventory(stack.copy(), Prediction.PREDICTED);
            }
        }
    }
}
