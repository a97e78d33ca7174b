package com.galtaria.handson_fishing.angler;

import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.compat.Tide;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.LongPredicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Where fish are found: the journal's list of fish with their habitats, built from our own table,
 * Starcatcher's journal and every fish with known weights.
 */
public final class FishGuide {
    /**
     * A habitat carries its journal icon and a translation key.
     */
    public enum Habitat {
			ANY(Items.WATER_BUCKET),
			FRESH(Items.SUGAR_CANE),
			COLD_SEA(Items.ICE),
			COOL_SEA(Items.SEAGRASS),
			SEA(Items.KELP),
			DRY(Items.DEAD_BUSH),
			JUNGLE(Items.JUNGLE_SAPLING),
			SWAMP(Items.LILY_PAD),
			MUSHROOM(Items.RED_MUSHROOM),
			UNDERGROUND(Items.POINTED_DRIPSTONE),
			// Fish caught in lava, such as those of the lavafishing namespace.
			LAVA(Items.LAVA_BUCKET);

        private final Item icon;

        Habitat(Item icon) {
            this.icon = icon;
        }

        public Item icon() {
            return icon;
        }

        public String key() {
            // For example, COLD_SEA gives habitat.handson_fishing.cold_sea.
            return "habitat.handson_fishing." + name().toLowerCase(Locale.ROOT);
        }
    }

    /** Habitats of the vanilla and Aquaculture fish, by item id. */
    private static final Map<String, Habitat> HABITATS = new LinkedHashMap<>();
    
    static {
			// Ids are namespace:path. The map keeps insertion order, and that order is the
			// journal's first section.
			put(Habitat.ANY, "minecraft", "cod", "salmon", "pufferfish", "tropical_fish");
			put(Habitat.COLD_SEA, "aquaculture", "atlantic_cod", "blackfish", "pacific_halibut", "pink_salmon", "pollock", "rainbow_trout");
			put(Habitat.COOL_SEA, "aquaculture", "atlantic_halibut", "atlantic_herring");
			put(Habitat.DRY, "aquaculture", "bayad", "boulti", "capitaine", "synodontis");
			put(Habitat.FRESH, "aquaculture", "smallmouth_bass", "bluegill", "brown_trout", "carp", "catfish", "gar", "minnow", "muskellunge", "perch");
			put(Habitat.JUNGLE, "aquaculture", "arapaima", "arrau_turtle", "piranha", "tambaqui");
			put(Habitat.MUSHROOM, "aquaculture", "brown_shrooma", "red_shrooma");
			put(Habitat.SEA, "aquaculture", "jellyfish", "red_grouper", "tuna");
			put(Habitat.SWAMP, "aquaculture", "leech", "box_turtle");
    }

    private static void put(Habitat habitat, String namespace, String... paths) {
        // Listing the same id again changes its habitat but keeps its first position.
        for (String path : paths) HABITATS.put(namespace + ":" + path, habitat);
    }

	/** One fish of the journal: its habitat, the places it is found and when it bites. */
    public record Entry(Item kind, Habitat habitat, List<String> places, List<String> when) {
		/** An entry with a habitat only. */
        public Entry(Item kind, Habitat habitat) { this(kind, habitat, List.of(), List.of()); }
    }

	/** A built journal list, with the Starcatcher and Tide sources and the weight data it was built from. */
    private record Catalogue(@Nullable Object starcatcher, @Nullable Object tide, Object data, List<Item> kinds,
        Map<Item, Entry> entries) {}

    private static final String LAVA_FISHING = "lavafishing";
    /**
     * Built without a lock: two callers may both rebuild, and each gets a complete catalogue.
     */
    private static volatile Catalogue catalogue;

	/** The journal's fish, in order. */
    public static List<Item> kinds() { return catalogue().kinds(); }

	/** The journal's fish with their entries: our habitat table first, then Starcatcher's journal,
	 * then every other fish with weights, sorted by id. */
    public static Map<Item, Entry> entries() { return catalogue().entries(); }

    /** An object that changes whenever the journal list is rebuilt. */
    public static Object version() { return catalogue(); }

