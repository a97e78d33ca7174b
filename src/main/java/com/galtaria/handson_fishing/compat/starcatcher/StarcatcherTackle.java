package com.galtaria.handson_fishing.compat.starcatcher;

import com.galtaria.handson_fishing.rod.HookKind;
import com.galtaria.handson_fishing.rod.Stat;
import com.galtaria.handson_fishing.rod.TackleTable;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

/**
 * Maps Starcatcher's hooks, bobbers and baits, by item path, onto this mod's hook kinds, float models and tackle stats.
 */
public final class StarcatcherTackle {
    /** Starcatcher's namespace, also the prefix of the hook and float kinds that have their own models. */
    private static final String NS = "starcatcher";

    /** Feature keys granted by some of Starcatcher's tackle. */
    public static final String NEW_KINDS = feature("new_kinds");
    /**
     * Both keys take the form "feature.handson_fishing." plus the name.
     */
    public static final String ANY_WEATHER = feature("any_weather");

    /** Value given to the split hook's {@code double} kind. */
    private static final double SPLIT_DOUBLE = 0.1;

    /** A Starcatcher hook: the hook kind it acts as and its stat modifier. */
    private record Hook(HookKind kind, TackleTable.Part part) {}

    /** A Starcatcher bobber: its float kind, colour and stat modifier. */
    private record Bobber(String kind, int color, TackleTable.Part part) {}

    /** A Starcatcher bait: the model it is drawn as (null for none), its stat modifier and the new kinds it adds. */
    private record Bait(@Nullable String model, TackleTable.Part part, int newKinds) {}

    /**
     * Keyed by item path in the starcatcher namespace. Map.ofEntries throws on a duplicate key
     * when the class loads. Kinds named with the starcatcher prefix are listed in HOOK_MODELS,
     * while heavy and double are not.
     */
    private static final Map<String, Hook> HOOKS = Map.ofEntries(
            Map.entry("hook", new Hook(HookKind.IRON, TackleTable.Part.NONE)),
            Map.entry("vanilla_hook", new Hook(HookKind.IRON, TackleTable.Part.NONE)),
            Map.entry("wood_hook", new Hook(HookKind.BONE, part(Stat.TROPHY, -1))),
            Map.entry("gold_hook", new Hook(HookKind.GOLD, TackleTable.Part.NONE)),
            Map.entry("heavy_hook", new Hook(plain("heavy"), TackleTable.Part.NONE)),
            Map.entry("split_hook", new Hook(new HookKind("double", SPLIT_DOUBLE, 0, 0, null), TackleTable.Part.NONE)),
            Map.entry("copper_hook",
                    new Hook(plain("starcatcher_copper"), part(Stat.SENSITIVITY, 2, Stat.STEALTH, -1))),
            Map.entry("exposed_copper_hook", new Hook(plain("starcatcher_exposed_copper"), part(Stat.SENSITIVITY, 1))),
            Map.entry("weathered_copper_hook", new Hook(plain("starcatcher_weathered_copper"), part(Stat.STEALTH, 1))),
            Map.entry("oxidised_copper_hook",
                    new Hook(plain("starcatcher_oxidized_copper"), part(Stat.STEALTH, 2, Stat.SENSITIVITY, -1))),
            Map.entry("amethyst_hook",
                    new Hook(plain("starcatcher_amethyst"), new TackleTable.Part(
                            part(Stat.SENSITIVITY, 2, Stat.CAST, -1).points(), List.of(TackleTable.LAVA)))),
            Map.entry("shiny_hook", new Hook(plain("starcatcher_shiny"), part(Stat.LUCK, 1, Stat.STEALTH, -1))),
            Map.entry("mossy_hook",
                    new Hook(plain("starcatcher_mossy"), part(Stat.LUCK, 1, Stat.STEALTH, 1, Stat.SENSITIVITY, -1))),
            Map.entry("stone_hook", new Hook(plain("starcatcher_stone"), part(Stat.COMFORT, 2, Stat.BITE, -1))),
            Map.entry("echoing_hook",
                    new Hook(plain("starcatcher_echoing"), new TackleTable.Part(Map.of(), List.of(NEW_KINDS)))),
            Map.entry("frozen_hook",
                    new Hook(plain("starcatcher_frozen"), part(Stat.STEALTH, 1, Stat.SENSITIVITY, 1, Stat.BITE, -1))),
            Map.entry("rusty_hook",
                    new Hook(plain("starcatcher_rusty"), part(Stat.TROPHY, 1, Stat.SENSITIVITY, -1))));

