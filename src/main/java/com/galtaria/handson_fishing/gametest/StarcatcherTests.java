/*
 * Game tests that run the Starcatcher compatibility bridge with Starcatcher loaded and check what
 * a player would see. They cover loot rolls in the pool, Starcatcher fish weights and baits, level
 * gates, the entity a Starcatcher fish swims as, a full catch from bite to inventory, the retiring
 * of Starcatcher rods, and how Starcatcher tackle sits and is drawn on this mod's rod. Each test
 * sets up its own player, rod or stacks through the shared Anglers helpers, asserts through
 * FightTests.check and then succeeds. The catch test alone runs across ticks: a delayed bite,
 * reeling on every tick, and a success condition polled until the tackle is gone.
 */
package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.angler.AnglerProgress;
import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.angler.FishGuide;
import com.galtaria.handson_fishing.angler.FishTraits;
import com.galtaria.handson_fishing.angler.LevelGates;
import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.compat.starcatcher.StarcatcherBridge;
import com.galtaria.handson_fishing.compat.starcatcher.StarcatcherRods;
import com.galtaria.handson_fishing.compat.starcatcher.StarcatcherTackle;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.FloatItem;
import com.galtaria.handson_fishing.rod.RetiredRods;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodItem;
import com.galtaria.handson_fishing.rod.RodParts;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.rod.Stat;
import com.galtaria.handson_fishing.rod.Tackle;
import com.galtaria.handson_fishing.rod.TackleTable;
import com.galtaria.handson_fishing.tackle.CatchRoll;
import com.galtaria.handson_fishing.tackle.LiveFish;
import com.galtaria.handson_fishing.tackle.TackleState;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/**
 * The Starcatcher bridge, tested with Starcatcher present:
 * <p>
 * <ul>
 *   <li>its fish come in vanilla's place in the test pool;</li>
 *   <li>their sizes give their weights in pounds;</li>
 *   <li>their baits are plain baits, with vanilla's lure;</li>
 *   <li>their fish open the level gates;</li>
 *   <li>their stand-in entity swims as the fish;</li>
 *   <li>their catch: weighed, in their guide, counted once, and the first
 *       fish comes with their guide in the inventory;</li>
 *   <li>their rods: their recipes are gone, their rods are hidden, and an
 *       old rod lives on in ours;</li>
 *   <li>and their tackle goes on our slots, drawn with its own models.</li>
 * </ul>
 */
@PrefixGameTestTemplate(false)
public final class StarcatcherTests {

    /**
     * Holds only static test methods, so no instance is ever made.
     */
    private StarcatcherTests() {
    }

