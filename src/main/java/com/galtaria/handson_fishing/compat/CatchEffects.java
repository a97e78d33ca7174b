package com.galtaria.handson_fishing.compat;

import java.util.List;
import java.util.Set;

/**
 * What the rest of the modpack has to say about a catch, folded into one thing to ask.
 */
public record CatchEffects(
        int extraFish,
        int extraFishPerfect,
        List<CatchEffects.Golden> golden,
        boolean noGolden,
        float hidden,
        float waitScale,
        float stamina,
        float anyHour,
        float anyWeather,
        Set<String> noRarities,
        Set<String> onlyRarities,
        int newKinds,
        int weighings,
        float cast,
        boolean extraExperience,
        float reel,
        float slack,
        float tearing,
        boolean neverLost
) {

    /** A chance of a golden catch, optionally only for perfect catches. */
    public record Golden(float chance, boolean perfectOnly) {
    }

    /**
     * Neutral effects: additive fields are 0, multipliers are 1, and rarity sets are empty, so
     * takes() accepts everything.
     */
    public static final CatchEffects NONE = new CatchEffects(
            0, 0, List.of(), false, 0F, 1F, 1F, 0F, 0F,
            Set.of(), Set.of(), 0, 0, 1F, false, 1F, 1F, 1F, false);

    public static final int MOST_EXTRA_FISH = 8;

    /** Extra fish for a catch, capped at {@link #MOST_EXTRA_FISH}. */
    public int extraFish(boolean perfect) {
        // For example, 5 extra plus 4 for a perfect catch is 9, capped to 8.
        return Math.min(MOST_EXTRA_FISH, extraFish + (perfect ? extraFishPerfect : 0));
    }

    /** Whether a catch of this rarity can come at all. */
    public boolean takes(String rarity) {
        // A rarity listed in noRarities is refused even if onlyRarities lists it. An empty
        // onlyRarities allows any rarity.
        return !noRarities.contains(rarity)
                && (onlyRarities.isEmpty() || onlyRarities.contains(rarity));
    }
}