    /**
     * Every bobber is white (0xFFFFFF), and every kind has the starcatcher prefix, so all of them
     * appear in FLOAT_MODELS.
     */
    private static final Map<String, Bobber> BOBBERS = Map.ofEntries(
            Map.entry("bobber", new Bobber("starcatcher_bobber", 0xFFFFFF, TackleTable.Part.NONE)),
            Map.entry("vanilla_bobber", new Bobber("starcatcher_vanilla", 0xFFFFFF, TackleTable.Part.NONE)),
            Map.entry("steady_bobber",
                    new Bobber("starcatcher_steady", 0xFFFFFF, part(Stat.SENSITIVITY, 1, Stat.COMFORT, 1, Stat.CAST, -1))),
            Map.entry("clear_bobber",
                    new Bobber("starcatcher_clear", 0xFFFFFF, part(Stat.STEALTH, 2, Stat.SENSITIVITY, -1))),
            Map.entry("golden_bobber",
                    new Bobber("starcatcher_golden", 0xFFFFFF, part(Stat.LUCK, 1, Stat.SENSITIVITY, -1))),
            Map.entry("glowing_bobber",
                    new Bobber("starcatcher_glowing", 0xFFFFFF, new TackleTable.Part(
                            stats(Stat.SENSITIVITY, 1, Stat.STEALTH, -1), List.of(TackleTable.GLOWS)))),
            Map.entry("dripstone_bobber",
                    new Bobber("starcatcher_dripstone", 0xFFFFFF, part(Stat.CAST, 1, Stat.TROPHY, 1, Stat.SENSITIVITY, -1))),
            Map.entry("leaf_bobber", new Bobber("starcatcher_leaf", 0xFFFFFF, part(Stat.STEALTH, 2, Stat.CAST, -2))),
            Map.entry("slimey_bobber",
                    new Bobber("starcatcher_slime", 0xFFFFFF, part(Stat.CAST, 1, Stat.COMFORT, 1, Stat.SENSITIVITY, -1))),
            Map.entry("cloud_bobber",
                    new Bobber("starcatcher_cloud", 0xFFFFFF, new TackleTable.Part(
                            stats(Stat.CAST, 3, Stat.SENSITIVITY, -1, Stat.STEALTH, -1), List.of(TackleTable.AIR)))));

    /** The plain bait modifier: +1 bite. */
    private static final TackleTable.Part BAIT = part(Stat.BITE, 1);

    /**
     * Only the worm baits have a model. The seeking worm adds 5 new kinds besides the NEW_KINDS
     * feature, and the meteorological bait carries ANY_WEATHER.
     */
    private static final Map<String, Bait> BAITS = Map.ofEntries(
            Map.entry("worm", new Bait("worm", BAIT, 0)),
            Map.entry("almighty_worm", new Bait("worm", part(Stat.BITE, 1, Stat.TROPHY, 1), 0)),
            Map.entry("seeking_worm",
                    new Bait("worm", new TackleTable.Part(stats(Stat.BITE, 1), List.of(NEW_KINDS)), 5)),
            Map.entry("gunpowder_bait", new Bait(null, BAIT, 0)),
            Map.entry("cherry_bait", new Bait(null, BAIT, 0)),
            Map.entry("lush_bait", new Bait(null, BAIT, 0)),
            Map.entry("sculk_bait", new Bait(null, BAIT, 0)),
            Map.entry("dripstone_bait", new Bait(null, BAIT, 0)),
            Map.entry("murkwater_bait", new Bait(null, BAIT, 0)),
            Map.entry("targeted_bait", new Bait(null, BAIT, 0)),
            Map.entry("legendary_bait", new Bait(null, part(Stat.BITE, 2), 0)),
            Map.entry("meteorological_bait",
                    new Bait(null, new TackleTable.Part(stats(Stat.BITE, 1), List.of(ANY_WEATHER)), 0)));

    /** New kinds the echoing hook adds. */
    private static final int ECHOING_NEW_KINDS = 15;

    /** Sorted names of the hook and float kinds that have their own Starcatcher models. */
    public static final List<String> HOOK_MODELS = HOOKS.values().stream().map(Hook::kind).map(HookKind::name)
            .filter(name -> name.startsWith(NS)).sorted().toList();
    /**
     * Both lists are sorted because Map.ofEntries gives no iteration order, and sorting keeps them
     * the same from run to run.
     */
    public static final List<String> FLOAT_MODELS = BOBBERS.values().stream().map(Bobber::kind)
            .filter(kind -> kind.startsWith(NS)).sorted().toList();

    private StarcatcherTackle() {}

    /** Whether the item is one of Starcatcher's known hooks, bobbers or baits. */
    public static boolean isTackle(Item item) {
        String path = path(item);
        // Items outside the starcatcher namespace get a path that no map here contains, so they
        // are never tackle.
        return HOOKS.containsKey(path) || BOBBERS.containsKey(path) || BAITS.containsKey(path);
    }

