package com.galtaria.handson_fishing.client.journal;

import com.galtaria.diegesis.api.client.book.PageCanvas;
import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.angler.AnglerProgress;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodTackle;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/** The Angler's Journal spreads — how the whole chain is actually put together, as drawn pictures. */
final class GuideSpreads {

    /**
     * Prefix shared by every translation key the journal reads here.
     */
    private static final String JOURNAL = "journal.handson_fishing.";
    /**
     * Text scale for step prose, the "or" and the rod's name.
     */
    private static final float STEP_TEXT = 0.50f;

    /** A full cycle of the building loop, and the moments inside it the arrows travel. */
    private static final float BUILD_LOOP = 6.5f;
    /**
     * Part i leaves at 0.6 + 1.3·i and lands 1.0 later: at 1.6, 2.9 and 4.2. The rod then stays
     * whole until the 6.5 loop restarts. GAP exceeds FLIGHT, so flights never overlap.
     */
    private static final float BUILD_START = 0.6f;
    private static final float BUILD_FLIGHT = 1.0f;
    private static final float BUILD_GAP = 1.3f;

    /** The steps, in the order they are taught. */
    enum Chapter {
        /**
         * Declaration order is the numbering: head() prints ordinal + 1, so reordering constants
         * renumbers the chapters. A predicate of p -> false never marks its chapter done.
         */
        FIRST_ROD("first_rod", () -> new ItemStack(Items.CRAFTING_TABLE), true,
                p -> p.did("cast")),
        BUILD("build", GuideSpreads::rigged, true,
                p -> p.did("cast")),
        BAIT("bait", () -> item("aquaculture", "worm", Items.SPIDER_EYE), false,
                p -> false),
        CAST("cast", () -> new ItemStack(FishingItems.CORK_FLOAT.get()), false,
                p -> p.did("cast")),
        STRIKE("strike", () -> new ItemStack(Items.COD), false,
                p -> p.catches() > 0),
        FIGHT("fight", () -> new ItemStack(FishingItems.BRAIDED_LINE.get()), false,
                p -> p.catches() > 0),
        LANDING("landing", () -> item("aquaculture", "fish_fillet_raw", Items.COD), false,
                p -> p.did("fillet") || (!Aquaculture.loaded() && p.catches() > 0)),
        TACKLE("tackle", () -> new ItemStack(FishingItems.WOODEN_REEL.get()), false,
                p -> false),
        SPOONS("spoons", () -> item("handson_fishing", "copper_spoon"), false,
                p -> false),
        WATER("water", () -> new ItemStack(Items.BREAD), false,
                p -> false);

        final String key;
        final Supplier<ItemStack> icon;
        final boolean drawn;
        final Predicate<AnglerProgress> done;

        Chapter(String key, Supplier<ItemStack> icon, boolean drawn, Predicate<AnglerProgress> done) {
            this.key = key;
            this.icon = icon;
            this.drawn = drawn;
            this.done = done;
        }

        String pageKey() {
            return "guide:" + key;
        }

        Component title() {
            return Component.translatable(JOURNAL + "chapter." + key);
        }
    }

    private GuideSpreads() {
    }

    // ------------------------------------------------------------------ shared bits

    /** Chapter head: a link back to the contents, and the numbered title shrunk to fit. */
    static void head(PageCanvas canvas, Chapter chapter) {
        AnglerJournal.contentsLink(canvas);
        // FIRST_ROD becomes "1. " followed by its translated title.
        Component title = Component.literal((chapter.ordinal() + 1) + ". ").append(chapter.title());
        // Runs from x = 14 to seven short of the right edge; Ink.heading shrinks the 0.75 scale if
        // the title is wider.
        Ink.heading(canvas, title, 14, canvas.width() - 7, 4, 0.75f);
    }

