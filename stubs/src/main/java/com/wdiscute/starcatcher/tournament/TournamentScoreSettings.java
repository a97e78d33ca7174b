// Stand-in for Starcatcher's TournamentScoreSettings: only the members this mod calls.
package com.wdiscute.starcatcher.tournament;

import com.wdiscute.starcatcher.fish.Rarity;

// Points a tournament gives per catch, per perfect catch, for size (at percentile 100), and by rarity.
public record TournamentScoreSettings(float perCatch, float perfect, float size, float common, float uncommon,
        float rare, float epic, float legendary) {
    public float points(Rarity rarity, boolean perfectCatch, float percentile) {
        float byRarity = switch (rarity) {
            case COMMON -> common;
            case UNCOMMON -> uncommon;
            case RARE -> rare;
            case EPIC -> epic;
            case LEGENDARY, GOLDEN -> legendary;
        };
        return perCatch + (perfectCatch ? perfect : 0f) + size * percentile / 100f + byRarity;
    }
}
