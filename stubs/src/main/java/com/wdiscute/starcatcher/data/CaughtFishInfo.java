// Stand-in for Starcatcher's CaughtFishInfo: only the members this mod calls.
package com.wdiscute.starcatcher.data;

import com.wdiscute.starcatcher.fish.Rarity;

// What a caught fish stack records: its size, weight in grams, percentile and rarity.
public record CaughtFishInfo(float size, float weight, float percentile, Rarity rarity) {}
