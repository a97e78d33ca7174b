// Stand-in for Starcatcher's FishProperties: only the members this mod calls.
package com.wdiscute.starcatcher.fish;

import com.wdiscute.starcatcher.registry.fishrestrictions.AbstractFishRestriction;

import java.util.List;

// One entry of Starcatcher's fish registry.
public record FishProperties(CatchInfo catchInfo, Rarity rarity, int baseChance,
        List<AbstractFishRestriction> restrictions, SizeAndWeight sizeWeight, boolean hasGuideEntry) {}
