// Stand-in for FML's mod loading: finds the mods on the classpath, builds their bus, constructs them and posts the
// loading events, in FML's order, once per process.
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.gametest.GameTestHooks;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModLoader");
    // Registries that other registries' entries are built from come first, as in FML.
    private static final List<ResourceKey<? extends Registry<?>>> FIRST = List.of(Registries.DATA_COMPONENT_TYPE,
            Registries.SOUND_EVENT, Registries.BLOCK, Registries.FLUID, Registries.ITEM, Registries.ENTITY_TYPE);

    private static IEventBus modBus;
    private static final List<Class<?>> MODS = new ArrayList<>();
    // The supported mods the stand-in stands in for, by main class, in dependency order; those the mod list names are
    // constructed before the mods found on the class path.
    private static final List<String> STAND_INS = List.of("com.teammetallurgy.aquaculture.Aquaculture",
            "lavafishing.LavaFishing", "com.wdiscute.starcatcher.Starcatcher", "com.li64.tide.Tide", "mezz.jei.Jei");
    // Every class of the mods found, as FML's scan data holds them for annotation lookups.
    private static final List<Class<?>> SCANNED = new ArrayList<>();

    private ModLoader() {
    }

    // Loads every mod once for the given physical side; a later call with another side is refused.
    public static synchronized void load(Dist dist) {
        if (modBus != null) {
            if (FMLEnvironment.dist != dist) {
                throw new IllegalStateException("Mods are already loaded for " + FMLEnvironment.dist);
            }
            return;
        }
        FMLEnvironment.dist = dist;
        modBus = BusBuilder.builder().build();
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : STAND_INS) {
            try {
                Class<?> type = Class.forName(name, false, ModLoader.class.getClassLoader());
                String modId = type.getAnnotation(Mod.class).value();
                if (ModList.get().isLoaded(modId)) {
                    construct(type, modId);
                }
            } catch (ClassNotFoundException error) {
                throw new IllegalStateException(error);
            }
        }
        for (Path root : modRoots()) {
            for (Class<?> type : classes(root)) {
                SCANNED.add(type);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null) {
                    construct(type, mod.value());
                }
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) {
                    subscribers.add(type);
                }
            }
        }
        // Every subscriber here listens to game events; one with no listener method has nothing to add.
        subscribers.stream().filter(type -> Arrays.stream(type.getDeclaredMethods())
                .anyMatch(method -> method.isAnnotationPresent(SubscribeEvent.class))).forEach(NeoForge.EVENT_BUS::register);
        for (ResourceKey<? extends Registry<?>> key : registryOrder()) {
            modBus.post(new RegisterEvent(key));
        }
        RegisterPayloadHandlersEvent payloads = new RegisterPayloadHandlersEvent();
        modBus.post(payloads);
        NetworkRegistry.register(payloads);
        loadConfigs();
        if (GameTestHooks.isGametestEnabled()) {
            modBus.post(new RegisterGameTestsEvent());
        }
        if (dist == Dist.CLIENT) {
            ClientLoading.load(modBus);
        }
        LOGGER.info("Loaded {} for {}", MODS.stream().map(Class::getSimpleName).toList(), dist);
    }

    // Posts an event on the mods' bus, as the game does for its loading-time events.
    public static <T extends Event> T postEvent(T event) {
        if (modBus != null) {
            modBus.post(event);
        }
        return event;
    }

    public static List<Class<?>> mods() {
        return List.copyOf(MODS);
    }

    // The classes of the mods found that carry the annotation.
    public static List<Class<?>> annotated(Class<? extends Annotation> annotation) {
        return SCANNED.stream().filter(type -> type.isAnnotationPresent(annotation)).toList();
    }

    private static void construct(Class<?> type, String modId) {
        // The display name is the mod id here, where FML takes it from the mod's
        // neoforge.mods.toml.
        ModContainer container = new ModContainer(modId, modId);
        ModList.get().add(container);
        try {
            // Only a constructor taking exactly an IEventBus and a ModContainer is accepted, where
            // FML also allows other mixes of those with Dist, or no parameters; any other shape
            // fails the whole load with an IllegalStateException.
            Constructor<?> constructor = type.getDeclaredConstructor(IEventBus.class, ModContainer.class);
            constructor.newInstance(modBus, container);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Mod " + modId + " could not be constructed", error);
        }
        MODS.add(type);
    }

    // Every registry the game knows, the building blocks first, then NeoForge's own.
    private static List<ResourceKey<? extends Registry<?>>> registryOrder() {
        Map<ResourceKey<?>, ResourceKey<? extends Registry<?>>> order = new LinkedHashMap<>();
        FIRST.forEach(key -> order.put(key, key));
        for (Class<?> holder : List.of(Registries.class, NeoForgeRegistries.Keys.class)) {
            for (java.lang.reflect.Field field : holder.getFields()) {
                if (ResourceKey.class.isAssignableFrom(field.getType())) {
                    try {
                        @SuppressWarnings("unchecked")
                        ResourceKey<? extends Registry<?>> key = (ResourceKey<? extends Registry<?>>) field.get(null);
                        order.putIfAbsent(key, key);
                    } catch (IllegalAccessException error) {
                        throw new IllegalStateException(error);
                    }
                }
            }
        }
        // The game's own content is registered before any mod's.
        BuiltInRegistries.byKey(Registries.ITEM);
        return new ArrayList<>(order.values());
    }

    // Configs are read from `<config dir>/<mod id>-<type>.toml` (plain `key = value` lines); without a file each value
    // keeps its default, and the spec counts as loaded.
    private static void loadConfigs() {
        for (Class<?> mod : MODS) {
            String modId = mod.getAnnotation(Mod.class).value();
            ModList.get().getModContainerById(modId).ifPresent(container -> {
                for (ModConfig config : container.getConfigs()) {
                    Path file = FMLPaths.CONFIGDIR.get().resolve(modId + "-" + config.getType().name().toLowerCase() + ".toml");
                    Map<String, Object> values = new LinkedHashMap<>();
                    if (Files.isRegularFile(file)) {
                        try {
                            for (String line : Files.readAllLines(file)) {
                                String[] pair = line.split("=", 2);
                                if (pair.length == 2 && !line.trim().startsWith("#")) {
                                    // Every value is read as a boolean, so numbers, lists, quoted
                                    // strings and values followed by a trailing comment all become
                                    // false, where FML parses full TOML. A [section] header has no
                                    // equals sign and is skipped, so keys never get a table
                                    // prefix. With a duplicate key the last line wins.
                                    values.put(pair[0].trim(), Boolean.parseBoolean(pair[1].trim()));
                                }
                            }
                        } catch (IOException error) {
                            throw new UncheckedIOException(error);
                        }
                    }
                    config.getSpec().acceptConfig(values);
                }
            });
        }
    }

    // The classpath roots (directories or jars) that hold a mod, found by their mods.toml.
    private static List<Path> modRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            Enumeration<URL> found = ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (found.hasMoreElements()) {
                URL url = found.nextElement();
                if (url.getProtocol().equals("jar")) {
                    roots.add(Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()));
                } else {
                    roots.add(Path.of(url.toURI()).getParent().getParent());
                }
            }
        } catch (IOException | URISyntaxException error) {
            throw new IllegalStateException("The mods could not be found", error);
        }
        return roots;
    }

    // The classes of one root, loaded without running their static initialisers.
    private static List<Class<?>> classes(Path root) {
        List<String> names = new ArrayList<>();
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    files.map(root::relativize).map(Path::toString).forEach(names::add);
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    jar.stream().map(entry -> entry.getName()).forEach(names::add);
                }
            }
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (!name.endsWith(".class") || name.contains("-")) continue;
            String className = name.substring(0, name.length() - 6).replace('/', '.').replace('\\', '.');
            try {
                classes.add(Class.forName(className, false, ModLoader.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError error) {
                // A class that needs a mod which is absent is skipped, as FML only scans its annotations.
            }
        }
        return classes;
    }
}
