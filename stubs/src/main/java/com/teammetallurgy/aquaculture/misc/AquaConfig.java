// Stand-in for Aquaculture's AquaConfig: only the members this mod calls.
package com.teammetallurgy.aquaculture.misc;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AquaConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final BasicOptions BASIC_OPTIONS = new BasicOptions(BUILDER);
    public static final ModConfigSpec SPEC = BUILDER.build();

    private AquaConfig() {}

    public static final class BasicOptions {
        // Whether caught fish get a random weight.
        public final ModConfigSpec.BooleanValue randomWeight;

        BasicOptions(ModConfigSpec.Builder builder) {
            randomWeight = builder.define("randomWeight", false);
        }
    }
}
