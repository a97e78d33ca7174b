// Stand-in for Tide's OpenWaterCondition: only the members this mod calls.
package com.li64.tide.data.fishing.conditions.types;

import com.li64.tide.data.fishing.FishingContext;
import com.li64.tide.data.fishing.conditions.FishingCondition;

// Bites only in open water, or only outside it.
public class OpenWaterCondition implements FishingCondition {
    private final boolean openWater;

    public OpenWaterCondition(boolean openWater) {
        this.openWater = openWater;
    }

    public boolean getOpenWater() {
        return openWater;
    }

    // The context carries no open-water survey, so a cast counts as not in open water.
    @Override
    public boolean test(FishingContext context) {
        return !openWater;
    }
}
