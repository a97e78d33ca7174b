// Stand-in for net.minecraft.server.packs.resources.SimplePreparableReloadListener: prepare, then apply.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    protected abstract T prepare(ResourceManager manager, ProfilerFiller profiler);

    protected abstract void apply(T prepared, ResourceManager manager, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager manager, ProfilerFiller profiler) {
        apply(prepare(manager, profiler), manager, profiler);
    }
}
