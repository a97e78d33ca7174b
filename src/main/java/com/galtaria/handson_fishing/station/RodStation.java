package com.galtaria.handson_fishing.station;

import com.galtaria.diegesis.api.Diegesis;
import com.galtaria.diegesis.api.state.ControlSpec;
import com.galtaria.diegesis.api.state.SlotRules;
import com.galtaria.diegesis.api.state.StationSchema;
import com.galtaria.diegesis.api.station.StationType;
import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.tackle.AnglerLink;

/**
 * The rod's station, opened from the held rod: a reel slot, four tackle
 * slots, a lure slot and a turn control.
 */
public final class RodStation {
    public static final String REEL = "reel";

    public static final String TACKLE = "tackle";
    /** The lure's slot. */
    public static final String LURE = "lure";
    public static final String TURN = "turn";
    public static final String ACTION_INSTALL = "install";
    public static final String ACTION_DYE = "dye";
    public static final String PART = "part";
    /** The dye part index for the lure, outside the tackle slot indices. */
    public static final int LURE_PART = 8;
    /** The turn control's starting value. */
    public static final float START_TURN = -45.0F;

    private static StationType type;

    private RodStation() {}

    public static void register() {
        type = Diegesis.station(HandsOnFishing.id("rod"))
                .heldItem(FishingItems.ROD)
                .openWhenHeld((player, hand, stack) -> player.isSecondaryUseActive()
                        // Never while the player is fishing.
                        && !AnglerLink.fishing(player))
                .schema(StationSchema.builder()
                        .slots(REEL, 1, SlotRules.DEFAULT.kept().maxStack(1))
                        .slots(TACKLE, RodTackle.SIZE, SlotRules.DEFAULT.kept())
                        .slots(LURE, 1, SlotRules.DEFAULT.kept().maxStack(1))
                        .control(TURN, ControlSpec.range(-180F, 180F, START_TURN))
                        .build())
                .heldSlots(REEL, RodSlots::reel)
                .heldSlots(TACKLE, RodSlots::tackle)
                .heldSlots(LURE, RodSlots::lure)
                .logic(RodLogic::new)
                .leaveWhenHurt()
                .register();
    }

    public static StationType type() {
        // Null until register() has run.
        return type;
    }
}
