// Stand-in for net.minecraft.util.profiling.ProfilerFiller: profiler sections, which nothing records yet.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    default void push(String name) {
    }

    default void pop() {
    }
}
