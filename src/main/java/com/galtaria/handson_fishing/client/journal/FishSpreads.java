/*
 * Gathers every fish the guide lists, plus caught kinds with traits the guide lacks, into habitat
 * groups; it cuts each group into runs of twelve and draws the waters index, the tile grids, and
 * the two pages of each fish onto a PageCanvas. Callers build groups first, then runs from them,
 * then hand both to the drawing methods. Pages join one another through string link keys: INDEX,
 * gridKey and key. Each check against where the player stands reads the live client level and
 * player on every call. Biome paths are kept in one static cache that is rebuilt whenever the
 * level object changes.
 */
package com.galtaria.handson_fishing.client.journal;

import com.galtaria.diegesis.api.client.book.PageCanvas;
import com.galtaria.handson_fishing.angler.AnglerProgress;
import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.angler.FishGuide;
import com.galtaria.handson_fishing.angler.FishGuide.Habitat;
import com.galtaria.handson_fishing.angler.FishTraits;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.registry.FishingItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.Tags;

import org.jetbrains.annotations.Nullable;

/**
 * The fish pages of the angler's journal: the waters index, one grid of
 * tiles per habitat, and a spread for every single fish.
 */
final class FishSpreads {

    /**
     * Fills a grid page: three columns times four rows of tiles is twelve.
     */
    static final int PER_PAGE = 12;

    /**
     * A slice of one group shown on one grid page; first is the index within the group's kinds of
     * its first tile.
     */
    record Run(Group group, int first) {}

    /**
     * here is fixed when groups runs, so it reflects where the player stood at that moment, not at
     * draw time.
     */
    record Group(Habitat place, List<Item> kinds, boolean here) {}

    static final int INDEX_ROWS = 6;
    static final String INDEX = "fish:index";
    private static final int COLUMNS = 3;
    private static final float TILE = 16;
    private static final float PITCH = TILE + 1;
    private static final float TILES_TOP = 13f;
    private static final float ROW_TOP = 15f;
    private static final float ROW_PITCH = 10.5f;
    private static final float ROW_HIGH = 10f;

    /**
     * Margin kept clear beside the spine on left pages.
     */
    private static final float FOLD = 5f;
    /**
     * Opaque black, the colour used for silhouettes of uncaught fish.
     */
    private static final int SHAPE = 0xFF000000;
    /**
     * Freshness at or above this reads fresh; from BORED up to this it reads tired; below BORED it
     * reads bored.
     */
    private static final double FRESH = 0.8;
    private static final double BORED = 0.4;
    private static final int STALE = 0xFFA0402A;
    private static final float FACT_SCALE = 0.5f;
    /**
     * Block height a player must be below in the overworld to count as in a cave.
     */
    private static final int CAVE_BELOW = 50;
    private static final String JOURNAL = "journal.handson_fishing.";

    /** Fish grouped by habitat, each sorted by level then name; habitats around the player come first. */
    static List<Group> groups(AnglerProgress progress) {
        // Every guided fish, plus caught kinds with traits that the guide does not list.
        Set<Item> pool = new LinkedHashSet<>(FishGuide.kinds());
        // The LinkedHashSet keeps guide order first and drops duplicates, so a caught kind already
        // in the guide is added only once.
        for (Item kind : progress.caughtKinds()) {
            if (!pool.contains(kind) && FishTraits.of(kind) != null) {
                pool.add(kind);
            }
        }
        // EnumMap iterates in Habitat declaration order, so that order is kept within the local
        // groups and within the rest. A habitat gets an entry only when a fish is added to it, so
        // no group is ever empty.
        Map<Habitat, List<Item>> groups = new EnumMap<>(Habitat.class);
        for (Item kind : pool) {
            groups.computeIfAbsent(FishGuide.entry(kind).habitat(), h -> new ArrayList<>()).add(kind);
        }
        List<Group> ours = new ArrayList<>();
        List<Group> rest = new ArrayList<>();
        groups.forEach((habitat, fish) -> {
            // Sorts by angler level, then by display name, which breaks ties at equal level.
            fish.sort(Comparator.<Item>comparingInt(FishGuide::levelFor)
                    .thenComparing(f -> new net.minecraft.world.item.ItemStack(f).getHoverName().getString()));
            boolean mine = livesHere(habitat);
            (mine ? ours : rest).add(new Group(habitat, List.copyOf(fish), mine));
        });
        // Groups around the player come first, then the rest, each part still in habitat order.
        ours.addAll(rest);
        return ours;
    }

