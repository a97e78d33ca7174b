/*
 * Builds resource identifiers for the fishing rod's part models by joining a folder under
 * "item/rod/" with a part name, and lists the names each kind of part can take. Hook and float
 * names combine built-in entries with those supplied by StarcatcherTackle. all() walks these lists
 * to collect every model identifier the rod can use. It also maps each reel to the model-space
 * point where the line leaves it.
 */
package com.galtaria.handson_fishing.client.rod;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.compat.starcatcher.StarcatcherTackle;
import com.galtaria.handson_fishing.look.RodLayout;
import com.galtaria.handson_fishing.look.RodMaterial;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class RodAssets {
    static final Identifier GUIDES = HandsOnFishing.id("item/rod/guides/wire");
    static final Identifier COIL = HandsOnFishing.id("item/rod/reel/coil");
    static final Identifier KNOT = HandsOnFishing.id("item/rod/line/knot");
    static final Identifier DISPLAY = HandsOnFishing.id("item/rod/display");

    /**
     * Built-in hook names come first, then the StarcatcherTackle ones, flattened into one
     * unmodifiable list; repeated names are kept.
     */
    public static final List<String> HOOKS = Stream.of(
        List.of("bone", "iron", "gold", "diamond", "light", "heavy", "double", "redstone", "note", "nether_star"),
        StarcatcherTackle.HOOK_MODELS
    ).flatMap(Collection::stream).toList();
    public static final List<String> REELS = List.of(
        "wooden", "copper", "exposed_copper", "weathered_copper", "oxidized_copper",
        "iron", "golden", "prismarine", "neptunium");
    public static final List<String> FLOATS = Stream.of(
        List.of("aquaculture", "quill", "cork", "glow", "duck", "toadstool", "puffer"),
        StarcatcherTackle.FLOAT_MODELS
    ).flatMap(Collection::stream).toList();
    static Identifier body(RodMaterial material) {
        return HandsOnFishing.id("item/rod/body/" + material.modelName());
    }

    public static Identifier reel(String kind) {
        return HandsOnFishing.id("item/rod/reel/" + kind);
    }

    /**
     * Reel, coil and crank models share the "item/rod/reel/" folder and differ by suffix, e.g.
     * "iron" gives "reel/iron", "reel/iron_coil" and "reel/iron_crank".
     */
    static Identifier coil(String kind) {
        return HandsOnFishing.id("item/rod/reel/" + kind + "_coil");
    }

    public static Identifier crank(String kind) {
        return HandsOnFishing.id("item/rod/reel/" + kind + "_crank");
    }

    public static Identifier floatModel(String kind) {
        // An unlisted kind such as "bobber" resolves to the "aquaculture" float, so every
        // identifier this returns is one that all() collects.
        return HandsOnFishing.id("item/rod/float/" + (FLOATS.contains(kind) ? kind : "aquaculture"));
    }

    public static final List<String> SPOONS = List.of("iron", "copper", "golden");

    /**
     * Iron and neptunium reels let the line out higher and farther forward (y 13.5, z 5.5) than
     * the rest (y 11.5, z 4); Map.of fails at class load if a key repeats.
     */
    private static final Map<String, Vector3fc> REEL_EXITS = Map.of(
        "wooden", new Vector3f(8, 11.5f, 4),
        "copper", new Vector3f(8, 11.5f, 4),
        "exposed_copper", new Vector3f(8, 11.5f, 4),
        "weathered_copper", new Vector3f(8, 11.5f, 4),
        "oxidized_copper", new Vector3f(8, 11.5f, 4),
        "golden", new Vector3f(8, 11.5f, 4),
        "prismarine", new Vector3f(8, 11.5f, 4),
        "iron", new Vector3f(8, 13.5f, 5.5f),
        "neptunium", new Vector3f(8, 13.5f, 5.5f));
    /**
     * Copies the first point of the shared line path, used for any reel missing from the table
     * above.
     */
    private static final Vector3fc REEL_EXIT = new Vector3f(
        RodLayout.LINE_PATH[0][0], RodLayout.LINE_PATH[0][1], RodLayout.LINE_PATH[0][2]);

    /** Where the line leaves a given reel, falling back to the start of the default line path. */
    static Vector3fc reelExit(String kind) {
        return REEL_EXITS.getOrDefault(kind, REEL_EXIT);
    }

    public static Identifier hook(String name) {
        return HandsOnFishing.id("item/rod/hook/" + name);
    }

    static final List<String> BAITS = List.of("worm", "leech", "minnow");

    static Identifier bait(String name) {
        return HandsOnFishing.id("item/rod/bait/" + name);
    }

    public static Identifier spoon(String metal) {
        return HandsOnFishing.id("item/rod/lure/" + metal + "_spoon");
    }

    private RodAssets() {
    }

    static List<Identifier> all() {
        // The list is a fresh ArrayList, so callers may add to it; the four shared models come
        // before the per-part ones.
        List<Identifier> ids = new ArrayList<>(List.of(GUIDES, COIL, KNOT, DISPLAY));
        FLOATS.forEach(kind -> ids.add(floatModel(kind)));
        for (RodMaterial material : RodMaterial.values()) {
            ids.add(body(material));
        }
        // Each reel adds three identifiers: body, crank and coil.
        for (String kind : REELS) {
            ids.add(reel(kind));
            ids.add(crank(kind));
            ids.add(coil(kind));
        }
        HOOKS.forEach(name -> ids.add(hook(name)));
        BAITS.forEach(name -> ids.add(bait(name)));
        SPOONS.forEach(metal -> ids.add(spoon(metal)));
        return ids;
    }
}
