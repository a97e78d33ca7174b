// Stand-in for Tide's main class: only the members this mod calls.
package com.li64.tide;

import com.li64.tide.config.TideServerConfig;
import com.li64.tide.data.fishing.FishingContext;

public final class Tide {
    public static final String MOD_ID = "tide";
    public static final TideServerConfig SERVER_CONFIG = new TideServerConfig();
    public static final FishingManager FISHING_MANAGER = new FishingManager();

    private Tide() {}

    // How a cast's catch is shared between fish and crates.
    public static final class FishingManager {
        private final Selector fish = new Selector();
        private final Selector crates = new Selector();

        public Selector getFishSelector() {
            return fish;
        }

        public Selector getCrateSelector() {
            return crates;
        }
    }

    // A share of the catch; 0 until Tide's data sets it.
    public static final class Selector {
        private double weight;

        public double weight(FishingContext context) {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }
    }
}
