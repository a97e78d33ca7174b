// Stand-in for Tide's FishingCondition: only the members this mod calls.
package com.li64.tide.data.fishing.conditions;

import com.li64.tide.data.fishing.FishingContext;

public interface FishingCondition {
    boolean test(FishingContext context);
}