    /**
     * Rolls the catch table many times for one wooden-rod angler and sorts each result into fish
     * or not, and Starcatcher or not.
     */
    @GameTest(template = "pool", timeoutTicks = 40)
    public static void starcatcherFishComeInVanillasPlace(GameTestHelper helper) {
        Anglers.Out angler = Anglers.out(helper, RodMaterial.WOODEN, true, false);
        // Two thousand rolls keep the shares steady enough for the wide windows below; for
        // example, 1800 fish gives a share of 0.9, and at least 451 of those must be Starcatcher
        // fish.
        int rolls = 2000;
        int fish = 0;
        int starcatcher = 0;
        Map<String, Integer> kinds = new TreeMap<>();
        for (int i = 0; i < rolls; i++) {
            List<ItemStack> loot = CatchRoll.roll(angler.tackle());
            // Only the first stack of each roll is classified. An empty roll still counts in the
            // denominator, so it lowers the fish share.
            if (!loot.isEmpty() && CatchChanceTests.fishPlace(loot.get(0))) {
                fish++;
                String id = BuiltInRegistries.ITEM.getKey(loot.get(0).getItem()).toString();
                // The TreeMap keeps item ids sorted for the log line, and merge with Integer::sum
                // counts how often each id came up.
                kinds.merge(id, 1, Integer::sum);
                // Namespace is tested by the id's string prefix, so any item registered under
                // starcatcher counts.
                if (id.startsWith("starcatcher:")) {
                    starcatcher++;
                }
            }
        }
        angler.leave(helper);

        HandsOnFishing.LOGGER.info("Fish rolled with Starcatcher in the test pool: {}", kinds);
        // The share is cast to double before dividing; integer division would give 0 here.
        double share = (double) fish / rolls;
        // The fish share must stay between 0.85 and 0.95, which shows that vanilla's fish-or-junk
        // split still applies when Starcatcher fish take vanilla's place.
        FightTests.check(helper, share > 0.85 && share < 0.95,
                "vanilla's table still decides fish or junk: fish share " + share);
        // Integer division: with 1800 fish, fish / 4 is 450, so Starcatcher needs 451 or more of
        // them.
        FightTests.check(helper, starcatcher > fish / 4,
                "Starcatcher's fish come in vanilla's place: " + kinds);
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void starcatcherFishWeighByTheirSize(GameTestHelper helper) {
        // The aquamarine pike is used because its size range is known to be 2 to 8 kg.
        Item pike = Anglers.item("starcatcher", "aquamarine_pike");
        var weights = FishTraits.of(pike);
        FightTests.check(helper, weights != null && FishTraits.known(pike), "Starcatcher's aquamarine pike has weights");
        // 2.20462262 is the pound-per-kilogram factor. 2 kg must give about 4.409 lb and 8 kg
        // about 17.637 lb, each within 0.01.
        FightTests.check(helper, Math.abs(weights.min() - 2 * 2.20462262) < 0.01
                        && Math.abs(weights.max() - 8 * 2.20462262) < 0.01,
                "2 kg to 8 kg: " + weights);
        // This compares references: cod's traits must be the very entry in the mod's own table,
        // not a converted copy.
        FightTests.check(helper, FishTraits.of(Items.COD) == FishTraits.all().get(Items.COD),
                "vanilla's cod keeps our data's weights");
        helper.succeed();
    }

    @GameTest(template = "empty")
    public static void starcatcherBaitsArePlainBait(GameTestHelper helper) {
        // Each bait's lure must equal bread's lure, so Starcatcher baits carry no lure bonus of
        // their own.
        for (String name : List.of("worm", "cherry_bait", "legendary_bait")) {
            ItemStack bait = new ItemStack(Anglers.item("starcatcher", name));
            FightTests.check(helper, Tackle.isBait(bait)
                            && Tackle.baitLure(bait) == Tackle.baitLure(new ItemStack(Items.BREAD)),
                    "Starcatcher's " + name + " is a plain bait");
        }
        FightTests.check(helper, Tackle.isBait(new ItemStack(Anglers.item("starcatcher", "lilac_minnow"))),
                "its lilac minnow is a bait");
        // A wither skeleton skull is expected to count as bait only because Starcatcher is
        // present.
        FightTests.check(helper, Tackle.isBait(new ItemStack(Items.WITHER_SKELETON_SKULL)),
                "a wither skeleton skull is a bait with Starcatcher");
        helper.succeed();
    }

    @GameTest(template = "pool", timeoutTicks = 20)
    public static void starcatcherFishOpenTheGates(GameTestHelper helper) {
        var player = Anglers.onBank(helper, false);
        AnglerProgress progress = AnglerProgress.of(player);
        // Takes the first four Starcatcher kinds, in the guide's order, that have size data,
        // because the gates below need weighed fish.
        List<Item> theirs = FishGuide.kinds().stream()
                .filter(kind -> BuiltInRegistries.ITEM.getKey(kind).getNamespace().equals("starcatcher")
                        && Starcatcher.weights(kind) != null)
                .limit(4)
                .toList();
        // Fails early if Starcatcher offers fewer than four sized kinds, because the gate checks
        // assume four.
        FightTests.check(helper, theirs.size() == 4, "Starcatcher has four kinds with sizes: " + theirs);

        // Four of their kinds should meet every level's needs but the giants.
        for (Item kind : theirs) {
            progress.add(kind, 1.0, 4, 1, 0.0, true, 0L);
        }
        // kindsOf counts across the guide's full kind list, so the four Starcatcher kinds must be
        // among the guide's kinds to be counted.
        FightTests.check(helper, progress.kindsOf(FishGuide.kinds()) == 4, "the journal lists them");

        // Starts at level 2, so level 1 is never checked.
        for (int level = 2; level <= AnglerProgress.MAX_LEVEL; level++) {
            // Gate needs named giants or long_giant are dropped, because four ordinary catches
            // cannot meet them.
            List<LevelGates.Need> needs = LevelGates.missing(progress, level).stream()
                    .filter(need -> !need.what().equals("giants")
                            && !need.what().equals("long_giant"))
                    .toList();
            FightTests.check(helper, needs.isEmpty(),
                    "level " + level + " with Starcatcher's fish wants " + needs);
        }
        // Clear the progress again.
        progress.reset();
        helper.succeed();
    }

    @GameTest(template = "pool", timeoutTicks = 20)
    public static void standInSwimsAsTheFish(GameTestHelper helper) {
        Anglers.pour(helper);
        Anglers.deepen(helper);

        Item pike = Anglers.item("starcatcher", "aquamarine_pike");
        // typeOf gives an Optional. An empty result maps to false, so a pike with no live type
        // fails the check.
        FightTests.check(helper, LiveFish.typeOf(pike)
                        .map(type -> STAND_IN.equals(BuiltInRegistries.ENTITY_TYPE.getKey(type)))
                        .orElse(false),
                "its pike swims as Starcatcher's stand-in");

        // A stand-in at the hook wears the pike and keeps wearing it.
        var fish = LiveFish.atHook(helper.getLevel(), helper.absoluteVec(new Vec3(5.5, 1.5, 5.5)), pike);
        // fish is null-checked before use; the worn item is read back from the entity to prove the
        // dressing took.
        FightTests.check(helper, fish != null && LiveFish.itemOf(fish.entity()).is(pike),
                "the stand-in wears the pike and lands as it");
        // Checking again two ticks later shows that the entity's own ticking does not strip the
        // item. The entity is then discarded so it does not stay in the pool after the test.
        helper.runAfterDelay(2, () -> {
            FightTests.check(helper, LiveFish.itemOf(fish.entity()).is(pike), "and keeps wearing it");

            fish.entity().discard();
            helper.succeed();
        });
    }

    /**
     * The whole bridge in one catch: the stand-in minnow in the pool comes to
     * the hook, is hooked, reeled in, and lands as the minnow — weighed, in
     * Starcatcher's guide, counted once, with its guide in the inventory.
     */
    @GameTest(template = "pool", timeoutTicks = 1600)
    public static void starcatcherCatchGoesInItsGuide(GameTestHelper helper) {
        Item minnow = Anglers.item("starcatcher", "crystalback_minnow");
        // A neptunium rod is used for this catch test.
        Anglers.Out angler = Anglers.out(helper, RodMaterial.NEPTUNIUM, true, true, true);
        ServerPlayer player = (ServerPlayer) angler.player();
        // Creates the Starcatcher entity for the minnow by hand and dresses it as the minnow
        // before adding it to the level. The bite below should then pick this fish rather than
        // spawn a new one.
        AbstractFish wild = (AbstractFish) LiveFish.typeOf(minnow).orElseThrow()
                .create(helper.getLevel(), EntitySpawnReason.MOB_SUMMONED);
        Starcatcher.dress(wild, minnow);
        // Places the fish inside the pool relative to the test structure; absoluteVec turns that
        // into world coordinates.
        Vec3 at = helper.absoluteVec(new Vec3(4.5, 0.5, 6.5));
        wild.snapTo(at.x, at.y, at.z, 0, 0);
        helper.getLevel().addFreshEntity(wild);

        // A one-element array lets the delayed lambda record its result for the success check
        // later.
        boolean[] came = {false};
        // Waits five ticks so that the cast tackle and the added fish both exist before the bite
        // is forced.
        helper.runAfterDelay(5, () -> {
            var tackle = angler.tackle();
            // Forces a bite with the minnow as the only loot.
            tackle.onLine().somethingComes(List.of(new ItemStack(minnow)));
            // The fish that comes should be the stand-in already in the pool.
            var live = tackle.onLine().liveFish();
            // Reference equality: the fish on the line must be the same entity object added above.
            came[0] = live != null && live.entity() == wild;
            // Hooks the same minnow loot with the angler's rod, which starts the fight.
            tackle.onLine().hook(List.of(new ItemStack(minnow)), angler.rod());
        });
        // Reels on every tick, but only while the fight runs, the tackle is not in LIFT and the
        // fight is not locked. Reeling at other times could push the state machine out of order.
        helper.onEachTick(() -> {
            var tackle = angler.tackle();
            if (!tackle.isRemoved() && tackle.state().fighting()
                    && tackle.state() != TackleState.LIFT && !tackle.onLine().fight().locked()) {
                angler.reel();
            }
        });
        // succeedWhen polls this block until it passes or the 1600-tick timeout ends. The
        // assertTrue makes every pass before landing fail quietly, so the other checks run only
        // once the tackle is removed.
        helper.succeedWhen(() -> {
            helper.assertTrue(angler.tackle().isRemoved(),
                    "still fishing: " + angler.tackle().state());
            FightTests.check(helper, came[0], "Starcatcher's stand-in in the pool came to the hook");

            ItemStack caught = ItemStack.EMPTY;
            // Scans only non-equipment slots; if several minnow stacks exist, the last one found
            // is kept.
            for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
                if (stack.is(minnow)) {
                    caught = stack;
                }
            }
            FightTests.check(helper, !caught.isEmpty(), "the minnow is in the inventory");
            double weight = Catches.weight(caught);
            double grams = StarcatcherBridge.gramsOn(caught);
            // 453.59237 is grams per pound. A 2 lb catch must show 907.18 g, within half a gram,
            // so Starcatcher's recorded size matches this mod's weight.
            FightTests.check(helper, weight > 0 && Math.abs(grams - weight * 453.59237) < 0.5,
                    "Starcatcher's weight is ours: " + grams + " g for " + weight + " lb");
            FightTests.check(helper, StarcatcherBridge.inGuide(player, minnow), "and Starcatcher's guide has it");
            int counted = player.getStats().getValue(Stats.CUSTOM.get(Stats.FISH_CAUGHT));
            // Exactly one means the vanilla fish-caught stat is bumped once, not once by each mod.
            FightTests.check(helper, counted == 1, "counted once as a fish caught: " + counted);
            // The guide item is looked up by Starcatcher's namespace; it must arrive with this
            // first catch.
            FightTests.check(helper, player.getInventory().contains(
                            new ItemStack(Anglers.item("starcatcher", "starcatcher_guide"))),
                    "its guide comes with the first fish, as with vanilla's rod");
            angler.leave(helper);
        });
    }

