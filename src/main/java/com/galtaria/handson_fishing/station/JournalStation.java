/*
 * Registers the journal's station, keyed to the held journal item, with an open check that always
 * passes, an empty schema and leave-when-hurt set. The resulting type is kept in a static field
 * that type() hands out.
 */
package com.galtaria.handson_fishing.station;

import com.galtaria.diegesis.api.Diegesis;
import com.galtaria.diegesis.api.state.StationSchema;
import com.galtaria.diegesis.api.station.StationType;
import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.registry.FishingItems;

/**
 * The journal's station: it opens from the held journal, without looking at
 * anything.
 */
public final class JournalStation {
    /**
     * Assigned only by register(), so it stays null until that call has run.
     */
    private static StationType type;

    private JournalStation() {}

    public static void register() {
        type = Diegesis.station(HandsOnFishing.id("journal"))
                .heldItem(FishingItems.JOURNAL)
                .openWhenHeld((player, hand, stack) -> true)
                .schema(StationSchema.builder().build())
                .leaveWhenHurt()
                .register();
    }

    public static StationType type() {
        return type;
    }
}
