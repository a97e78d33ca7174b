/*
 * Defines four boolean server toggles in one config spec, built once in the static block, and
 * registers it as a synced config so clients receive the server's values. Each getter reads its
 * toggle through one shared helper. That helper returns the live value once the spec is loaded and
 * the declared default before then, so callers can query the toggles at any point during startup.
 */
package com.galtaria.handson_fishing;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Server-wide toggles, synced to clients.
 */
public final class Config {
    /**
     * Assigned last in the static block, after every value has been defined on the builder, and
     * checked by the helper below to see whether the file has loaded.
     */
    private static final ModConfigSpec SPEC;
    private static final ModConfigSpec.BooleanValue TROPHY_WEIGHTS;
    private static final ModConfigSpec.BooleanValue HINTS;
    private static final ModConfigSpec.BooleanValue LOSE_FISH;
    private static final ModConfigSpec.BooleanValue FISH_LIFE;

    static {
        // Each define call adds a key to this builder, so build must come after all four calls or
        // later keys would be left out of the spec.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        TROPHY_WEIGHTS = builder
            .comment("Every landed fish keeps its weight and stars, and is drawn in the world by its weight. Off: fish stay plain and stack.")
            .translation("handson_fishing.configuration.trophy_weights")
            .define("trophy_weights", true);
        HINTS = builder
            .comment("Tell each player once, on the action bar, what their first casts teach: bait, the strike, a fish too strong for the rod, fillets.")
            .translation("handson_fishing.configuration.hints")
            .define("hints", true);
        LOSE_FISH = builder
            .comment("A hooked fish gets away when the angler cranks on long at the line's top, or leaves the line slack for seconds. Off: a hooked fish is never lost.")
            .translation("handson_fishing.configuration.lose_fish")
            .define("lose_fish", true);
        FISH_LIFE = builder
            .comment("Fish live in the water: schools, air gulps, bottom feeding, leaps and hunts near players, and quiet lakes get a few fish. Off: fish swim as their own mods make them (takes effect for fish loaded after the change).")
            .translation("handson_fishing.configuration.fish_life")
            .define("fish_life", true);
        SPEC = builder.build();
    }

    private Config() {
    }

    public static void register(ModContainer container) {
        // SYNCED makes the server's file the source of the values and sends them to connecting
        // clients, so both sides read the same toggles.
        container.registerConfig(ModConfig.Type.SYNCED, SPEC);
    }

    public static boolean trophyWeights() {
        return value(TROPHY_WEIGHTS);
    }

    public static boolean hints() {
        return value(HINTS);
    }

    public static boolean loseFish() {
        return value(LOSE_FISH);
    }

    public static boolean fishLife() {
        return value(FISH_LIFE);
    }

    /**
     * Shared by all four getters. For example, trophyWeights() called before loading returns true,
     * the default passed to define.
     */
    private static boolean value(ModConfigSpec.BooleanValue value) {
        // Before the spec is loaded, fall back to the key's default.
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }
}