    /**
     * Their rods are retired: no recipe makes one any more, they are hidden,
     * and an old rod given as loot lives on in ours.
     */
    @GameTest(template = "empty")
    public static void starcatcherRodsRetired(GameTestHelper helper) {
        var recipes = Anglers.recipes(helper);
        // Every loaded recipe's result is built and checked, so any leftover recipe for a
        // Starcatcher rod fails with its id.
        for (var recipe : recipes.getRecipes()) {
            ItemStack result = Anglers.result(helper, recipe.value());
            FightTests.check(helper, !Starcatcher.isRod(result.getItem()),
                    "a recipe still makes a Starcatcher rod: " + recipe.id());
        }
        FightTests.check(helper, Anglers.recipe(helper, Identifier.fromNamespaceAndPath("starcatcher", "starcatcher_rod")).isEmpty(),
                "its rod's recipe is gone");
        FightTests.check(helper, Anglers.recipe(helper, Identifier.fromNamespaceAndPath("starcatcher", "azure_rod")).isEmpty(),
                "its smithing that skins a rod is gone");
        // Our own recipe for their guide remains.
        FightTests.check(helper, Anglers.recipe(helper, HandsOnFishing.id("starcatcher_guide")).isPresent(),
                "its guide is made of a book and a fish");

        Item rodItem = Anglers.item("starcatcher", "starcatcher_rod");
        // Expects at least thirteen Starcatcher rods to be known, and the plain Starcatcher rod
        // among the retired stacks hidden from tabs and viewers.
        FightTests.check(helper, Starcatcher.rods().size() >= 13
                        && RetiredRods.stacks().stream().anyMatch(stack -> stack.is(rodItem)),
                "its rods are hidden from tabs and recipe viewers: " + Starcatcher.rods().size());

        // Builds a Starcatcher rod that carries a hook, bobber and bait, so the test can follow
        // the tackle through the swap.
        ItemStack old = StarcatcherBridge.rodWith(rodItem, sc("copper_hook"), sc("leaf_bobber"), sc("worm"));
        // A custom name is set so the swap can be shown to keep it.
        old.set(DataComponents.CUSTOM_NAME, Component.literal("Old Faithful"));
        // replacement may return null; the next check covers that before using the result.
        ItemStack rod = RetiredRods.replacement(old);
        FightTests.check(helper, rod != null && rod.getItem() instanceof RodItem,
                "loot gives our rod in its place");
        FightTests.check(helper, RodTackle.hookStack(rod).is(sc("copper_hook").getItem())
                        && RodTackle.bobber(rod).is(sc("leaf_bobber").getItem())
                        && RodTackle.bait(rod).is(sc("worm").getItem()),
                "its hook, bobber and bait are on ours");
        // The old rod had no line, so string is added. RodData.missing returning null means
        // nothing needed to fish is absent.
        FightTests.check(helper, RodTackle.line(rod).is(Items.STRING) && RodData.missing(rod) == null,
                "with string for a line it fishes at once");
        FightTests.check(helper, rod.getHoverName().getString().equals("Old Faithful"),
                "its name is kept");
        helper.succeed();
    }