    /** A numbered step: the picture beside it, the words after it. Returns the y under the step. */
    static float step(PageCanvas canvas, int number, float y, float pictureWide, Component text) {
        float badgeX = canvas.left() + 2;
        Ink.number(canvas, number, badgeX, y);
        // The ring is 9 wide (RING has nine columns), then a gap of 2, then the caller's picture.
        // With pictureWide 12 the text starts at left + 25.
        float textX = badgeX + 9 + 2 + pictureWide;
        float h = canvas.wrapped(text, textX, y + 1, canvas.width() - textX - 3, STEP_TEXT, 3);
        // At least 13 tall so the 9-high ring and a small icon clear the next step, even for a
        // one-line text.
        return y + Math.max(13, h + 5);
    }

    // ------------------------------------------------------------------ first rod

    /** Both rod recipes side by side, with arrows to the rod they make. */
    static void firstRodLeft(PageCanvas canvas) {
        head(canvas, Chapter.FIRST_ROD);
        float y = 18;
        float cell = 8;
        // Cell 8 gives a pitch of 9, so this grid spans x 5 to 31 and the second spans 38 to 64.
        // The "or" sits centred at 33.5 between them.
        grid(canvas, recipe(HandsOnFishing.id("rod")), 5, y, cell);
        Component or = Component.translatable(JOURNAL + "or");
        float orW = canvas.measure(or, STEP_TEXT);
        canvas.text(or, 33.5f - orW / 2, y + 10, STEP_TEXT);
        grid(canvas, recipe(Identifier.fromNamespaceAndPath("minecraft", "fishing_rod")), 38, y, cell);

        // Both turn into the same working rod — arrows in the journal's ink.
        float outX = 25.5f;
        // With y = 18 and pitch 9: 18 + 27 + 12 = 57, below both grids, which end at y + 26.
        float outY = y + 3 * (cell + 1) + 12;
        // Each arrow leaves from under the middle column of its grid and ends beside the 16-wide
        // rod icon at 25.5, one on the left and one on the right.
        Ink.arrow(canvas, 17, y + 26, 17, outY + 4, outX - 2, outY + 6, Ink.SOFT);
        Ink.arrow(canvas, 50, y + 26, 50, outY + 4, outX + 18, outY + 6, Ink.SOFT);

        ItemStack rod = new ItemStack(FishingItems.ROD.get());
        canvas.item(rod, outX, outY - 2, 16);
        canvas.tooltip(outX, outY - 2, 16, 16, rod);
        canvas.centred(rod.getHoverName(), outY + 16, STEP_TEXT);
    }

    /** The parts that go on the rod, each beside the recipe that makes it. */
    static void firstRodRight(PageCanvas canvas) {
        Ink.rightHeading(canvas, Component.translatable(JOURNAL + "first_rod.parts"), 5, 0.60f);
        float y = 14;
        y = part(canvas, recipe(HandsOnFishing.id("wooden_reel")), y);
        // String has no recipe, so this overload draws only the item, with no grid and no arrow.
        y = part(canvas, new ItemStack(Items.STRING), y);
        part(canvas, recipe(HandsOnFishing.id("cork_float")), y);
    }

    /** A part fastening to the rod: the recipe that makes it, the arrow, then the part itself. */
    private static float part(PageCanvas canvas, Recipe<?> recipe, float y) {
        float x = canvas.left() + 3;
        // Cell 6 gives a pitch of 7, so the grid is 20 wide. The arrow runs from just past it to x
        // + 26, and the icon starts at x + 29.
        grid(canvas, recipe, x, y, 6);
        Ink.arrow(canvas, x + 3 * 6 + 2, y + 9, x + 3 * 6 + 5, y + 9, x + 3 * 6 + 8, y + 9, Ink.SOFT);
        // Empty when the recipe could not be read or has no display.
        ItemStack made = result(recipe);
        return part(canvas, made, y);
    }

