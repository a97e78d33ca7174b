/*
 * Builds the Angler's Journal for the book framework and draws the pages of its contents spread.
 * pages() returns a cached list unless the progress data, language, FishSpreads.here() or
 * FishGuide.version() has changed; on a rebuild it lays out the contents, the two guide chapters,
 * a fish index when there is more than one group, the grid spreads and one spread per fish kind.
 * Each spread stores its left and right drawer lambdas in two maps under its page key, and
 * leftDrawer/drawer look them up there, so drawers exist only for keys made by the latest pages()
 * call. current() picks a guide chapter to open for a new angler.
 */
package com.galtaria.handson_fishing.client.journal;

import com.galtaria.diegesis.api.client.StationView;
import com.galtaria.diegesis.api.client.book.BookPage;
import com.galtaria.diegesis.api.client.book.BookPageDrawer;
import com.galtaria.diegesis.api.client.book.BookSource;
import com.galtaria.diegesis.api.client.book.BookStyle;
import com.galtaria.diegesis.api.client.book.PageCanvas;
import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.angler.AnglerProgress;
import com.galtaria.handson_fishing.angler.FishGuide;
import com.galtaria.handson_fishing.angler.LevelGates;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodData;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Assembles the Angler's Journal as spreads, each a {@link BookPage} whose two sides are drawn by
 * callbacks kept here by page key:
 *
 * <pre>contents &rarr; the guide &rarr; the fish index &rarr; one spread per fish</pre>
 */
public final class AnglerJournal implements BookSource {

    /**
     * Journal textures on the default style, with search turned off.
     */
    public static final BookStyle STYLE = BookStyle.DEFAULT
            .withTextures(HandsOnFishing.id("textures/entity/journal.png"),
                    HandsOnFishing.id("textures/entity/journal_paper.png"))
            .withSearch(false);

    /**
     * Namespace for memory(), giving "handson_fishing:journal".
     */
    private static final String KEY = "handson_fishing";
    /**
     * Prefix for every journal translation key used here.
     */
    private static final String JOURNAL = "journal.handson_fishing.";
    /**
     * Serves both as the contents spread's page key and as the suffix of its translation key.
     */
    private static final String CONTENTS = "contents";
    private static final ChatFormatting DONE = ChatFormatting.GOLD;

    /** Chapter tiles on the contents: their width, and the height of a row. */
    private static final float TILE_WIDE = 31.0f;
    /**
     * Row pitch: tiles are drawn TILE_HIGH - 1 tall, so rows are one unit apart.
     */
    private static final float TILE_HIGH = 13.0f;
    /** Left margin of the contents' left page. */
    private static final float FOLD = 5.0f;

    /**
     * Cache keys for the last build; all start null, and since language.equals(null) is false, the
     * first pages() call always builds.
     */
    private Object builtFrom;
    private String builtIn;
    private Object builtHere;
    private Object builtKinds;
    /**
     * Empty until the first build, then the immutable list from the latest build.
     */
    private List<BookPage> pages = List.of();

    /** Drawers of each spread's two pages, by page key. */
    private final Map<Object, BookPageDrawer> lefts = new HashMap<>();
    /**
     * Both drawer maps are cleared and refilled on each rebuild.
     */
    private final Map<Object, BookPageDrawer> rights = new HashMap<>();

