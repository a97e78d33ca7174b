// Stand-in for Tide's TideData: only the members this mod calls.
package com.li64.tide.data;

import com.li64.tide.data.fishing.CrateData;
import com.li64.tide.data.fishing.FishData;
import com.li64.tide.data.fishing.FishingLootData;

import java.util.function.Supplier;

// Tide's loaded data; each stays null until Tide's data loading sets it.
public final class TideData {
    public static Supplier<SendableDataMap<FishData>> FISH;
    public static Supplier<SendableDataMap<FishingLootData>> FISHING_LOOT;
    public static Supplier<SendableDataMap<CrateData>> CRATES;

    private TideData() {}
}