    /** A Starcatcher rod in the inventory is rebuilt as ours in its slot. */
    @GameTest(template = "empty")
    public static void starcatcherRodRebuiltInTheInventory(GameTestHelper helper) {
        // A creative mock player gives an inventory to rebuild in without a real client.
        var player = helper.makeMockPlayer(GameType.CREATIVE);
        // Three worms on the old rod test the split: one stays on the new hook and two go back to
        // the inventory.
        ItemStack worms = sc("worm");
        worms.setCount(3);
        // Slot 4 is used so the check can confirm the new rod lands in the same slot.
        player.getInventory().setItem(4, StarcatcherBridge.rodWith(
                Anglers.item("starcatcher", "iceborn_rod"), sc("split_hook"), sc("golden_bobber"), worms));

        FightTests.check(helper, StarcatcherRods.rebuildIn(player), "the rod was found");
        ItemStack rod = player.getInventory().getItem(4);
        FightTests.check(helper, rod.getItem() instanceof RodItem && RodTackle.bait(rod).getCount() == 1,
                "our rod in its slot, one worm on the hook");
        FightTests.check(helper, player.getInventory().countItem(sc("worm").getItem()) == 2,
                "the other two worms given back");
        // A second call must return false once no Starcatcher rod remains, which shows the rebuild
        // is one-shot.
        FightTests.check(helper, !StarcatcherRods.rebuildIn(player), "nothing left to rebuild");
        helper.succeed();
    }

