// Stand-in for net.minecraft.server.packs.resources.PreparableReloadListener: something that (re)loads from resources.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public interface PreparableReloadListener {
    // Plain synchronous form of the game's staged reload: read everything, then apply it.
    void reload(ResourceManager manager, ProfilerFiller profiler);
}
