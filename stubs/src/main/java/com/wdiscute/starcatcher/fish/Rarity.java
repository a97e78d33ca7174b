// Stand-in for Starcatcher's Rarity: only the members this mod calls.
package com.wdiscute.starcatcher.fish;

public enum Rarity {
    COMMON(1),
    UNCOMMON(2),
    RARE(3),
    EPIC(4),
    LEGENDARY(5),
    GOLDEN(5);

    private final int xp;

    Rarity(int xp) {
        this.xp = xp;
    }

    public String getSerializedName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    public int getXp() {
        return xp;
    }
}
