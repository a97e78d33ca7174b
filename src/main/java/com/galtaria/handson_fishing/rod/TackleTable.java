package com.galtaria.handson_fishing.rod;

import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.compat.LavaFishing;
import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Stat points and features for every tackle piece, and for the blank itself.
 * Negative points are reductions. Pieces this table doesn't know add nothing.
 */
public final class TackleTable {

    /**
     * Holds only static lookups, so it is never instantiated.
     */
    private TackleTable() {}

    /** One piece's stat points and features. */
    public record Part(Map<Stat, Integer> points, List<String> features) {
        /**
         * One shared empty part, returned for anything the table does not know; its map and list
         * cannot be changed.
         */
        public static final Part NONE = new Part(Map.of(), List.of());

        /** Points for the stat, zero when the piece has none. */
        public int get(Stat stat) {
            // A stat the piece does not list counts as zero, so callers can sum parts without null
            // checks.
            return points.getOrDefault(stat, 0);
        }

        public boolean isEmpty() {
            return points.isEmpty() && features.isEmpty();
        }
    }

    // Feature keys a part can carry alongside its points.

    public static final String GLOWS = feature("glows");

    public static final String DOUBLE = feature("double");

    public static final String NOTE = feature("note");

    public static final String LAVA = feature("lava");

    public static final String AIR = feature("air");

    public static final String SPOON = feature("spoon");

    public static final String PREDATORS = feature("predators");

    public static final String NEEDS_REEL = feature("needs_reel");

    private static String feature(String name) {
        // Every feature key shares one prefix, so "glows" becomes "feature.handson_fishing.glows".
        return "feature.handson_fishing." + name;
    }

    /** What the frame's material is worth. */
    public static Part blank(RodMaterial material) {
        return switch (material) {
            case WOODEN -> part(Stat.STRENGTH, 2);
            case GOLD -> part(
                    Stat.STRENGTH, 2, Stat.COMFORT, 2, Stat.SENSITIVITY, 2, Stat.CAST, 1);
            case IRON -> part(Stat.STRENGTH, 3, Stat.CAST, 1, Stat.COMFORT, -1);
            case DIAMOND -> part(
                    Stat.STRENGTH, 4, Stat.SENSITIVITY, 2, Stat.CAST, 2, Stat.COMFORT, 2);
            case NEPTUNIUM -> part(
                    Stat.STRENGTH, 5, Stat.SENSITIVITY, 2, Stat.CAST, 3, Stat.COMFORT, 2, Stat.STEALTH, 1);
        };
    }

    /** null means the rod has no reel. */
    public static Part reel(@Nullable String kind) {
        // Having no reel is not neutral: it costs one strength and gives one comfort. An unknown
        // reel kind, by contrast, adds nothing.
        if (kind == null) {
            return part(Stat.STRENGTH, -1, Stat.COMFORT, 1);
        }
        return switch (kind) {
            // All four copper weathering stages count as the same reel.
            case "copper", "exposed_copper", "weathered_copper", "oxidized_copper" ->
                    part(Stat.RETRIEVE, 2, Stat.DRAG, 1, Stat.COMFORT, -1);
            case "iron" -> part(Stat.DRAG, 2, Stat.RETRIEVE, -1, Stat.COMFORT, -1);
            case "golden" -> part(Stat.COMFORT, 2, Stat.RETRIEVE, 1, Stat.DRAG, -1);
            case "prismarine" -> part(Stat.DRAG, 1, Stat.STEALTH, 1);
            case "neptunium" -> part(Stat.DRAG, 3, Stat.RETRIEVE, 2, Stat.COMFORT, 1);
            default -> Part.NONE;
        };
    }

    /** A line's points by its style; a plain line adds nothing. */
    public static Part line(ItemStack line) {
        if (line.isEmpty()) return Part.NONE;
        return switch (LineItem.styleOf(line)) {
            case SILK -> part(Stat.BITE, 1, Stat.STEALTH, 1, Stat.STRENGTH, -1);
            case BRAIDED -> part(Stat.STRENGTH, 1, Stat.SENSITIVITY, 1, Stat.STEALTH, -1, Stat.COMFORT, -1);
            case GLOW -> new Part(points(Stat.BITE, 1, Stat.STEALTH, -1), List.of(GLOWS));
            case PLAIN -> Part.NONE;
        };
    }

    /** Starcatcher bobbers bring their own part; the rest go by float kind. */
    public static Part bobber(ItemStack bobber) {
        if (bobber.isEmpty()) return Part.NONE;
        // A non-null Starcatcher part wins outright; the float kind is looked at only when
        // Starcatcher gives nothing.
        var starcatcher = Starcatcher.bobberPart(bobber);
        if (starcatcher != null) return starcatcher;
        return switch (FloatItem.kindOf(bobber)) {
            case "quill" -> part(Stat.SENSITIVITY, 2, Stat.STEALTH, 1, Stat.CAST, -1);
            case "cork" -> part(Stat.CAST, 2, Stat.SENSITIVITY, -1);
            case "glow" -> new Part(points(Stat.SENSITIVITY, 1, Stat.STEALTH, -1), List.of(GLOWS));
            case "duck" -> part(Stat.LUCK, 1, Stat.STEALTH, -1);
            case "toadstool" -> part(Stat.BITE, 1, Stat.SENSITIVITY, -1);
            case "puffer" -> part(Stat.TROPHY, 1, Stat.STEALTH, -1);
            default -> Part.NONE;
        };
    }