    @Override
    public List<BookPage> pages(StationView station) {
        AnglerProgress progress = AnglerProgress.client();
        String language = Minecraft.getInstance().getLanguageManager().getSelected();
        Object here = FishSpreads.here();
        Object book = FishGuide.version();
        // Progress data and guide version are compared by identity, so a fresh object forces a
        // rebuild even if its contents are equal; language and here use equals.
        if (progress.data() == builtFrom && language.equals(builtIn) && here.equals(builtHere) && book == builtKinds) {
            return pages;
        }
        builtFrom = progress.data();
        builtIn = language;
        builtHere = here;
        builtKinds = book;
        // Drop drawers of the previous build so keys of spreads that no longer exist stop
        // resolving.
        lefts.clear();
        rights.clear();

        List<BookPage> built = new ArrayList<>();
        List<FishSpreads.Group> groups = FishSpreads.groups(progress);
        // Kinds are flattened in group order; this order drives the index totals, the door icons
        // and the per-fish spreads.
        List<Item> kinds = groups.stream().flatMap(g -> g.kinds().stream()).toList();
        boolean indexed = groups.size() > 1; // Several waters: say what there is, and where.

        // Where the contents' fish door leads: the index when indexed, else the first grid spread.
        String door = indexed ? "fish:index" : FishSpreads.gridKey(0);
        // Contents: the angler's file on the left, the guide chapters on the right.
        built.add(spread(CONTENTS, (page, left) -> contentsLeft(page, progress, kinds, door),
                (page, left) -> contentsRight(page, progress)));
        // Guide chapter spreads follow the contents in a fixed order.
        built.add(spread(GuideSpreads.Chapter.FIRST_ROD.pageKey(), (page, left) -> GuideSpreads.firstRodLeft(page),
                (page, left) -> GuideSpreads.firstRodRight(page)));
        built.add(spread(GuideSpreads.Chapter.BUILD.pageKey(), (page, left) -> GuideSpreads.buildLeft(page),
                (page, left) -> GuideSpreads.buildRight(page)));

        // Find the grid spread of each water and each kind, then add the index and the grids.
        List<FishSpreads.Run> runs = FishSpreads.runs(groups);
        // Two runs share one grid spread, so a run's spread is run / 2 (runs 0,1,2,3,4 land on
        // spreads 0,0,1,1,2); putIfAbsent keeps each water's earliest spread.
        Map<FishGuide.Habitat, Integer> waterAt = new EnumMap<>(FishGuide.Habitat.class);
        Map<Item, Integer> kindAt = new HashMap<>();
        for (int run = 0; run < runs.size(); run++) {
            FishSpreads.Run r = runs.get(run);
            waterAt.putIfAbsent(r.group().place(), run / 2);
            List<Item> groupKinds = r.group().kinds();
            // Each run shows up to PER_PAGE kinds from first on, clamped to the group size; with a
            // page size of 12 and 20 kinds, the run starting at 12 covers kinds 12 to 19.
            for (int i = r.first(); i < Math.min(groupKinds.size(), r.first() + FishSpreads.PER_PAGE); i++) {
                kindAt.put(groupKinds.get(i), run / 2);
            }
        }
        if (indexed) {
            // Computed once per build and captured by both index drawers.
            int caught = progress.kindsOf(kinds);
            // Both halves share one renderer; the right side starts at row INDEX_ROWS to continue
            // the left.
            built.add(spread("fish:index",
                    (page, left) -> FishSpreads.index(page, groups, 0, waterAt, caught, kinds.size(), progress),
                    (page, left) -> FishSpreads.index(page, groups, FishSpreads.INDEX_ROWS, waterAt, caught, kinds.size(), progress)));
        }
        // Grid pages link back to the index when there is one, else to the contents.
        String back = indexed ? "fish:index" : CONTENTS;
        // Runs are paired left and right; with 5 runs this makes spreads 0 to 2, and the last
        // spread's right side gets null.
        for (int spread = 0; spread * 2 < runs.size(); spread++) {
            FishSpreads.Run left = runs.get(spread * 2);
            FishSpreads.Run right = spread * 2 + 1 < runs.size() ? runs.get(spread * 2 + 1) : null;
            built.add(spread(FishSpreads.gridKey(spread),
                    (page, side) -> FishSpreads.grid(page, left, progress, back),
                    (page, side) -> FishSpreads.grid(page, right, progress, back)));
        }

        // One spread per fish kind.
        for (Item kind : kinds) {
            // The record is read now and captured, so the spread reflects progress as of this
            // build.
            AnglerProgress.Record caught = progress.record(kind);
            // A kind found in no run points to grid spread 0.
            int grid = kindAt.getOrDefault(kind, 0);
            built.add(spread(FishSpreads.key(kind), (page, left) -> FishSpreads.fishLeft(page, kind, caught, grid),
                    (page, side) -> FishSpreads.fishRight(page, kind)));
        }

        // Cached for the unchanged case at the top.
        pages = List.copyOf(built);
        return pages;
    }

