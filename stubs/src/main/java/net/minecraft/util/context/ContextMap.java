// Stand-in for net.minecraft.util.context.ContextMap: typed values by ContextKey.
package net.minecraft.util.context;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;

public final class ContextMap {
    private final Map<ContextKey<?>, Object> values;

    private ContextMap(Map<ContextKey<?>, Object> values) {
        this.values = Map.copyOf(values);
    }

    public boolean has(ContextKey<?> key) {
        return values.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> getOptional(ContextKey<T> key) {
        return Optional.ofNullable((T) values.get(key));
    }

    public <T> T getOrThrow(ContextKey<T> key) {
        return getOptional(key).orElseThrow(() -> new NoSuchElementException(key.toString()));
    }

    public static final class Builder {
        private final Map<ContextKey<?>, Object> values = new HashMap<>();

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            values.put(key, value);
            return this;
        }

        /**
         * Checks nothing; Minecraft's create takes a key set and throws on a missing required or
         * unexpected key.
         */
        public ContextMap create() {
            return new ContextMap(values);
        }
    }
}
