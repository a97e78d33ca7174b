// Stand-in for Minecraft's LootParams: the level, the parameters and the luck a loot roll is made with.
package net.minecraft.world.level.storage.loot;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextMap;

public final class LootParams {
    private final ServerLevel level;
    private final ContextMap params;
    private final float luck;

    private LootParams(ServerLevel level, ContextMap params, float luck) {
        this.level = level;
        this.params = params;
        this.luck = luck;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public float getLuck() {
        return luck;
    }

    public <T> Optional<T> getOptionalParameter(ContextKey<T> key) {
        return params.getOptional(key);
    }

    public static final class Builder {
        private final ServerLevel level;
        private final ContextMap.Builder params = new ContextMap.Builder();
        private final Set<ContextKey<?>> given = new HashSet<>();
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            params.withParameter(key, value);
            given.add(key);
            return this;
        }

        public Builder withLuck(float luck) {
            this.luck = luck;
            return this;
        }

        // Fails like the game does when a parameter the kind of roll requires is missing.
        public LootParams create(Set<ContextKey<?>> required) {
            // Only missing keys are checked here; the game also rejects given parameters that the
            // kind of roll does not allow.
            for (ContextKey<?> key : required) {
                if (!given.contains(key)) {
                    throw new IllegalArgumentException("Missing required loot parameter " + key);
                }
            }
            return new LootParams(level, params.create(), luck);
        }
    }
}