    /** The registered fish of the habitat table, in its order. */
    public static List<Item> gateKinds() {
        List<Item> kinds = new ArrayList<>();
        for (String id : HABITATS.keySet()) {
            // Ids of items that are not registered are skipped.
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.tryParse(id));
            if (item != null && item != Items.AIR) kinds.add(item);
        }
        return kinds;
    }

    /** Whether the habitat table lists this fish. */
    public static boolean gateKind(Item kind) {
        Identifier id = BuiltInRegistries.ITEM.getKey(kind);
        return id != null && HABITATS.containsKey(id.toString());
    }

    /** Whether the journal lists this fish. */
    public static boolean listed(Item kind) {
        return entries().containsKey(kind);
    }

    public static Habitat habitat(Item kind) {
        Entry entry = entries().get(kind);
        // A kind the journal doesn't list counts as ANY.
        return entry == null ? Habitat.ANY : entry.habitat();
    }

	/** The journal entry of a kind, or one with no place for a kind the journal doesn't list. */
    public static Entry entry(Item kind) {
		Entry entry = entries().get(kind);
		return entry == null ? new Entry(kind, Habitat.ANY) : entry;
	}

	/** Rebuilds the journal list on its next use. */
    public static void onTagsUpdated(TagsUpdatedEvent event) {
        // Dropping the catalogue makes the next call rebuild it.
        catalogue = null;
    }

    private static Catalogue catalogue() {
        Object starcatcher = Starcatcher.journalSource();
        Object tide = Tide.journalSource();
        Object data = FishTraits.all();
        Catalogue known = catalogue;
		// A catalogue is reused only while the Starcatcher and Tide sources and the weight map are
		// the very same objects. FishTraits swaps in a new map on each load, which forces a rebuild.
		if (known != null && known.starcatcher() == starcatcher && known.tide() == tide && known.data() == data) return known;
        Map<Item, Entry> entries = new LinkedHashMap<>();
        for (Item kind : gateKinds()) entries.put(kind, new Entry(kind, HABITATS.get(BuiltInRegistries.ITEM.getKey(kind).toString())));
        // putIfAbsent lets our habitat table win over Starcatcher's entry for the same kind, and
        // Starcatcher's over Tide's.
        for (Entry entry : Starcatcher.journal()) entries.putIfAbsent(entry.kind(), entry);
        for (Entry entry : Tide.journal()) entries.putIfAbsent(entry.kind(), entry);
        // The remaining fish are sorted by id string so their order is stable between builds.
        FishTraits.all().keySet().stream()
            .filter(kind -> !entries.containsKey(kind))
            .sorted(Comparator.comparing(kind -> String.valueOf(BuiltInRegistries.ITEM.getKey(kind))))
            .forEach(kind -> entries.put(kind, new Entry(kind,
                BuiltInRegistries.ITEM.getKey(kind).getNamespace().equals(LAVA_FISHING) ? Habitat.LAVA : Habitat.ANY)));
        // kinds holds the journal order.
        known = new Catalogue(starcatcher, tide, data, List.copyOf(entries.keySet()), Map.copyOf(entries));
		catalogue = known;
        return known;
    }

	/** A habitat guessed from words describing where a fish is found. */
    public static Habitat habitatOf(String words) {
        // Words are matched as substrings and the first check that matches wins. So "lava cave" is
        // LAVA, "frozen ocean" is COLD_SEA and "frozen river" is FRESH.
        String w = words.toLowerCase(Locale.ROOT);
        if (has(w, "lava")) return Habitat.LAVA;
        if (has(w, "underground", "cave", "dripstone", "deep_dark", "deepslate")) return Habitat.UNDERGROUND;
        if (has(w, "mushroom")) return Habitat.MUSHROOM;
        if (has(w, "jungle", "bamboo")) return Habitat.JUNGLE;
        if (has(w, "swamp", "mangrove")) return Habitat.SWAMP;
        if (has(w, "desert", "arid", "badlands", "savanna")) return Habitat.DRY;
        boolean sea = has(w, "ocean", "saltwater", "sea", "coast", "beach", "shipwreck", "monument");
        // Only sea words together with frozen or cold give COLD_SEA; COOL_SEA is never returned
        // from words.
        if (sea && has(w, "frozen", "cold")) return Habitat.COLD_SEA;
        if (sea) return Habitat.SEA;
        if (has(w, "river", "lake", "freshwater", "cherry", "forest", "plains", "mountain", "frozen", "ice")) return Habitat.FRESH;
        return Habitat.ANY;
    }

    private static boolean has(String words, String... any) {
        for (String word : any) if (words.contains(word)) return true;
        return false;
    }

	/**
	 * Names the time window of a fish from whether it bites in the middle of each hour (1000 ticks
	 * each, tick 0 at 6:00): {@code night}, {@code day}, {@code twilight}, {@code midnight},
	 * {@code noon} or else {@code hours}; null when it bites nearly all day.
	 */
    public static @Nullable String hoursOf(LongPredicate covered) {
        boolean[] hour = new boolean[24];
        int all = 0;
		for (int h = 0; h < 24; h++) {
			// Index h is the hour starting h × 1000 ticks after 6:00, tested at its middle. Index
			// 0 is 6:00–7:00 and index 18 is 0:00–1:00.
			hour[h] = covered.test(h * 1000L + 500L);
			all += hour[h] ? 1 : 0;
		}
		// Biting in 22 or more hours is no window worth naming.
		if (all >= 22) return null;
		// Day is indices 1–10 (7:00–17:00) and night is 13–22 (19:00–5:00).
		double day = share(hour, 1, 10);
		double night = share(hour, 13, 22);
		if (night >= 0.8 && day <= 0.3) return "night";
		if (day >= 0.8 && night <= 0.3) return "day";
		boolean dusk = share(hour, 11, 13) >= 0.6;
		// Dusk is 17:00–20:00; dawn is a bite between 5:00 and 7:00.
		boolean dawn = hour[23] || hour[0];
		boolean mid = share(hour, 4, 8) <= 0.2 && share(hour, 17, 20) <= 0.25;
		if (dusk && dawn && mid) return "twilight";
		// share × 5 is the count of biting hours in 16–20. This holds only when every biting hour
		// falls between 22:00 and 3:00; noon is the same test for 10:00–15:00.
		if (share(hour, 16, 20) * 5.0 >= all) return "midnight";
		if (share(hour, 4, 8) * 5.0 >= all) return "noon";
		return "hours";
    }

    private static double share(boolean[] hour, int from, int to) {
        int in = 0;
        for (int h = from; h <= to; h++) in += hour[h] ? 1 : 0;
        // Both bounds are inclusive, so 1 to 10 covers ten hours.
        return (double) in / (to - from + 1);
    }

	/**
	 * Names the moon phases a fish bites under (0 = full, 4 = new): {@code full_moon},
	 * {@code new_moon} or {@code moons}; null when no phase or all eight are given.
	 */
    public static @Nullable String moonOf(List<Integer> phases) {
		// Eight or more phases count as every phase.
		if (phases.isEmpty() || phases.size() >= 8) return null;
		if (phases.size() == 1 && phases.get(0) == 0) return "full_moon";
		if (phases.size() == 1 && phases.get(0) == 4) return "new_moon";
		return "moons";
    }

	/** How strong a big catch of this kind is, 1 to 5, from its top weight. */
    public static int bigPower(Item kind) {
        // 80% of the top weight is the measure. For example, a top of 30 kg gives 24, which is
        // power 3.
        double weight = Catches.maxWeight(kind) * 0.8;
        return weight < 1.5 ? 1 : weight < 6.0 ? 2 : weight < 25.0 ? 3 : weight < 100.0 ? 4 : 5;
    }

    /** The strength wanted for this kind: one below its big power, never under 2. */
    public static int strengthFor(Item kind) {
        // For example, power 5 wants 4, and power 1 or 2 wants 2.
        return Math.max(2, bigPower(kind) - 1);
    }

	/** The lowest angler level at which this kind's lightest weight comes, capped at the top level. */
    public static int levelFor(Item kind) {
        double min = Catches.minWeight(kind);
        // If no level brings the lightest weight, the top level is returned.
        for (int level = 1; level <= AnglerProgress.MAX_LEVEL; level++)
            if (AnglerProgress.comes(min, level)) return level;
        return AnglerProgress.MAX_LEVEL;
    }

	/** The kind as a plain stack. */
    public static ItemStack stack(Item kind) {
        return new ItemStack(kind);
    }
}