    /** The hook's part by kind; an Aquaculture lava hook also gets the lava feature, first. */
    public static Part hook(ItemStack hook) {
        var kind = Tackle.hook(hook);
        if (kind.isNone()) return Part.NONE;
        var base = byName(kind);
        // The contains check keeps LAVA from being added twice if the kind already carries it.
        // Inserting at index 0 makes it the first feature, and List.copyOf keeps the result
        // immutable.
        if (Aquaculture.lavaHook(hook) && !base.features().contains(LAVA)) {
            List<String> features = new ArrayList<>(base.features());
            features.add(0, LAVA);
            base = new Part(base.points(), List.copyOf(features));
        }
        return base;
    }

    private static Part byName(HookKind kind) {
        return switch (kind.name()) {
            case "bone" -> part(Stat.STEALTH, -1);
            // Iron is listed explicitly with no points, so it never falls through to the
            // Starcatcher lookup.
            case "iron" -> Part.NONE;
            case "diamond" -> part(Stat.STEALTH, 1, Stat.SENSITIVITY, 1);
            case "gold" -> part(Stat.LUCK, 1);
            case "light" -> part(Stat.CAST, 2, Stat.STEALTH, 1);
            case "heavy" -> part(Stat.TROPHY, 1, Stat.CAST, -2);
            case "double" -> new Part(Map.of(), List.of(DOUBLE));
            case "redstone" -> part(Stat.SENSITIVITY, 3);
            case "note" -> new Part(Map.of(), List.of(NOTE));
            case "nether_star" -> part(Stat.LUCK, 1);
            // Any other kind may be a Starcatcher hook, or one Lava Fishing adds to Aquaculture.
            default -> {
                var starcatcher = Starcatcher.hookPart(kind.name());
                yield orNone(starcatcher != null ? starcatcher : LavaFishing.hookPart(kind.name()));
            }
        };
    }

    // Starcatcher bait brings its own part; the rest go by item id.
    public static Part bait(ItemStack bait) {
        if (!Tackle.isBait(bait)) return Part.NONE;
        var id = BuiltInRegistries.ITEM.getKey(bait.getItem());
        // An item without a registry id gets nothing, before Starcatcher is even asked.
        if (id == null) return Part.NONE;
        var starcatcher = Starcatcher.baitPart(bait);
        if (starcatcher != null) return starcatcher;
        return switch (id.toString()) {
            case "aquaculture:worm", "minecraft:spider_eye" -> part(Stat.BITE, 1);
            case "aquaculture:leech", "minecraft:sweet_berries" -> part(Stat.SENSITIVITY, 1);
            case "aquaculture:minnow", "minecraft:rotten_flesh" -> part(Stat.TROPHY, 1, Stat.BITE, -1);
            case "minecraft:glow_berries" -> part(Stat.BITE, 1, Stat.SENSITIVITY, 1, Stat.STEALTH, -1);
            default -> Part.NONE;
        };
    }

    /** Every spoon carries the spoon and predator features; the metal sets the points. */
    public static Part spoon(ItemStack spoon) {
        var metal = SpoonItem.metalOf(spoon);
        if (metal == null) return Part.NONE;
        // Both features are shared by every metal, so an unknown metal still yields them, with no
        // points.
        var features = List.of(SPOON, PREDATORS);
        return switch (metal) {
            case "iron" -> new Part(points(Stat.CAST, 2), features);
            case "copper" -> new Part(points(Stat.BITE, 1, Stat.STEALTH, -1), features);
            case "golden" -> new Part(points(Stat.LUCK, 1, Stat.TROPHY, 1, Stat.CAST, -1), features);
            default -> new Part(Map.of(), features);
        };
    }

    private static Part orNone(@Nullable Part part) {
        return part != null ? part : Part.NONE;
    }

    /** The part for any single tackle item, whichever kind it is. */
    public static Part of(ItemStack stack) {
        // The order matters because the first match wins. Spoons are tested by item class before
        // the tag and predicate checks, so a spoon never reaches them.
        if (stack.isEmpty()) return Part.NONE;
        if (stack.getItem() instanceof SpoonItem) return spoon(stack);
        // A reel goes through reelKind first, so "copper_reel" is looked up as "copper".
        if (stack.is(FishingItems.REELS)) return reel(reelKind(stack));
        if (Tackle.isHook(stack)) return hook(stack);
        if (Tackle.isBait(stack)) return bait(stack);
        if (Tackle.isLine(stack)) return line(stack);
        if (Tackle.isBobber(stack)) return bobber(stack);
        return Part.NONE;
    }

    /** The reel's kind from its item id, without the "_reel" suffix. */
    public static String reelKind(ItemStack reel) {
        Identifier id = BuiltInRegistries.ITEM.getKey(reel.getItem());
        String path = id == null ? "" : id.getPath();
        // For example, "weathered_copper_reel" becomes "weathered_copper". A path without the
        // suffix is returned unchanged, and a null id gives an empty kind that no reel case
        // matches.
        return path.endsWith("_reel") ? path.substring(0, path.length() - "_reel".length()) : path;
    }

    private static Part part(Object... pairs) {
        return new Part(points(pairs), List.of());
    }

    /** Points by stat, reductions by minus sign: part(Stat.BITE, 1, Stat.DRAG, -2). */
    private static Map<Stat, Integer> points(Object... pairs) {
        var map = new EnumMap<Stat, Integer>(Stat.class);
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((Stat) pairs[i], (Integer) pairs[i + 1]);
        }
        // The EnumMap keeps stats in declaration order, and the returned view is read-only.
        return Collections.unmodifiableMap(map);
    }
}
