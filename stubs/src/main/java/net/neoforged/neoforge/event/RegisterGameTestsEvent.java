// Stand-in for NeoForge's RegisterGameTestsEvent: mods register game test environments and test instances.
package net.neoforged.neoforge.event;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

public class RegisterGameTestsEvent extends Event {
    // Vanilla's test environment and test instance registries, by their ids.
    private static final ResourceKey<Registry<TestEnvironmentDefinition<?>>> TEST_ENVIRONMENT =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("test_environment"));
    private static final ResourceKey<Registry<GameTestInstance>> TEST_INSTANCE =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("test_instance"));

    public Holder<TestEnvironmentDefinition<?>> registerEnvironment(Identifier id, TestEnvironmentDefinition<?> definition) {
        return Registry.registerForHolder(BuiltInRegistries.byKey(TEST_ENVIRONMENT), id, definition);
    }

    public void registerTest(Identifier id, GameTestInstance test) {
        Registry.register(BuiltInRegistries.byKey(TEST_INSTANCE), id, test);
    }
}
