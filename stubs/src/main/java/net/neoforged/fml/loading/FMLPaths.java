// Stand-in for net.neoforged.fml.loading.FMLPaths: the game and config folders.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    // The game folder is the working directory the game was started in.
    public Path get() {
        return Path.of("").toAbsolutePath().resolve(relative);
    }
}
