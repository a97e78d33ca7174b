// Stand-in for Starcatcher's TournamentScoreSettings: only the members this mod calls.
package com.wdiscute.starcatcher.tournament;

import com.wdiscute.starcatcher.fish.Rarity;

// Points a tournament gives a fish caught by its rarity, plus a bonus for a perfect catch and one for size (in full at
// percentile 100).
public record TournamentScoreSettings(float common, float uncommon, float rare, float epic, float legendary,
        float golden, float perfect, float size) {
    public float points(Rarity rarity, boolean perfectCatch, float percentile) {
        float byRarity = switch (rarity) {
            case COMMON -> common;
            case UNCOMMON -> uncommon;
            case RARE -> rare;
            case EPIC -> epic;
            case LEGENDARY -> legendary;
            case GOLDEN -> golden;
        };
        return byRarity + (perfectCatch ? perfect : 0f) + size * percentile / 100f;
    }
}