    /**
     * The waters, cut where the page is cut: a big waters spills over
     * several grid pages, so every page needs to know which part it shows.
     */
    static List<Run> runs(List<Group> groups) {
        // One run per started block of twelve: a group of 25 kinds gives runs starting at 0, 12
        // and 24.
        List<Run> runs = new ArrayList<>();
        for (Group group : groups) {
            for (int part = 0; part < group.kinds().size(); part += PER_PAGE) {
                runs.add(new Run(group, part));
            }
        }
        return runs;
    }

    /** The biome the player stands in, with a cave suffix; empty without a level. */
    static Object here() {
        // Gives the biome key text plus ":cave" when inCave holds; with no level or player it
        // gives an empty string.
        Holder<Biome> biome = biome();
        if (biome == null) return "";
        return biome.unwrapKey().map(Object::toString).orElse("") + (inCave() ? ":cave" : "");
    }

    /** Whether the fish lives where the player stands: a place naming a known biome decides, else its habitat. */
    static boolean livesHere(Item kind) {
        // Each place is a dotted string; the text after the last dot is taken as a biome path.
        // With no dot, lastIndexOf gives -1 and the whole string is used.
        FishGuide.Entry entry = FishGuide.entry(kind);
        Holder<Biome> biome = biome();
        if (biome == null) return false;
        for (String place : entry.places()) {
            String mark = place.substring(place.lastIndexOf('.') + 1);
            // Only paths are compared, not namespaces, so a place ending in ".plains" matches any
            // registered biome whose path is plains.
            if (biomeNames().contains(mark)) {
                // The first place naming a registered biome decides on its own.
                return biome.unwrapKey().map(k -> k.identifier().getPath().equals(mark)).orElse(false);
            }
        }
        // No place named a known biome, so the habitat tests decide.
        return livesHere(entry.habitat());
    }

    /**
     * Decides from the biome tags at the player's block position. The switch has no default, so it
     * must cover every Habitat constant to compile.
     */
    static boolean livesHere(Habitat habitat) {
        Holder<Biome> biome = biome();
        if (biome == null) return false;
        // Beaches count as sea, so sea fish show as local on a shore.
        boolean sea = biome.is(BiomeTags.IS_OCEAN) || biome.is(BiomeTags.IS_BEACH);
        return switch (habitat) {
            case SEA -> sea;
            case COLD_SEA -> sea && biome.is(Tags.Biomes.IS_COLD);
            // Any sea or beach that is not tagged hot counts, so cold seas count too.
            case COOL_SEA -> sea && !biome.is(Tags.Biomes.IS_HOT);
            // Fresh water is taken to be any land biome except deserts and jungles.
            case FRESH -> !sea && !biome.is(Tags.Biomes.IS_DESERT) && !biome.is(BiomeTags.IS_JUNGLE);
            case SWAMP -> biome.is(Tags.Biomes.IS_SWAMP);
            case JUNGLE -> biome.is(BiomeTags.IS_JUNGLE);
            case MUSHROOM -> biome.is(Tags.Biomes.IS_MUSHROOM);
            case DRY -> biome.is(Tags.Biomes.IS_DRY) && !biome.is(Tags.Biomes.IS_COLD);
            case UNDERGROUND -> inCave();
            // Lava fish are local anywhere in the Nether, whatever the biome.
            case LAVA -> Minecraft.getInstance().level != null
                    && Minecraft.getInstance().level.dimension() == Level.NETHER;
            case ANY -> true;
        };
    }

