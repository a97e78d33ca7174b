// Stand-in for Tide's MoonPhaseCondition: only the members this mod calls.
package com.li64.tide.data.fishing.conditions.types;

import com.li64.tide.data.fishing.FishingContext;
import com.li64.tide.data.fishing.conditions.FishingCondition;

import java.util.List;

// Bites only under the given moon phases (0 full moon to 7).
public class MoonPhaseCondition implements FishingCondition {
    private final List<Integer> phases;

    public MoonPhaseCondition(List<Integer> phases) {
        this.phases = List.copyOf(phases);
    }

    public List<Integer> getPhases() {
        return phases;
    }

    @Override
    public boolean test(FishingContext context) {
        return phases.contains(context.moonPhase());
    }
}