    /** The hook kind the item acts as, or null if it isn't a known Starcatcher hook. */
    @Nullable
    public static HookKind hook(Item item) {
        Hook hook = HOOKS.get(path(item));
        return hook == null ? null : hook.kind();
    }

    /** The modifier of the Starcatcher hook whose kind is named {@code kind}, or null if none is. */
    @Nullable
    public static TackleTable.Part hookPart(String kind) {
        for (Hook hook : HOOKS.values()) {
            // Only prefixed kinds match, so the heavy and double kinds return null even though
            // hooks use them. Every prefixed name here is distinct, so the map order cannot change
            // the result.
            if (hook.kind().name().equals(kind) && kind.startsWith(NS)) {
                return hook.part();
            }
        }
        return null;
    }

    /** The bobber's float kind, or null if the item isn't a known Starcatcher bobber. */
    @Nullable
    public static String floatKind(Item item) {
        Bobber bobber = BOBBERS.get(path(item));
        return bobber == null ? null : bobber.kind();
    }

    /** The bobber's colour, or {@code otherwise} if the item isn't a known Starcatcher bobber. */
    public static int floatColor(Item item, int otherwise) {
        Bobber bobber = BOBBERS.get(path(item));
        return bobber == null ? otherwise : bobber.color();
    }

    /** The bobber's modifier, or null if the item isn't a known Starcatcher bobber. */
    @Nullable
    public static TackleTable.Part bobber(Item item) {
        Bobber bobber = BOBBERS.get(path(item));
        return bobber == null ? null : bobber.part();
    }

    /** The bait's modifier, or null if the item isn't a known Starcatcher bait. */
    @Nullable
    public static TackleTable.Part bait(Item item) {
        Bait bait = BAITS.get(path(item));
        return bait == null ? null : bait.part();
    }

    /** The model the bait is drawn as, or null if it has none or isn't a known Starcatcher bait. */
    @Nullable
    public static String baitModel(Item item) {
        Bait bait = BAITS.get(path(item));
        return bait == null ? null : bait.model();
    }

    /** The registered Starcatcher baits drawn as {@code kind} (see {@link #baitModel}). */
    public static List<Item> baitsDrawnAs(String kind) {
        // A null model never equals kind, so baits without a model are never listed. Paths not in
        // the item registry are skipped, so the list is empty when no Starcatcher items are
        // registered.
        return BAITS.entrySet().stream().filter(entry -> kind.equals(entry.getValue().model()))
                .map(entry -> id(entry.getKey())).filter(BuiltInRegistries.ITEM::containsKey)
                .map(BuiltInRegistries.ITEM::getValue).toList();
    }

    /** New kinds a hook and bait together add: the echoing hook's plus the bait's own. */
    public static int newKinds(Item hook, Item bait) {
        Bait onHook = BAITS.get(path(bait));
        // E.g. an echoing hook with a seeking worm gives 15 + 5 = 20. Any other hook with a plain
        // worm gives 0.
        return (path(hook).equals("echoing_hook") ? ECHOING_NEW_KINDS : 0)
                + (onHook == null ? 0 : onHook.newKinds());
    }

    /** Whether the bait is Starcatcher's meteorological bait. */
    public static boolean anyWeather(Item bait) {
        return path(bait).equals("meteorological_bait");
    }

    /** The item's registry path if it is a Starcatcher item, otherwise an empty string. */
    private static String path(Item item) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        // A missing key or another namespace both yield an empty path.
        return id != null && NS.equals(id.getNamespace()) ? id.getPath() : "";
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(NS, path);
    }

    /** A hook kind with only a name, everything else zero or null. */
    private static HookKind plain(String kind) {
        return new HookKind(kind, 0.0, 0, 0, null);
    }

    private static String feature(String name) {
        return "feature.handson_fishing." + name;
    }

    /** A modifier from alternating stat and point entries, with no features. */
    private static TackleTable.Part part(Object... entries) {
        return new TackleTable.Part(stats(entries), List.of());
    }

    /** An unmodifiable stat map from alternating stat and point entries. */
    private static Map<Stat, Integer> stats(Object... entries) {
        EnumMap<Stat, Integer> out = new EnumMap<>(Stat.class);
        for (int i = 0; i < entries.length; i += 2) {
            // Entries must alternate Stat and Integer. An odd count throws
            // ArrayIndexOutOfBoundsException, a wrong type throws ClassCastException, and a
            // repeated stat keeps its last value.
            out.put((Stat) entries[i], (Integer) entries[i + 1]);
        }
        // Callers get a read-only view, so the shared parts in the maps above cannot be changed
        // through it.
        return Collections.unmodifiableMap(out);
    }
}
