package com.galtaria.handson_fishing;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;

public final class HandsOnFishing {

    public static final String MOD_ID = "handson_fishing";
    public static final Logger LOGGER = LogUtils.getLogger();

    /** Whether another mod is present; replaced in {@link #init}. */
    private static java.util.function.Predicate<String> modLoaded = id -> false;

    /** The config directory; replaced in {@link #init}. */
    private static java.nio.file.Path configDir = java.nio.file.Path.of("config");

    private HandsOnFishing() {
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /** Whether another mod on the instance is loaded. */
    public static boolean has(String modId) {
        return modLoaded.test(modId);
    }

    public static java.nio.file.Path configDir() {
        return configDir;
    }

    /** Records the loader's mod check and config directory. */
    public static void init(java.util.function.Predicate<String> isModLoaded, java.nio.file.Path configDirectory) {
        modLoaded = isModLoaded;
        configDir = configDirectory;
    }
}
