// Stand-in for Starcatcher's SCConfig: only the members this mod calls.
package com.wdiscute.starcatcher;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class SCConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue SAVE_DATA_TO_ITEMS = BUILDER.define("save_data_to_items", true);
    public static final ModConfigSpec.BooleanValue GIVE_ROD = BUILDER.define("give_rod", true);
    public static final ModConfigSpec SPEC = BUILDER.build();

    private SCConfig() {}
}
