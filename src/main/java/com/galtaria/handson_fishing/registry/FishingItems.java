/*
 * Registers the rod, journal and five families of tackle items, then fills a creative tab with
 * them. Each holder is registered into ITEMS as the class initialises, which is why ITEMS is
 * declared first. register attaches ITEMS to the bus and picks the tab: Aquaculture's own tab when
 * that mod is loaded, otherwise the mod's own tab. fillTab decides which items appear, based on
 * the same loaded check.
 */
package com.galtaria.handson_fishing.registry;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.look.DyeRamps;
import com.galtaria.handson_fishing.look.LineStyle;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.rod.FloatItem;
import com.galtaria.handson_fishing.rod.HookItem;
import com.galtaria.handson_fishing.rod.HookKind;
import com.galtaria.handson_fishing.rod.LineItem;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodItem;
import com.galtaria.handson_fishing.rod.SpoonItem;

import java.util.List;

import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class FishingItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("handson_fishing");

    /**
     * The rod is a single item. Its material lives in stack data, not in separate registrations.
     */
    public static final DeferredHolder<Item, RodItem> ROD = ITEMS.registerItem("rod", RodItem::new);
    public static final DeferredHolder<Item, Item> JOURNAL = ITEMS.registerItem("angler_journal", Item::new,
            p -> p.stacksTo(1));

    /**
     * Each reel id is the key plus "_reel", e.g. "wooden" gives "wooden_reel". All reels stack to
     * 16.
     */
    public static final DeferredHolder<Item, Item> WOODEN_REEL = reel("wooden");
    public static final DeferredHolder<Item, Item> COPPER_REEL = reel("copper");
    public static final DeferredHolder<Item, Item> IRON_REEL = reel("iron");
    public static final DeferredHolder<Item, Item> GOLDEN_REEL = reel("golden");
    public static final DeferredHolder<Item, Item> PRISMARINE_REEL = reel("prismarine");
    public static final DeferredHolder<Item, Item> NEPTUNIUM_REEL = reel("neptunium");

    /**
     * The tip colour is turned into a colour value via DyeRamps.dyeColor when the item is built,
     * alongside the line style.
     */
    public static final DeferredHolder<Item, LineItem> SILK_LINE = line("silk", LineStyle.SILK, DyeColor.WHITE);
    public static final DeferredHolder<Item, LineItem> BRAIDED_LINE = line("braided", LineStyle.BRAIDED, DyeColor.GREEN);
    public static final DeferredHolder<Item, LineItem> GLOW_LINE = line("glow", LineStyle.GLOW, DyeColor.CYAN);

    /**
     * Float ids end in "_float", and the key is also passed to the item itself, e.g. "duck" yields
     * the id "duck_float" and an item given "duck".
     */
    public static final DeferredHolder<Item, FloatItem> QUILL_FLOAT = floatOf("quill", DyeColor.RED);
    public static final DeferredHolder<Item, FloatItem> CORK_FLOAT = floatOf("cork", DyeColor.RED);
    public static final DeferredHolder<Item, FloatItem> GLOW_FLOAT = floatOf("glow", DyeColor.YELLOW);
    public static final DeferredHolder<Item, FloatItem> DUCK_FLOAT = floatOf("duck", DyeColor.YELLOW);
    public static final DeferredHolder<Item, FloatItem> TOADSTOOL_FLOAT = floatOf("toadstool", DyeColor.RED);
    public static final DeferredHolder<Item, FloatItem> PUFFER_FLOAT = floatOf("puffer", DyeColor.YELLOW);

    /**
     * One hook item per HookKind constant; the id is formed from the kind's enum name.
     */
    public static final DeferredHolder<Item, HookItem> BONE_HOOK = hook(HookKind.BONE);
    public static final DeferredHolder<Item, HookItem> IRON_HOOK = hook(HookKind.IRON);
    public static final DeferredHolder<Item, HookItem> GOLD_HOOK = hook(HookKind.GOLD);

    public static final DeferredHolder<Item, SpoonItem> IRON_SPOON = spoon("iron", DyeColor.RED);
    public static final DeferredHolder<Item, SpoonItem> COPPER_SPOON = spoon("copper", DyeColor.GREEN);
    public static final DeferredHolder<Item, SpoonItem> GOLDEN_SPOON = spoon("golden", DyeColor.BLACK);

    /** Reels are plain items. */
    public static final List<DeferredHolder<Item, Item>> REEL_ITEMS = List.of(
            WOODEN_REEL, COPPER_REEL, IRON_REEL, GOLDEN_REEL, PRISMARINE_REEL, NEPTUNIUM_REEL);

    /**
     * These lists fix the order in which fillTab adds each family to the tab.
     */
    public static final List<DeferredHolder<Item, LineItem>> LINES = List.of(SILK_LINE, BRAIDED_LINE, GLOW_LINE);
    public static final List<DeferredHolder<Item, FloatItem>> FLOATS = List.of(
            QUILL_FLOAT, CORK_FLOAT, GLOW_FLOAT, DUCK_FLOAT, TOADSTOOL_FLOAT, PUFFER_FLOAT);
    public static final List<DeferredHolder<Item, SpoonItem>> SPOONS = List.of(IRON_SPOON, COPPER_SPOON, GOLDEN_SPOON);
    public static final List<DeferredHolder<Item, HookItem>> HOOKS = List.of(BONE_HOOK, IRON_HOOK, GOLD_HOOK);

    /**
     * A tag key only. Its members come from data files, not from REEL_ITEMS.
     */
    public static final TagKey<Item> REELS = ItemTags.create(HandsOnFishing.id("reels"));

    private FishingItems() {
    }

    private static DeferredHolder<Item, Item> reel(final String key) {
        return ITEMS.registerItem(key + "_reel", Item::new, p -> p.stacksTo(16));
    }

    /**
     * The item properties are set to a stack size of 16 before the LineItem constructor receives
     * them.
     */
    private static DeferredHolder<Item, LineItem> line(final String key, final LineStyle style, final DyeColor tip) {
        return ITEMS.registerItem(key + "_line",
                p -> new LineItem(p.stacksTo(16), style, DyeRamps.dyeColor(tip)));
    }

    private static DeferredHolder<Item, FloatItem> floatOf(final String key, final DyeColor tip) {
        return ITEMS.registerItem(key + "_float",
                p -> new FloatItem(p.stacksTo(16), key, DyeRamps.dyeColor(tip)));
    }

    private static DeferredHolder<Item, HookItem> hook(final HookKind kind) {
        // Uses name(), so the id follows the constant's exact spelling, including its case.
        return ITEMS.registerItem(kind.name() + "_hook",
                p -> new HookItem(p.stacksTo(16), kind));
    }

    private static DeferredHolder<Item, SpoonItem> spoon(final String key, final DyeColor tip) {
        return ITEMS.registerItem(key + "_spoon",
                p -> new SpoonItem(p.stacksTo(16), key, DyeRamps.dyeColor(tip)));
    }

    public static void register(final IEventBus modBus) {
        ITEMS.register(modBus);
        // The listener runs for every tab being built and only fills the one whose key is
        // Aquaculture's tab.
        if (Aquaculture.loaded()) {
            modBus.addListener((BuildCreativeModeTabContentsEvent event) -> {
                if (event.getTabKey() == Aquaculture.tab()) {
                    fillTab(event);
                }
            });
        } else {
            // Without Aquaculture the items go into the mod's own tab.
            PockyModsTab.register(modBus, () -> new ItemStack(ROD.get()),
                    FishingItems::fillTab);
        }
    }

    /** Adds a rod per material, then reels, lines, floats, hooks, spoons and the journal. */
    private static void fillTab(final CreativeModeTab.Output output) {
        // withAquaculture is true exactly when Aquaculture is loaded, and it gates the items listed
        // below.
        final boolean withAquaculture = Aquaculture.loaded();
        // Materials are visited in declaration order, giving one rod stack each. NEPTUNIUM is
        // skipped unless Aquaculture is loaded.
        for (final RodMaterial material : RodMaterial.values()) {
            if (material == RodMaterial.NEPTUNIUM && !withAquaculture) {
                continue;
            }
            final ItemStack rod = new ItemStack(ROD.get());
            // The wooden rod is left without material data, so it shows as a plain rod stack.
            // Every other material is written into the stack.
            if (material != RodMaterial.WOODEN) {
                RodData.setMaterial(rod, material);
            }
            output.accept(rod);
        }
        // The neptunium reel shows only with Aquaculture, matching the neptunium rod skip above.
        // Without Aquaculture, five of the six reels are listed.
        REEL_ITEMS.stream().filter(reel -> withAquaculture || reel != NEPTUNIUM_REEL)
                .forEach(reel -> output.accept(reel.get()));
        LINES.forEach(item -> output.accept(item.get()));
        FLOATS.forEach(item -> output.accept(item.get()));
        // Inverse gate: with Aquaculture only the bone hook is listed, while without it all three
        // hooks appear. For example, loaded means BONE passes and IRON and GOLD are filtered out.
        HOOKS.stream().filter(hook -> !withAquaculture || hook == BONE_HOOK)
                .forEach(hook -> output.accept(hook.get()));
        SPOONS.forEach(item -> output.accept(item.get()));
        // The journal is always added last.
        output.accept(JOURNAL.get());
    }
}