    /**
     * Their tackle goes on our slots: its hooks and bobbers fit, some carry
     * features of their own — the split hook catches two, the echoing hook
     * calls new kinds — and each is drawn with a model of its own.
     */
    @GameTest(template = "empty")
    public static void starcatcherTackleOnOurSlots(GameTestHelper helper) {
        // Every one of their hooks and floats fits our slots.
        for (String hook : List.of("hook", "vanilla_hook", "gold_hook", "heavy_hook", "split_hook",
                "copper_hook", "exposed_copper_hook", "weathered_copper_hook", "oxidised_copper_hook",
                "amethyst_hook", "shiny_hook", "mossy_hook", "stone_hook", "echoing_hook",
                "frozen_hook", "rusty_hook")) {
            // Each Starcatcher hook must be accepted by the rod's hook slot.
            FightTests.check(helper, Tackle.fits(RodTackle.HOOK, sc(hook)), "its " + hook + " goes on our hook slot");
        }
        for (String bobber : List.of("bobber", "vanilla_bobber", "steady_bobber", "clear_bobber",
                "golden_bobber", "glowing_bobber", "dripstone_bobber", "leaf_bobber",
                "slimey_bobber", "cloud_bobber")) {
            // Each Starcatcher bobber must be accepted by the rod's float slot.
            FightTests.check(helper, Tackle.fits(RodTackle.BOBBER, sc(bobber)), "its " + bobber + " goes on our float slot");
        }

        // Their hooks' models and features; its gold hook is our gold hook.
        FightTests.check(helper, Tackle.hook(sc("copper_hook")).name().equals("starcatcher_copper")
                        && TackleTable.of(sc("copper_hook")).get(Stat.SENSITIVITY) == 2,
                "its copper hook: its own model, quick to set");
        // The gold hook maps onto this mod's existing gold hook model with luck 1, rather than a
        // Starcatcher model.
        FightTests.check(helper, Tackle.hook(sc("gold_hook")).name().equals("gold")
                        && TackleTable.of(sc("gold_hook")).get(Stat.LUCK) == 1,
                "its gold hook is our gold hook");
        FightTests.check(helper, Tackle.hook(sc("split_hook")).doubleCatch() > 0
                        && TackleTable.of(sc("split_hook")).features().contains(TackleTable.DOUBLE),
                "its split hook catches two now and then");
        FightTests.check(helper, TackleTable.of(sc("echoing_hook")).features().contains(StarcatcherTackle.NEW_KINDS),
                "the echoing hook calls new kinds");
        FightTests.check(helper, TackleTable.of(sc("amethyst_hook")).features().contains(TackleTable.LAVA),
                "the amethyst hook fishes lava");

        // Each of their bobbers is drawn with a float model of its own.
        Set<String> floatKinds = new HashSet<>();
        // Set.add returns false on a repeat, so two bobbers that share a float model fail the
        // check.
        for (String bobber : List.of("bobber", "vanilla_bobber", "steady_bobber", "clear_bobber",
                "golden_bobber", "glowing_bobber", "dripstone_bobber", "leaf_bobber",
                "slimey_bobber", "cloud_bobber")) {
            String kind = FloatItem.kindOf(sc(bobber));
            FightTests.check(helper, StarcatcherTackle.FLOAT_MODELS.contains(kind) && floatKinds.add(kind),
                    "its " + bobber + " drawn with its own model, not " + kind);
        }
        // The clear bobber must use the starcatcher_clear float model.
        FightTests.check(helper, FloatItem.kindOf(sc("clear_bobber")).equals("starcatcher_clear"),
                "its clear bobber drawn as the glass ball");

        // Stats: the cloud bobber casts far, the plain bobber has none;
        // baits keep their bridged character.
        FightTests.check(helper, TackleTable.of(sc("cloud_bobber")).get(Stat.CAST) == 3
                        && TackleTable.of(sc("bobber")).isEmpty(),
                "bobber stats");
        // Legendary bait must give bite 2, and meteorological bait must carry the any-weather
        // feature.
        FightTests.check(helper, TackleTable.of(sc("legendary_bait")).get(Stat.BITE) == 2
                        && TackleTable.of(sc("meteorological_bait")).features()
                        .contains(StarcatcherTackle.ANY_WEATHER),
                "bait stats");

        // On our rod, line in slot 2, hook in slot 0 and float in slot 3 are drawn as theirs.
        ItemStack rod = new ItemStack(FishingItems.ROD.get());
        // Fills slots directly through the rod's tackle handler, so no player or menu is needed.
        RodTackle slots = RodTackle.slots(rod);
        slots.setStackInSlot(RodTackle.LINE, new ItemStack(Items.STRING));
        slots.setStackInSlot(RodTackle.HOOK, sc("mossy_hook"));
        slots.setStackInSlot(RodTackle.BOBBER, sc("golden_bobber"));
        // RodParts reads the model names back from the filled rod; it may be null, so that is
        // checked first.
        RodParts parts = RodParts.of(rod);
        FightTests.check(helper, parts != null && "starcatcher_mossy".equals(parts.hook())
                        && "starcatcher_golden".equals(parts.floatKind()),
                "drawn on our rod: its mossy hook, its golden bobber as the gold ball");

        // Every hook and float model is in the jar.
        for (String model : StarcatcherTackle.HOOK_MODELS) {
            // Every hook model name the bridge can produce must have its JSON shipped under this
            // mod's assets.
            FightTests.check(helper, inJar("models/item/rod/hook/" + model + ".json"),
                    "a model for the hook " + model);
        }
        for (String model : StarcatcherTackle.FLOAT_MODELS) {
            FightTests.check(helper, inJar("models/item/rod/float/" + model + ".json"),
                    "a model for the float " + model);
        }
        helper.succeed();
    }

    /**
     * Shorthand for a one-item stack of a Starcatcher item by path.
     */
    private static ItemStack sc(String name) {
        return new ItemStack(Anglers.item("starcatcher", name));
    }

    /** Looks the asset up on the classpath. */
    private static boolean inJar(String path) {
        // getResource returns null when no such resource is on the classpath.
        return StarcatcherTests.class.getClassLoader().getResource("assets/handson_fishing/" + path) != null;
    }

    /**
     * Starcatcher's single entity type that every Starcatcher fish swims as, dressed with the item
     * it stands for.
     */
    private static final Identifier STAND_IN = Identifier.fromNamespaceAndPath("starcatcher", "fish");
}
