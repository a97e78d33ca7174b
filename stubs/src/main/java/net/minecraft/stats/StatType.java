// Stand-in for net.minecraft.stats.StatType: a kind of statistic; get() gives one stat per value.
package net.minecraft.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StatType<T> {
    private final String name;
    private final Map<T, Stat<T>> stats = new ConcurrentHashMap<>();

    StatType(String name) {
        this.name = name;
    }

    public Stat<T> get(T value) {
        return stats.computeIfAbsent(value, v -> new Stat<>(this, v));
    }

    public boolean contains(T value) {
        return stats.containsKey(value);
    }

    public String getName() {
        return name;
    }
}
