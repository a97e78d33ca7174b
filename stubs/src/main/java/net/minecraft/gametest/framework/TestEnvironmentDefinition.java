// Stand-in for Minecraft's TestEnvironmentDefinition: what a batch of game tests sets up in the level and takes down after.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;

public interface TestEnvironmentDefinition<T> {
    T setup(ServerLevel level);

    default void teardown(ServerLevel level, T saved) {
    }

    // Every one of the definitions, set up in order and taken down in reverse.
    record AllOf(List<Holder<TestEnvironmentDefinition<?>>> definitions) implements TestEnvironmentDefinition<List<Object>> {
        @Override
        public List<Object> setup(ServerLevel level) {
            List<Object> saved = new ArrayList<>();
            for (Holder<TestEnvironmentDefinition<?>> definition : definitions) {
                saved.add(definition.value().setup(level));
            }
            return saved;
        }

        @Override
        public void teardown(ServerLevel level, List<Object> saved) {
            for (int i = definitions.size() - 1; i >= 0; i--) {
                takeDown(definitions.get(i).value(), level, saved.get(i));
            }
        }

        @SuppressWarnings("unchecked")
        private static <T> void takeDown(TestEnvironmentDefinition<T> definition, ServerLevel level, Object saved) {
            definition.teardown(level, (T) saved);
        }
    }
}
