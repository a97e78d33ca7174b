/*
 * Registers the mod's game tests when game tests are enabled. `register` collects every static
 * `@GameTest` method from the core holder classes, plus the compat holders of mods that are
 * loaded, and adds the fish bench when its environment variable asks for it. Each collected test
 * is stored in the static `TESTS` list and registered as a test function. `registerTests` later
 * reads `TESTS` when `RegisterGameTestsEvent` fires, so `register` must run first, on the mod bus.
 * That second step turns each entry into a test instance with its own `TestData`.
 */
package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.compat.LavaFishing;
import com.galtaria.handson_fishing.compat.Starcatcher;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.FunctionGameTestInstance;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.gametest.GameTestHooks;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Game tests, registered only when game tests are enabled. Each static {@code @GameTest}
 * method of the holders below becomes one test.
 */
public final class FishingGameTests {

    private FishingGameTests() {}

    /** Holders whose {@code @GameTest} methods are picked up automatically. */
    private static final List<Class<?>> CLASSES = List.of(
            ByHandTests.class,
            CastTests.class,
            CatchChanceTests.class,
            ExperienceTests.class,
            FightTests.class,
            JournalTests.class,
            LavaTests.class,
            LifeTests.class,
            LiveFishTests.class,
            ModGameTests.class,
            SizeTests.class,
            SpoonTests.class,
            StartTests.class
    );

    /**
     * These holders are only added when Aquaculture is loaded, so their tests can use its items
     * and API.
     */
    private static final List<Class<?>> AQUACULTURE = List.of(AquacultureTests.class, FilletTests.class);

    private static final List<Class<?>> STARCATCHER = List.of(
            StarcatcherTests.class, StarcatcherCatchTests.class, StarcatcherLifeTests.class);

    private static final List<Class<?>> LAVA_FISHING = List.of(LavaFishingTests.class);

    private static final int PADDING = 12;

    private static final DeferredRegister<Consumer<GameTestHelper>> FUNCTIONS =
            DeferredRegister.create(Registries.TEST_FUNCTION, "handson_fishing");

    /**
     * One collected test: its registry name, the annotation that carries its settings, and the
     * code to run.
     */
    private record Test(
            String name,
            GameTest spec,
            Consumer<GameTestHelper> function
    ) {}

    private static final List<Test> TESTS = new ArrayList<>();

    /** Registers the tests; nothing happens unless game tests are enabled. */
    public static void register(IEventBus modBus) {
        if (!GameTestHooks.isGametestEnabled()) {
            return;
        }
        // The base list is copied so that compat holders can be added without changing `CLASSES`.
        List<Class<?>> holders = new ArrayList<>(CLASSES);
        if (Aquaculture.loaded()) {
            holders.addAll(AQUACULTURE);
        }
        if (Starcatcher.loaded()) {
            holders.addAll(STARCATCHER);
        }
        if (LavaFishing.loaded()) {
            holders.addAll(LAVA_FISHING);
        }
        for (Class<?> holder : holders) {
            // `getDeclaredMethods` also finds private and package-private methods, which `invoke`
            // later makes accessible.
            for (Method method : holder.getDeclaredMethods()) {
                GameTest spec = method.getAnnotation(GameTest.class);
                if (spec == null || !Modifier.isStatic(method.getModifiers())) {
                    // Only static methods with the annotation are tests.
                    continue;
                }
                // The method name, lowercased in the root locale, becomes the registry path, so
                // filletsBySize turns into filletsbysize. Two holders with methods of the same
                // name would register the same key twice.
                TESTS.add(new Test(method.getName().toLowerCase(java.util.Locale.ROOT), spec, helper -> invoke(method, helper)));
            }
        }
        int fishCount = FishBench.fishCount();
        if (fishCount > 0) {
            // The bench has no annotated method, so its settings come from `FishBench.SPEC` and it
            // is stocked with the count read here.
            TESTS.add(new Test("fish_bench", FishBench.SPEC, helper -> FishBench.run(helper, fishCount)));
        }
        for (Test test : TESTS) {
            // The deferred register stores a supplier, which hands back the function kept in the
            // record.
            FUNCTIONS.register(test.name(), () -> test.function());
        }
        FUNCTIONS.register(modBus);
        modBus.addListener(FishingGameTests::registerTests);
    }

    private static void invoke(Method method, GameTestHelper helper) {
        try {
            method.setAccessible(true);
            // Test methods are static, so the receiver is null and the only argument is the
            // helper.
            method.invoke(null, helper);
        } catch (java.lang.reflect.InvocationTargetException wrapped) {
            // Runtime exceptions and errors thrown by a test are rethrown as they are, so the
            // framework sees the test's own failure instead of the reflection wrapper. A checked
            // cause is wrapped in `IllegalStateException`.
            if (wrapped.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (wrapped.getCause() instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(wrapped.getCause());
        } catch (IllegalAccessException error) {
            throw new IllegalStateException(error);
        }
    }

    /** Registers each test with one environment per batch and the test data from its spec. */
    private static void registerTests(RegisterGameTestsEvent event) {
        // Environments are registered once per batch name for each event; for example, batch
        // "fishbench.lake" becomes batch_fishbench.lake.
        Map<String, Holder<TestEnvironmentDefinition<?>>> batches = new HashMap<>();
        for (Test test : TESTS) {
            // One environment per batch, shared by its tests.
            var environment = batches.computeIfAbsent(test.spec().batch(), name ->
                    event.registerEnvironment(HandsOnFishing.id("batch_" + name),
                            new TestEnvironmentDefinition.AllOf(List.of())));
            var key = HandsOnFishing.id(test.name());
            // Timeout, template and the required flag come from each test's spec; the dimension,
            // rotation and every other value are the same for all tests.
            TestData<Holder<TestEnvironmentDefinition<?>>> data = new TestData<>(
                    environment,
                    Level.OVERWORLD,
                    HandsOnFishing.id(test.spec().template()),
                    test.spec().timeoutTicks(),
                    0,
                    test.spec().required(),
                    Rotation.NONE,
                    false,
                    1,
                    1,
                    true,
                    PADDING);
            // The instance points at the test function registered in `register` under the same
            // key, which is how the test finds the code it runs.
            event.registerTest(key, new FunctionGameTestInstance(
                    ResourceKey.create(Registries.TEST_FUNCTION, key), data));
        }
    }
}