    private static float part(PageCanvas canvas, ItemStack made, float y) {
        float x = canvas.left() + 3;
        float iconX = x + 29;
        canvas.item(made, iconX, y + 4, 10);
        canvas.tooltip(iconX, y + 4, 10, 10, made);
        Component name = made.getHoverName();
        canvas.wrapped(name, iconX + 12, y + 5, canvas.width() - x - 43, 0.45f, 2);
        return y + 22;
    }

    // ------------------------------------------------------------------ build the rod

    /**
     * Shift + right-click, then the three parts flying one by one from their row onto the rod,
     * looping.
     */
    static void buildLeft(PageCanvas canvas) {
        head(canvas, Chapter.BUILD);
        float y = 13;
        float x = 13;

        // Shift + right-click, drawn as a keycap and a mouse.
        x += Ink.key(canvas, Component.literal("Shift"), x, y) + 3;
        Ink.plus(canvas, x, y + 1.5f);
        x += 8;
        // The button lights for the first moment of each loop.
        boolean click = canvas.time() % BUILD_LOOP < BUILD_START + 0.3f;
        Ink.mouse(canvas, x, y - 1.5f, true, click);
        float u = canvas.time() % BUILD_LOOP;

        ItemStack[] parts = {
                new ItemStack(FishingItems.WOODEN_REEL.get()),
                new ItemStack(Items.STRING),
                new ItemStack(FishingItems.CORK_FLOAT.get())
        };
        // The rod gains each part once its flight has ended.
        int assembled = 0;
        // Landing times rise with i, so this keeps the count of parts already landed. At u = 3.0,
        // parts 0 and 1 have landed and assembled is 2.
        for (int i = 0; i < parts.length; i++) {
            if (u >= BUILD_START + i * BUILD_GAP + BUILD_FLIGHT) assembled = i + 1;
        }

        float rodX = 6;
        float rodY = 26;
        float rodSize = 44;
        ItemStack stage = stage(assembled);
        canvas.item(stage, rodX, rodY, rodSize);

        // The three sockets, on the rod as it stands (reel by the grip, line down the shaft, float at the tip).
        float[][] sockets = {{rodX + 14, rodY + 30}, {rodX + 24, rodY + 20}, {rodX + 40, rodY + 6}};
        // The y of the row the parts wait in.
        float from = 76;
        for (int i = 0; i < parts.length; i++) {
            // The wells sit at x 28, 40 and 52: 10 wide, 12 apart.
            float wellX = 28 + i * 12;
            float start = BUILD_START + i * BUILD_GAP;
            // Negative before take-off, 1 or more after landing. f >= 1 is the same test as the
            // assembled count, so a part never shows both in flight and on the rod.
            float f = (u - start) / BUILD_FLIGHT;
            float tx = sockets[i][0];
            float ty = sockets[i][1];
            // The control point sits ten right of the midpoint and four above the higher end, so
            // each flight arcs upward.
            float cx = (wellX + tx) / 2 + 10;
            float cy = Math.min(from, ty) - 4;

            if (f < 0) {
                canvas.rect(wellX - 1, from - 1, 10, 10, Ink.WELL, 0);
                canvas.item(parts[i], wellX, from, 8);
                // While waiting, the whole route is shown in faint ink.
                Ink.path(canvas, wellX + 4, from - 2, cx, cy, tx, ty, 1, Ink.FAINT);
            } else if (f < 1) {
                float t = Ink.ease(f);
                canvas.rect(wellX - 1, from - 1, 10, 10, Ink.WELL, 0);
                // The trail and the part share the same eased t, so the part rides the head of the
                // trail while growing from 8 to 10.
                Ink.path(canvas, wellX + 4, from - 2, cx, cy, tx, ty, t, Ink.WATER);
                float px = Ink.bezier(wellX + 4, cx, tx, t);
                float py = Ink.bezier(from - 2, cy, ty, t);
                float size = Mth.lerp(t, 8, 10);
                canvas.item(parts[i], px - size / 2, py - size / 2, size);
            } else {
                // Home: the slot in the row stays empty and the part shows on the rod.
                canvas.rect(wellX - 1, from - 1, 10, 10, Ink.WELL, 0);
            }
        }
        // Hovering shows the rod as currently assembled.
        canvas.tooltip(rodX, rodY, rodSize, rodSize, stage);
    }

