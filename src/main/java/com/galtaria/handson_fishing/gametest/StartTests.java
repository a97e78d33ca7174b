package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.angler.AnglerProgress;
import com.galtaria.handson_fishing.angler.FirstSteps;
import com.galtaria.handson_fishing.angler.Hints;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.tackle.AnglerLink;
import com.galtaria.handson_fishing.tackle.TackleEntity;

import java.util.List;
import java.util.Optional;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.neoforged.neoforge.common.Tags;

/**
 * Game tests for starting out: building a rod from wood and string, the first journal,
 * and hints that are told only once.
 */
@PrefixGameTestTemplate(false)
@GameTestHolder("handson_fishing")
public final class StartTests {

    private StartTests() {}

    /** The tags an ingredient of the starting recipes may come from. */
    private static final List<TagKey<Item>> WOOD_AND_STRING =
            List.of(ItemTags.PLANKS, ItemTags.LOGS, Tags.Items.RODS_WOODEN, Tags.Items.STRINGS);

    /**
     * The rod, its reel, its line and float, and the journal are all crafted from wood and
     * string (the journal may also take a book), with Aquaculture's line too when it is loaded;
     * such a rod can cast.
     */
    @GameTest(template = "pool", timeoutTicks = 40)
    public static void woodAndStringRod(GameTestHelper helper) {
        woodAndString(helper, "handson_fishing:rod", FishingItems.ROD.get(), false);
        // The vanilla fishing rod recipe id is expected to yield this mod's rod, so the vanilla
        // recipe must be replaced rather than left beside the mod's own.
        woodAndString(helper, "minecraft:fishing_rod", FishingItems.ROD.get(), false);
        woodAndString(helper, "handson_fishing:wooden_reel", FishingItems.WOODEN_REEL.get(), false);
        // The line recipe is checked only when Aquaculture is loaded.
        if (Aquaculture.loaded()) {
            woodAndString(helper, "aquaculture:fishing_line",
                    Anglers.item("aquaculture", "fishing_line"), false);
        }
        woodAndString(helper, "handson_fishing:cork_float", FishingItems.CORK_FLOAT.get(), false);
        woodAndString(helper, "handson_fishing:angler_journal", FishingItems.JOURNAL.get(), true);

        Anglers.pour(helper);
        Player player = Anglers.onBank(helper, false);

        ItemStack rod = new ItemStack(FishingItems.ROD.get());
        RodData.setReel(rod, new ItemStack(FishingItems.WOODEN_REEL.get()));
        // Slot 2 takes the line, slot 3 the float.
        RodTackle.slots(rod).setStackInSlot(RodTackle.LINE, new ItemStack(Items.STRING));
        RodTackle.slots(rod).setStackInSlot(RodTackle.BOBBER, new ItemStack(FishingItems.CORK_FLOAT.get()));
        player.setItemInHand(InteractionHand.MAIN_HAND, rod);

        InteractionResult cast = rod.use(helper.getLevel(), player, InteractionHand.MAIN_HAND);
        TackleEntity tackle = AnglerLink.of(player);
        FightTests.check(helper, cast.consumesAction() && tackle != null,
                "a rod of wood and string casts: " + cast);
        // The cast tackle is removed so it does not stay in the level after this test.
        tackle.discard();
        helper.succeed();
    }

    /** Picking up the first blank brings the journal, once — and tells its hint. */
    @GameTest(template = "pool", timeoutTicks = 40)
    public static void journalWithFirstRod(GameTestHelper helper) {
        ServerPlayer player = (ServerPlayer) Anglers.onBank(helper, true);

        player.getInventory().add(new ItemStack(FishingItems.ROD.get()));
        // The journal is expected only once the inventory change is broadcast to the menu, so each
        // add is followed by this before counting.
        player.inventoryMenu.broadcastChanges();
        FightTests.check(helper, journals(player) == 1,
                "the first blank brings one journal: " + journals(player));
        FightTests.check(helper, AnglerProgress.of(player).did("hint_journal"),
                "the journal's hint is told");

        player.getInventory().add(new ItemStack(FishingItems.ROD.get()));
        player.inventoryMenu.broadcastChanges();
        // The journal is granted once per player, not once per rod, so a second rod must leave the
        // count at one.
        FightTests.check(helper, journals(player) == 1,
                "a second blank brings no second journal: " + journals(player));

        // The server player is taken off the player list so it does not carry over to other tests.
        helper.getLevel().getServer().getPlayerList().remove(player);
        helper.succeed();
    }

    private static int journals(Player player) {
        return player.getInventory().countItem(FishingItems.JOURNAL.get());
    }

    /** One recipe: present, yields its item, and made only of wood and string (or a book if allowed). */
    private static void woodAndString(GameTestHelper helper, String recipe, Item result, boolean book) {
        Optional<? extends Recipe<?>> found = Anglers.recipe(helper, Identifier.tryParse(recipe));
        FightTests.check(helper, found.isPresent() && Anglers.result(helper, found.get()).is(result),
                "no recipe " + recipe);
        for (Ingredient ingredient : Anglers.ingredients(found.get())) {
            for (ItemStack option : Anglers.options(ingredient)) {
                // && binds tighter than ||, so a book passes only when the book flag is set, while
                // the four tags always pass.
                boolean allowed = book && option.is(Items.BOOK)
                        || WOOD_AND_STRING.stream().anyMatch(option::is);
                FightTests.check(helper, allowed,
                        recipe + " needs " + option.getItem() + ", not wood or string");
            }
        }
    }

    /** Nobody hears the same hint twice, and the first cast is marked. */
    @GameTest(template = "pool", timeoutTicks = 40)
    public static void hintsOnce(GameTestHelper helper) {
        ServerPlayer player = (ServerPlayer) Anglers.onBank(helper, true);
        // Hints.tell returns true only the first time for a given player and key.
        FightTests.check(helper, Hints.tell(player, "missed") && !Hints.tell(player, "missed"),
                "the missed bite is told once");
        // Telling with a second argument still returns true at once and marks the hint, so an
        // immediate repeat is refused.
        FightTests.check(helper, Hints.tell(player, "landed", 60) && !Hints.tell(player, "landed"),
                "a hint told later counts as told");
        AnglerProgress progress = AnglerProgress.of(player);
        FightTests.check(helper, !progress.did("cast"), "no cast yet");
        FirstSteps.cast(player);
        // Progress is read again after the cast rather than through the earlier reference.
        FightTests.check(helper, AnglerProgress.of(player).did("cast"), "the first cast is marked");
        helper.getLevel().getServer().getPlayerList().remove(player);
        helper.succeed();
    }
}
