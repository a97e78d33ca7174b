// Stand-in for Tide's FishingMediumCondition: only the members this mod calls.
package com.li64.tide.data.fishing.conditions.types;

import com.li64.tide.data.fishing.FishingContext;
import com.li64.tide.data.fishing.conditions.FishingCondition;

// Bites only in one medium (water, lava or void), named by an id such as "tide:lava".
public class FishingMediumCondition implements FishingCondition {
    private final String mediumId;

    public FishingMediumCondition(String mediumId) {
        this.mediumId = mediumId;
    }

    public String getMediumId() {
        return mediumId;
    }

    @Override
    public boolean test(FishingContext context) {
        return mediumId.equals(context.medium()) || mediumId.endsWith(":" + context.medium());
    }
}