    static void buildRight(PageCanvas canvas) {
        float y = 16;
        float iconX = canvas.left() + 13;
        // Picture width handed to step(), so the text clears the icons drawn at iconX.
        float px = 12;

        canvas.item(new ItemStack(FishingItems.ROD.get()), iconX, y, 10);
        y = step(canvas, 1, y, px, Component.translatable(JOURNAL + "build.open"));

        canvas.item(new ItemStack(FishingItems.WOODEN_REEL.get()), iconX, y + 3, 8);
        // A small curved arrow showing the reel dropping into place.
        Ink.arrow(canvas, iconX + 7, y + 2, iconX + 9, y - 2, iconX + 12, y + 1, Ink.WATER);
        y = step(canvas, 2, y, px, Component.translatable(JOURNAL + "build.place"));

        Ink.mouse(canvas, iconX + 1, y, false, true);
        y = step(canvas, 3, y, px, Component.translatable(JOURNAL + "build.turn"));

        canvas.item(rigged(), iconX, y, 10);
        step(canvas, 4, y, px, Component.translatable(JOURNAL + "build.ready"));
    }

    /**
     * The rod at each stage — reel on the grip, the line in its slot, then the float — set on a
     * real item stack.
     */
    private static ItemStack stage(int parts) {
        // The count is of parts: 0 or less gives a bare rod, and anything above 3 is the same as 3.
        // Reel, line and float are fitted in the same order as the parts array and the sockets.
        ItemStack rod = new ItemStack(FishingItems.ROD.get());
        if (parts >= 1) RodData.setReel(rod, new ItemStack(FishingItems.WOODEN_REEL.get()));
        // Tackle slot 2 holds the line, slot 3 the float.
        if (parts >= 2) RodTackle.slots(rod).setStackInSlot(RodTackle.LINE, new ItemStack(Items.STRING));
        if (parts >= 3) RodTackle.slots(rod).setStackInSlot(RodTackle.BOBBER, new ItemStack(FishingItems.CORK_FLOAT.get()));
        return rod;
    }

    /** The finished tackle: one rod, three parts on it. */
    static ItemStack rigged() {
        return stage(3);
    }

    // ------------------------------------------------------------------ ingredients

    /** The ingredient stack a page shows, with {@code fallback} standing in when it is absent. */
    static ItemStack item(String namespace, String path) {
        // String stands in when no fallback is given.
        return item(namespace, path, Items.STRING);
    }

    static ItemStack item(String namespace, String path, net.minecraft.world.item.Item fallback) {
        net.minecraft.world.item.Item read = BuiltInRegistries.ITEM.getValue(
                Identifier.fromNamespaceAndPath(namespace, path));
        // An unknown id may come back as air rather than null, so both fall back.
        return new ItemStack(read == null || read == Items.AIR ? fallback : read);
    }

    // ------------------------------------------------------------------ crafting grids

    /**
     * The grid a recipe is drawn from: ingredients cycle through what they accept, and hovering
     * a cell names it. The recipe itself is read from the game, or from the mod's jar.
     */
    private static final java.util.Map<Identifier, java.util.Optional<Recipe<?>>> READ = new java.util.HashMap<>();
    /**
     * Compared by identity; any new level object empties the cache.
     */
    private static Object readFor;

    private static Recipe<?> recipe(Identifier id) {
        Minecraft mc = Minecraft.getInstance();
        // With no world, grids draw as empty wells.
        if (mc.level == null) return null;
        // Cached per world, cleared when the world changes.
        if (readFor != mc.level) {
            READ.clear();
            readFor = mc.level;
        }
        return READ.computeIfAbsent(id, key -> java.util.Optional.ofNullable(read(mc, key))).orElse(null);
    }