    /** A live spread: two drawers and a key that finds them again. */
    private BookPage spread(String key, BookPageDrawer left, BookPageDrawer right) {
        // Registering under an existing key replaces its drawers.
        lefts.put(key, left);
        rights.put(key, right);
        // Every spread uses a paper icon and an empty list.
        return new BookPage(key, new ItemStack(Items.PAPER), List.of());
    }

    /**
     * Tells the framework to draw two-page spreads via leftDrawer and drawer.
     */
    @Override
    public boolean spreads() {
        return true;
    }

    @Override
    public BookPageDrawer leftDrawer(BookPage page) {
        // Null for any key not registered by the latest pages() call, including before the first
        // one.
        return lefts.get(page.key());
    }

    @Override
    public BookPageDrawer drawer(BookPage page) {
        return rights.get(page.key());
    }

    @Override
    public boolean marksReady() {
        return false;
    }

    @Override
    public boolean sorted() {
        return false;
    }

    /**
     * Built from KEY.
     */
    @Override
    public String memory() {
        return KEY + ":journal";
    }

    @Override
    public boolean openByDefault() {
        return true;
    }

    /**
     * Before the first catch or cast: the build chapter if a rod without line is carried, the first-rod
     * chapter if there is no rod at all; otherwise nowhere.
     */
    @Override
    public Object current(StationView station) {
        AnglerProgress progress = AnglerProgress.client();
        // Any catch or a recorded "cast" means no chapter is suggested.
        if (progress.catches() > 0 || progress.did("cast")) {
            return null;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return null;
        }
        boolean hasRod = false;
        var inventory = minecraft.player.getInventory();
        // Scans every slot; the first rod that has line ends the search with null, even if an
        // unstrung rod came earlier.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            var stack = inventory.getItem(i);
            if (!stack.is(FishingItems.ROD.get())) {
                continue;
            }
            hasRod = true;
            if (RodData.hasLine(stack)) {
                return null; // Strung: go and cast it, don't send them back to read.
            }
        }
        // Reached only when no carried rod had line: BUILD if a rod was seen, FIRST_ROD if none.
        return hasRod ? GuideSpreads.Chapter.BUILD.pageKey() : GuideSpreads.Chapter.FIRST_ROD.pageKey();
    }

    /** A small journal icon in the corner that links back to the contents. */
    static void contentsLink(PageCanvas page) {
        ItemStack journal = new ItemStack(FishingItems.JOURNAL.get());
        float side = 8.0f;
        // Icon, tooltip and link all share the same 8-unit square at (3, 3).
        page.item(journal, 3.0f, 3.0f, side);
        page.tooltip(3.0f, 3.0f, side, side, List.of(Component.translatable(JOURNAL + CONTENTS)));
        page.link(3.0f, 3.0f, side, side, CONTENTS);
    }

    /** Level, rank, catch tallies and the door to the fish. */
    private static void contentsLeft(PageCanvas page, AnglerProgress progress, List<Item> kinds, String door) {
        int level = progress.level();
        float left = FOLD;
        float right = 3.0f;
        // With left equal to FOLD, the margin comes off twice: a 60-wide page gives 60 - 5 - 5 - 3
        // = 47.
        float wide = page.width() - FOLD - left - right;

        page.item(new ItemStack(FishingItems.ROD.get()), left, 4.0f, 14);
        page.text(Component.translatable(JOURNAL + "level.title", level), left + 17.0f, 5.0f, 0.75f);
        // Rank name comes from a translation key numbered by level.
        page.text(Component.translatable("rank.handson_fishing." + level).withStyle(ChatFormatting.DARK_AQUA), left + 17.0f, 13.0f, 0.55f);

        // The rank block sits between the header and the rule at y 44.
        rank(page, progress, left, 22.0f, wide);

        Ink.rule(page, left, 44.0f, wide);
        float y = 47.0f;
        // With no catches a message of up to three lines replaces the tallies.
        if (progress.catches() == 0) {
            page.wrapped(Component.translatable(JOURNAL + "no_fish"), left, y + 1.0f, wide, 0.50f, 3);
        } else {
            tally(page, new ItemStack(Items.COD), Component.translatable(JOURNAL + "stat.caught", progress.catches()), left, y, wide);
            tally(page, new ItemStack(Items.ANVIL), Component.translatable(JOURNAL + "stat.heaviest", FishSpreads.pounds(progress.heaviest())), left, y + 8.0f, wide);
            // The giants row appears only once at least one giant has been caught.
            if (progress.giants() > 0) {
                tally(page, new ItemStack(Items.HEART_OF_THE_SEA), Component.translatable(JOURNAL + "stat.giants", progress.giants()), left, y + 16.0f, wide);
            }
        }

        // The fish door sits below the tallies at y 69.
        fishDoor(page, progress, kinds, door, left, 69.0f, wide);
    }

    /** Your level, how much of the next you have done, and what that has bought you. */
    private static void rank(PageCanvas page, AnglerProgress progress, float left, float y, float wide) {
        int level = progress.level();
        // At MAX_LEVEL there are no gates and the bar runs toward 15000 xp.
        boolean top = level >= AnglerProgress.MAX_LEVEL;

        // Gates still missing for the next level; with enough xp the bar waits on the first of them.
        var gates = top ? List.<LevelGates.Need>of() : LevelGates.missing(progress, level + 1);
        // Enough xp for the next level but gates still missing: the bar shows full and the caption
        // names the first missing gate.
        boolean waiting = !gates.isEmpty() && progress.xp() >= AnglerProgress.xpFor(level + 1);
        float share;
        Component caption;
        if (waiting) {
            share = 1.0f;
            // Masking with 0xFFFFFF keeps the RGB of the ink colour and drops its alpha.
            caption = LevelGates.text(gates.get(0)).copy().withStyle(s -> s.withColor(Ink.GOLD & 0xFFFFFF));
        } else if (top && progress.xp() >= 15000) {
            share = 1.0f;
            caption = Component.translatable(JOURNAL + "max").withStyle(DONE);
        } else {
            int from = AnglerProgress.xpFor(level);
            int to = top ? 15000 : AnglerProgress.xpFor(level + 1);
            // Share is progress within the current level: from 1000, to 3000 and 2000 xp give 0.5;
            // an empty or inverted range gives 0.
            share = to > from ? (float) (progress.xp() - from) / (to - from) : 0;
            caption = Component.translatable(JOURNAL + "xp", progress.xp(), to);
        }
        // Gold bar at the top level, water colour below it.
        Ink.bar(page, left, y, wide, share, top ? Ink.GOLD : Ink.WATER);

        List<Component> about = new ArrayList<>(List.of(
                Component.translatable(JOURNAL + "xp.name"),
                Component.translatable(JOURNAL + "xp.how").withStyle(ChatFormatting.GRAY)));
        if (!gates.isEmpty()) {
            about.add(Component.translatable(JOURNAL + "needs", level + 1).withStyle(ChatFormatting.YELLOW));
            gates.forEach(g -> about.add(LevelGates.text(g).copy().withStyle(ChatFormatting.GRAY)));
        }
        // Hovering a 7-high strip starting 2 above the bar shows what xp is and any gates still
        // needed.
        page.tooltip(left, y - 2.0f, wide, 7.0f, about);
        page.wrapped(caption, left, y + 5.0f, wide, 0.45f, 1);

        // Which fish sizes bite at this level.
        page.wrapped(Component.translatable(JOURNAL + bites(level)), left, y + 11.0f, wide, 0.45f, 2);
    }

    private static String bites(int level) {
        // Below the big-kinds level and the biggest-kinds level, fixed keys apply; after that
        // sizeShare chooses: 0.6 gives "comes.medium", and 1 or more gives "comes.any".
        if (level < AnglerProgress.BIG_KINDS_LEVEL) return "comes.no_big_kinds";
        if (level < AnglerProgress.BIGGEST_KINDS_LEVEL) return "comes.no_biggest_kinds";
        double big = AnglerProgress.sizeShare(level);
        return "comes." + (big < 0.5 ? "small" : big < 0.8 ? "medium" : big < 1 ? "large" : "any");
    }

    private static void tally(PageCanvas page, ItemStack icon, Component line, float x, float y, float wide) {
        page.item(icon, x, y, 7);
        page.wrapped(line, x + 9, y + 1.5f, wide - 9, 0.5f, 1);
    }

    /** The door to the fish: the first three kinds and how many kinds have been caught. */
    private static void fishDoor(PageCanvas page, AnglerProgress progress, List<Item> kinds, String door, float x, float y, float wide) {
        float high = 12.0f;
        boolean under = page.hovered(x, y, wide, high);
        // Darker fill while hovered, well colour otherwise.
        page.rect(x, y, wide, high, under ? 0x3A5A3C18 : Ink.WELL, 0);

        // At most three icons, fewer when there are fewer kinds.
        for (int i = 0; i < 3 && i < kinds.size(); i++) {
            ItemStack icon = new ItemStack(kinds.get(i));
            if (progress.record(kinds.get(i)) != null) {
                // Icons step 9 units apart, so the third starts at x + 19.5, clear of the title at
                // x + 30.
                page.item(icon, x + 1.5f + i * 9.0f, y + 2.0f, 8);
            } else {
                // Uncaught kinds show as silhouettes.
                page.silhouette(icon, x + 1.5f + i * 9.0f, y + 2.0f, 8, 0xFF000000);
            }
        }
        page.text(Component.translatable(JOURNAL + "fish.title", progress.kindsOf(kinds), kinds.size()),
                x + 30.0f, y + 3.5f, 0.55f);
        // The whole box links to the door chosen in pages().
        page.link(x, y, wide, high, door);
    }

    /** The guide chapters as linked tiles, two per row. */
    private static void contentsRight(PageCanvas page, AnglerProgress progress) {
        Ink.rightHeading(page, Component.translatable(JOURNAL + "guide"), 4.0f, 0.75f);

        float x0 = page.left() + 2.0f;
        GuideSpreads.Chapter[] chapters = GuideSpreads.Chapter.values();
        for (int i = 0; i < chapters.length; i++) {
            GuideSpreads.Chapter chapter = chapters[i];
            // Column is i % 2 and row i / 2: tile 3 sits at x0 + 32, y 27.
            float x = x0 + (i % 2) * (TILE_WIDE + 1);
            float y = 14.0f + (i / 2) * TILE_HIGH;

            // Undrawn chapters get no hover, a faint silhouette and title, no tick and no link.
            boolean under = chapter.drawn && page.hovered(x, y, TILE_WIDE, TILE_HIGH - 1);
            if (under) {
                page.rect(x, y, TILE_WIDE, TILE_HIGH - 1, Ink.WELL, 0);
            }
            ItemStack icon = chapter.icon.get();
            if (chapter.drawn) {
                page.item(icon, x + 1.0f, y + 1.0f, 10);
            } else {
                page.silhouette(icon, x + 1.0f, y + 1.0f, 10, Ink.FAINT);
            }
            MutableComponent title = chapter.title().copy();
            if (!chapter.drawn) {
                title = title.withStyle(s -> s.withColor(Ink.FAINT & 0xFFFFFF));
            }
            page.wrapped(title, x + 12.5f, y + 2.0f, TILE_WIDE - 13, 0.45f, 2);
            // Tick for a finished chapter.
            if (chapter.drawn && chapter.done.test(progress)) {
                page.text(Component.literal("\u2714").withStyle(ChatFormatting.DARK_GREEN), x + 8.0f, y + 6.5f, 0.5f);
            }
            if (chapter.drawn) {
                page.link(x, y, TILE_WIDE, TILE_HIGH - 1, chapter.pageKey());
            }
        }
    }

    /** Gold stars for the count, then grey ones up to at least four. */
    public static MutableComponent stars(int count) {
        // Two gives two gold and two grey stars; six gives six gold and none grey; a negative
        // count gives four grey.
        int max = Math.max(4, count);
        MutableComponent line = Component.empty();
        line.append(Component.literal("\u2605".repeat(Math.max(0, count))).withStyle(ChatFormatting.GOLD));
        line.append(Component.literal("\u2605".repeat(Math.max(0, max - count))).withStyle(ChatFormatting.DARK_GRAY));
        return line;
    }
}
