// Stand-in for net.neoforged.fml.config.ModConfig: a config spec registered by a mod, with its type.
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    private final Type type;
    private final ModConfigSpec spec;
    private final ModContainer container;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
    }

    public Type getType() {
        return type;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public ModContainer getModContainer() {
        return container;
    }

    /**
     * One type only; NeoForge's also has COMMON, CLIENT, SERVER and STARTUP.
     */
    public enum Type {
        SYNCED
    }
}