    /** null when the recipe can't be found or read. */
    private static Recipe<?> read(Minecraft mc, Identifier id) {
        IntegratedServer singleplayer = mc.getSingleplayerServer();
        if (singleplayer != null) {
            // Only an integrated server has the recipe manager at hand; otherwise the bundled file
            // is read.
            return singleplayer.getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE, id))
                    .map(RecipeHolder::value).orElse(null);
        }
        // Without an integrated server, read the recipe JSON bundled in the jar.
        String asset = "/data/" + id.getNamespace() + "/recipe/" + id.getPath() + ".json";
        try (java.io.InputStream in = GuideSpreads.class.getResourceAsStream(asset)) {
            if (in == null) return null;
            com.google.gson.JsonElement json = com.google.gson.JsonParser.parseReader(
                    new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
            // Registry ops from the level let ingredient items and tags resolve. mc.level is
            // non-null, because recipe() returns before reaching here when it is null.
            return Recipe.CODEC.parse(net.minecraft.resources.RegistryOps.create(
                    com.mojang.serialization.JsonOps.INSTANCE, mc.level.registryAccess()), json)
                    .result().orElse(null);
        } catch (java.io.IOException | RuntimeException e) {
            return null; // an out-of-reach recipe, drawn empty rather than taking the page down with it
        }
    }

    /** What a recipe crafts, as the game itself would say — or air when the crafting is gone. */
    private static ItemStack result(Recipe<?> recipe) {
        Minecraft mc = Minecraft.getInstance();
        if (recipe == null || mc.level == null || recipe.display().isEmpty()) return ItemStack.EMPTY;
        // Only the first display entry's result is used.
        return recipe.display().get(0).result().resolveForFirstStack(net.minecraft.world.item.crafting.display.SlotDisplayContext.fromLevel(mc.level));
    }

    /** A 3×3 grid, inked, filled from {@code recipe} wherever it is known.*/
    private static void grid(PageCanvas canvas, Recipe<?> recipe, float x, float y, float cell) {
        float pitch = cell + 1;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                canvas.rect(x + col * pitch, y + row * pitch, cell, cell, Ink.WELL, 0);
            }
        }
        if (recipe == null) return;
        List<java.util.Optional<net.minecraft.world.item.crafting.Ingredient>> ingredients;
        int width = 3;
        if (recipe instanceof net.minecraft.world.item.crafting.ShapedRecipe shaped) {
            // Blank cells come back as empty Optionals and are skipped, keeping later ingredients
            // in their positions. A 2-wide recipe wraps every 2, so index 3 lands at column 1, row
            // 1.
            ingredients = shaped.getIngredients();
            width = shaped.getWidth();
        }
        else {
            // Shapeless recipes have no fixed pattern, so draw what they accept in order.
            ingredients = recipe.placementInfo().ingredients().stream().map(java.util.Optional::of).toList();
        }
        // At most nine cells are drawn, whatever the list holds.
        for (int i = 0; i < ingredients.size() && i < 9; i++) {
            List<ItemStack> options = ingredients.get(i)
                    .map(ing -> ing.items().map(ItemStack::new).toList())
                    .orElse(List.of());
            if (options.isEmpty()) continue;
            // Wall-clock seconds pick the option, so every grid on screen switches together, once
            // a second.
            ItemStack shown = options.get((int) (System.currentTimeMillis() / 1000 % options.size()));
            // Inset by half a unit and drawn one smaller, so the item sits inside its well.
            float cx = x + (i % width) * pitch + 0.5f;
            float cy = y + (i / width) * pitch + 0.5f;
            canvas.item(shown, cx, cy, cell - 1);
            canvas.tooltip(cx, cy, cell - 1, cell - 1, shown);
        }
    }
}