    /** In the overworld, below the cave depth and with no sky overhead. */
    private static boolean inCave() {
        // The player must be in the overworld, below Y 50, and unable to see the sky. A Y of 49
        // under a roof counts; a Y of 49 in an open pit does not.
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.level.dimension() != Level.OVERWORLD) {
            return false;
        }
        var pos = mc.player.blockPosition();
        return pos.getY() < CAVE_BELOW && !mc.level.canSeeSky(pos);
    }

    // Biome paths of the current level, cached until the level changes.
    private static Set<String> biomeNames = Set.of();
    /**
     * Holds the level object the cache was built from; identity is compared, so a new level object
     * after a rejoin or dimension change forces a rebuild.
     */
    private static Object biomesOf;

    private static Set<String> biomeNames() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return Set.of();
        if (biomesOf != mc.level) {
            Set<String> names = new HashSet<>();
            // Collects only the path of each registered biome id, which livesHere compares against
            // place suffixes.
            mc.level.registryAccess().lookupOrThrow(Registries.BIOME).keySet().forEach(id -> names.add(id.getPath()));
            biomeNames = Set.copyOf(names);
            biomesOf = mc.level;
        }
        return biomeNames;
    }

    /**
     * Null when no level or no player exists; every caller checks for null before using it.
     */
    private static Holder<Biome> biome() {
        Minecraft mc = Minecraft.getInstance();
        return mc.level == null || mc.player == null ? null
                : mc.level.getBiome(mc.player.blockPosition());
    }

    /**
     * Where the fish lives: its places that have a translation, or else its
     * habitat, followed by the times it bites.
     */
    static MutableComponent where(Item kind) {
        // Joins the translated places with commas. Places without a translation are skipped, and
        // the habitat name is used when none are left. The bite times follow a semicolon: two
        // places and two times give "A, B; T1, T2".
        FishGuide.Entry entry = FishGuide.entry(kind);
        MutableComponent text = Component.empty();
        Language language = Language.getInstance();
        for (String place : entry.places()) {
            if (language.has(place)) {
                // The first appended sibling is an empty component, so the list never opens with a
                // comma; after that the sibling list is non-empty and each later place gets ", ".
                text.append(text.getSiblings().isEmpty() ? Component.empty() : Component.literal(", "))
                        .append(Component.translatable(place));
            }
        }
        if (text.getSiblings().isEmpty()) {
            text.append(Component.translatable(entry.habitat().key()));
        }
        // The first time is preceded by "; " and each later one by ", ", under the key "when."
        // plus the raw time name.
        for (int i = 0; i < entry.when().size(); i++) {
            text.append(Component.literal(i == 0 ? "; " : ", "))
                    .append(Component.translatable(JOURNAL + "when." + entry.when().get(i)));
        }
        return text;
    }

    /** The name of the mod a fish comes from, or null for vanilla fish. */
    static @Nullable Component modOf(Item kind) {
        // Vanilla ids and ids missing from the registry give null, so no mod line is shown.
        Identifier id = BuiltInRegistries.ITEM.getKey(kind);
        if (id == null || id.getNamespace().equals("minecraft")) return null;
        // Falls back to the bare namespace when no loaded mod has that id.
        String name = ModList.get().getModContainerById(id.getNamespace())
                .map(mod -> mod.getModInfo().getDisplayName()).orElse(id.getNamespace());
        return Component.literal(name).withStyle(ChatFormatting.BLUE, ChatFormatting.ITALIC);
    }

    /** The link key of a fish's own spread. */
    static String key(Item kind) {
        // The registry id follows the prefix, as in "fish:minecraft:cod".
        return "fish:" + BuiltInRegistries.ITEM.getKey(kind);
    }

    /** The link key of a grid spread. */
    static String gridKey(int part) {
        // The part is a number given by the caller, as in "fish:grid:0". In the index it is looked
        // up per habitat in gridOf.
        return "fish:grid:" + part;
    }

    /** The waters index: one row per habitat group, linking to its grid. */
    static void index(PageCanvas canvas, List<Group> groups, int firstRow, Map<Habitat, Integer> gridOf,
                      int caught, int all, AnglerProgress progress) {
        float x;
        float width;
        // The left page holds the contents link and the title with caught over all; the right page
        // holds only the waters heading. Each side sets its own x and width so the rows stay clear
        // of the spine.
        if (canvas.leftPage()) {
            AnglerJournal.contentsLink(canvas);
            Ink.heading(canvas, Component.translatable(JOURNAL + "fish.title",
                    caught, all), 14, canvas.width() - 7, 4, 0.7f);
            x = 5;
            width = canvas.width() - FOLD - x - 3;
        } else {
            Ink.rightHeading(canvas, Component.translatable(JOURNAL + "waters"), 4, 0.7f);
            x = canvas.left() + 3;
            width = canvas.width() - x - 3;
        }
        // firstRow is the index in groups of the first row. Rows stop at INDEX_ROWS or at the end of
        // the list, whichever comes first.
        for (int i = 0; i < INDEX_ROWS && firstRow + i < groups.size(); i++) {
            Group group = groups.get(firstRow + i);
            float y = ROW_TOP + i * ROW_PITCH;
            // A hovered row is filled with a translucent tint instead of the well colour.
            boolean hot = canvas.hovered(x, y, width, ROW_HIGH);
            canvas.rect(x, y, width, ROW_HIGH, hot ? 0x3A5A3C18 : Ink.WELL, 0);
            canvas.item(new ItemStack(group.place().icon()), x + 1, y + 1, 8);
            if (group.here()) {
                // Marks the waters around the player.
                canvas.rect(x + 8.5f, y + 0.5f, 2, 2, Ink.WATER, 2);
            }
            // The tally turns gold only when every kind in the group is caught; the mask drops the
            // alpha byte, leaving the RGB colour the style takes.
            int got = progress.kindsOf(group.kinds());
            Component tally = Component.literal(got + "/" + group.kinds().size()).withStyle(style ->
                    style.withColor((got == group.kinds().size() ? Ink.GOLD : Ink.SOFT) & 0x00FFFFFF));
            float tallyWidth = canvas.measure(tally, 0.45f);
            canvas.text(tally, x + width - tallyWidth - 1.5f, y + 3.2f, 0.45f);
            Component waters = Component.translatable(group.place().key());
            // The name wraps to at most two lines in the width left after the icon and the tally.
            canvas.wrapped(waters, x + 11, y + 1, width - 13.5f - tallyWidth, 0.42f, 2);
            List<Component> tip = new ArrayList<>(List.of(waters, Component.translatable(
                    JOURNAL + "waters.caught", got, group.kinds().size()).withStyle(ChatFormatting.GRAY)));
            if (group.here()) {
                tip.add(Component.translatable(JOURNAL + "here").withStyle(ChatFormatting.DARK_AQUA));
            }
            canvas.tooltip(x, y, width, ROW_HIGH, tip);
            // gridOf must hold an entry for every habitat shown here. A missing entry fails when
            // it is unboxed.
            canvas.link(x, y, width, ROW_HIGH, gridKey(gridOf.get(group.place())));
        }
    }

    /** One page of a habitat's fish grid; a left page links back to the index or the contents. */
    static void grid(PageCanvas canvas, Run run, AnglerProgress progress, String backTo) {
        // A null run draws nothing, so pages past the last run stay blank.
        if (run == null) return;
        Group group = run.group();
        float x = canvas.leftPage() ? 14 : canvas.left() + 3;
        // A left page stops short of the spine; a right page stops at Ink.RIBBON_LEFT.
        float right = canvas.leftPage() ? canvas.width() - FOLD - 2 : Ink.RIBBON_LEFT;
        if (canvas.leftPage()) backLink(canvas, backTo);
        canvas.item(new ItemStack(group.place().icon()), x, 3, 7);
        int got = progress.kindsOf(group.kinds());
        Component tally = Component.literal(got + "/" + group.kinds().size()).withStyle(style ->
                style.withColor((got == group.kinds().size() ? Ink.GOLD : Ink.SOFT) & 0x00FFFFFF));
        float tallyWidth = canvas.measure(tally, 0.45f);
        canvas.text(tally, right - tallyWidth, 5, 0.45f);
        Ink.heading(canvas, Component.translatable(group.place().key()),
                x + 9, right - tallyWidth - 2, 4, 0.6f);
        float open = canvas.leftPage() ? canvas.width() - FOLD : canvas.width() - canvas.left();
        // Centres the grid: three tiles of pitch 17 span 50 units, the last gap dropped, inside
        // the open width of the page.
        float x0 = canvas.left() + (open - (COLUMNS * PITCH - 1)) / 2f;
        List<Item> kinds = group.kinds();
        // Draws up to twelve kinds from run.first(). Tile 7 falls in column 1, row 2, at x0 + 17
        // and y 13 + 34 = 47.
        for (int i = 0; i < PER_PAGE && run.first() + i < kinds.size(); i++) {
            Item kind = kinds.get(run.first() + i);
            tile(canvas, kind, progress.record(kind),
                    x0 + (i % COLUMNS) * PITCH, TILES_TOP + (i / COLUMNS) * PITCH);
        }
    }

    private static void backLink(PageCanvas canvas, String backTo) {
        // Backs out to the waters index when the grid was reached from it, otherwise to the
        // contents.
        if (backTo.equals(INDEX)) {
            float size = 8;
            canvas.item(new ItemStack(Items.WATER_BUCKET), 3, 3, size);
            canvas.tooltip(3, 3, size, size, List.of(Component.translatable(JOURNAL + "waters")));
            canvas.link(3, 3, size, size, INDEX);
        } else {
            AnglerJournal.contentsLink(canvas);
        }
    }

    private static void tile(PageCanvas canvas, Item kind, AnglerProgress.Record record, float x, float y) {
        // The hover test runs before drawing so the tile fill and the tooltip agree.
        boolean hot = canvas.hovered(x, y, TILE, TILE);
        canvas.rect(x, y, TILE, TILE, hot ? 0x3A5A3C18 : Ink.WELL, 0);
        ItemStack stack = new ItemStack(kind);
        if (record != null) {
            canvas.item(stack, x + 1, y + 1, TILE - 2);
            // One gold dot per star, two units apart along the bottom edge, capped at
            // Catches.MAX_STARS.
            for (int star = 0; star < Math.min(Catches.MAX_STARS, record.stars()); star++) {
                canvas.rect(x + 2 + star * 2, y + TILE - 2, 1, 1, Ink.GOLD, 2);
            }
        } else {
            // Uncaught fish show only their outline.
            canvas.silhouette(stack, x + 1, y + 1, TILE - 2, SHAPE);
        }
        // Marks fish that live where the player stands.
        boolean lives = livesHere(kind);
        // A small water-coloured mark in the top right corner.
        if (lives) {
            canvas.rect(x + TILE - 3, y + 1, 2, 2, Ink.WATER, 2);
        }
        // The link is registered on every tile, hovered or not; the tooltip below is built only
        // while hovered.
        canvas.link(x, y, TILE, TILE, key(kind));
        if (!hot) return;
        List<Component> tip = new ArrayList<>();
        tip.add(stack.getHoverName());
        tip.add(where(kind).withStyle(ChatFormatting.GRAY));
        if (lives) tip.add(Component.translatable(JOURNAL + "here").withStyle(ChatFormatting.DARK_AQUA));
        Component mod = modOf(kind);
        if (mod != null) tip.add(mod);
        canvas.tooltip(x, y, TILE, TILE, tip);
    }

    /** The fish left-hand page: the true picture when caught, a silhouette otherwise. */
    static void fishLeft(PageCanvas canvas, Item kind, AnglerProgress.Record record, int part) {
        // The cod icon links back to the grid page given by part.
        backToGrid(canvas, part);
        float middle = canvas.middle();
        // A caught fish is drawn with its best weight written onto the stack.
        ItemStack stack = new ItemStack(kind);
        boolean caught = record != null;
        // The weight is written onto the stack only when a best weight above zero exists. The
        // ratio is best over the kind's maximum, or 0 when that maximum is not positive. The last
        // argument is true once the stars reach the maximum.
        if (caught && record.best() > 0) {
            double limit = Catches.maxWeight(kind);
            Catches.write(stack, record.best(),
                    limit > 0 ? (record.best() / limit) : 0, record.stars() >= Catches.MAX_STARS);
        }
        float size = 34;
        if (caught) {
            canvas.item(stack, middle - size / 2, 10, size);
            canvas.tooltip(middle - size / 2, 10, size, size, stack);
        } else {
            canvas.silhouette(stack, middle - size / 2, 10, size, SHAPE);
        }
        // A fresh stack supplies the name, so the written weight data does not affect the title.
        canvas.centred(new ItemStack(kind).getHoverName().copy(), 48, 0.8f);
        if (caught) {
            canvas.centred(AnglerJournal.stars(record.stars()), 57, 0.75f);
            // With a recorded weight it shows the best in pounds and the catch count, otherwise
            // only the count.
            Component line = record.best() > 0
                    ? Component.translatable(JOURNAL + "best", pounds(record.best()), record.count())
                    : Component.translatable(JOURNAL + "times", record.count());
            canvas.centred(line.copy().withStyle(style -> style.withColor(Ink.SOFT & 0xFFFFFF)), 65, 0.5f);
            freshness(canvas, kind);
        } else {
            canvas.centred(Component.translatable(JOURNAL + "not_caught")
                    .withStyle(style -> style.withColor(Ink.SOFT & 0xFFFFFF)), 58, 0.55f);
        }
    }

    /** The fish right-hand page: where it lives, the rod it needs, the angler level and a tip. */
    static void fishRight(PageCanvas canvas, Item kind) {
        // The hook strength picks the rod line and icon, the level picks the angler line, and the
        // big-fish power picks the tip.
        FishGuide.Entry entry = FishGuide.entry(kind);
        int power = FishGuide.strengthFor(kind);
        int level = FishGuide.levelFor(kind);
        int bigPower = FishGuide.bigPower(kind);
        // Power 2 or less gives small, 4 or more gives big, and exactly 3 gives middle.
        String trick = bigPower <= 2 ? "small" : bigPower >= 4 ? "big" : "middle";
        float y = 15;
        MutableComponent where = where(kind);
        if (livesHere(kind)) {
            where.append(Component.literal(" "))
                    .append(Component.translatable(JOURNAL + "here.short")
                            .withStyle(style -> style.withColor(Ink.WATER & 0xFFFFFF)));
        }
        y = fact(canvas, new ItemStack(entry.habitat().icon()),
                Component.translatable(JOURNAL + "where"), where, y);
        // For power 5 or more without Aquaculture loaded the key gains "_alone", as in
        // "rod.5_alone".
        y = fact(canvas, rodIcon(power), Component.translatable(JOURNAL + "rod"),
                Component.translatable(JOURNAL + "rod." + power
                        + (power >= 5 && !Aquaculture.loaded() ? "_alone" : "")), y);
        // Level 1 or below reads as open to any angler.
        y = fact(canvas, new ItemStack(Items.EXPERIENCE_BOTTLE), Component.translatable(JOURNAL + "angler"),
                level <= 1 ? Component.translatable(JOURNAL + "level.any")
                        : Component.translatable(JOURNAL + "level.from", level), y);
        fact(canvas, tipIcon(trick), Component.translatable(JOURNAL + "tip"),
                Component.translatable(JOURNAL + "tip." + trick), y);
    }

    /**
     * Draws a label, an icon and up to three wrapped lines, then returns where the next fact
     * starts. With text 10 high the next fact starts 17 lower; short text still advances at least
     * 15. The tooltip covers the same block, at least 16 high.
     */
    private static float fact(PageCanvas canvas, ItemStack icon, Component what, Component text, float y) {
        float x = canvas.left() + 3;
        canvas.item(icon, x, y + 2, 12);
        float textX = x + 15;
        float width = canvas.width() - textX - 3;
        canvas.text(what.copy().withStyle(style -> style.withColor(Ink.SOFT & 0xFFFFFF)), textX, y, 0.45f);
        float high = canvas.wrapped(text, textX, y + 5, width, FACT_SCALE, 3);
        canvas.tooltip(x, y, canvas.width() - x, Math.max(16, high + 6),
                List.of(what.copy().withStyle(ChatFormatting.YELLOW), text));
        return y + Math.max(15, high + 7);
    }

    private static void backToGrid(PageCanvas canvas, int part) {
        float size = 8;
        canvas.item(new ItemStack(Items.COD), 3, 3, size);
        canvas.tooltip(3, 3, size, size, List.of(Component.translatable(JOURNAL + "fish.back")));
        canvas.link(3, 3, size, size, gridKey(part));
    }

    /**
     * Reads freshness from AnglerProgress.client() rather than from a passed progress, using the
     * game time or 0 without a level.
     */
    private static void freshness(PageCanvas canvas, Item kind) {
        Minecraft mc = Minecraft.getInstance();
        long now = mc.level == null ? 0 : mc.level.getGameTime();
        double value = AnglerProgress.client().freshness(kind, now);
        // Bands: 0.9 is fresh in water colour, 0.5 is tired in gold, 0.2 is bored in the stale
        // red.
        String key = value >= FRESH ? "fresh" : value >= BORED ? "tired" : "bored";
        int colour = value >= FRESH ? Ink.WATER : value >= BORED ? Ink.GOLD : STALE;
        canvas.centred(Component.translatable(JOURNAL + "freshness." + key)
                .withStyle(style -> style.withColor(colour & 0x00FFFFFF)), 71, 0.45f);
        // The tooltip spans the full page width up to the fold, on a thin strip around the
        // freshness line.
        canvas.tooltip(0, 70, canvas.width() - FOLD, 5,
                List.of(Component.translatable(JOURNAL + "freshness.how").withStyle(ChatFormatting.GRAY)));
    }

    // --- Small numbers and small icons -----------------------------------

    /** The weight written the way catches show it. */
    static String pounds(double kilograms) {
        return Catches.pounds(kilograms);
    }

    private static ItemStack rodIcon(int power) {
        // Power 2 shows the mod's rod, 3 iron and 4 diamond. Any other power, including 1, shows
        // the neptunium ingot when the registry yields a real item for that id, else diamond.
        return switch (power) {
            case 2 -> new ItemStack(FishingItems.ROD.get());
            case 3 -> new ItemStack(Items.IRON_INGOT);
            case 4 -> new ItemStack(Items.DIAMOND);
            default -> {
                Item neptunium = BuiltInRegistries.ITEM.getValue(
                        Identifier.fromNamespaceAndPath("aquaculture", "neptunium_ingot"));
                yield new ItemStack(neptunium != null && neptunium != Items.AIR ? neptunium : Items.DIAMOND);
            }
        };
    }

    private static ItemStack tipIcon(String trick) {
        // Takes the trick names made in fishRight. Any name other than small or big, here only
        // middle, asks GuideSpreads for the aquaculture worm, with the spider eye passed
        // alongside.
        return switch (trick) {
            case "small" -> new ItemStack(FishingItems.QUILL_FLOAT.get());
            case "big" -> new ItemStack(FishingItems.BRAIDED_LINE.get());
            default -> GuideSpreads.item("aquaculture", "worm", Items.SPIDER_EYE);
        };
    }

}
