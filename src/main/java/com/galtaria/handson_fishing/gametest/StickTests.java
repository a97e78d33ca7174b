/*
 * Game tests for the mod's rod item. They cover its recipes, upgrading its blank with a better
 * material, the reel and line it needs to cast, a hook sinking in water, the slots that accept its
 * tackle, tackle kept on the stack, and vanilla or Aquaculture rods being swapped for the mod's
 * rod in fishing loot and fisherman trades. Each static test builds its own stacks, entities or
 * blocks through the GameTestHelper. It states each expectation through check, which reports the
 * claim as the failure message, and ends with succeed. The name and key helpers reduce display
 * names to translation keys, so the tests compare keys rather than translated text.
 */
package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.BlankMaterials;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodParts;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.station.RodSlots;
import com.galtaria.handson_fishing.tackle.AnglerLink;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;

/**
 * Holds the test bodies as static methods taking a GameTestHelper, so its only constructor is
 * private and unused.
 */
final class StickTests {
    private StickTests() {}

    /**
     * Looks recipes up by id through Anglers and compares each result item with the mod's rod, so
     * a missing recipe and a wrong output fail the same check.
     */
    static void recipes(GameTestHelper helper) {
        var recipeManager = Anglers.recipes(helper);

        // The rod blank and the wooden reel are crafted.
        var blank = Anglers.recipe(helper, id("handson_fishing", "rod"));
        check(helper, blank.isPresent() && Anglers.result(helper, blank.get()).is(FishingItems.ROD.get()),
                "the rod blank is crafted");
        check(helper, Anglers.recipe(helper, id("handson_fishing", "wooden_reel")).isPresent(),
                "the wooden reel is crafted");

        // Vanilla's rod recipe makes our blank.
        var shaped = Anglers.recipe(helper, id("minecraft", "fishing_rod"));
        check(helper, shaped.isPresent() && Anglers.result(helper, shaped.get()).is(FishingItems.ROD.get()),
                "vanilla's rod shape makes the rod blank");

        // No recipe makes a retired rod any more.
        for (var retiredRecipe : new String[] {
                "aquaculture:iron_fishing_rod",
                "aquaculture:golden_fishing_rod",
                "aquaculture:diamond_fishing_rod",
                "aquaculture:neptunium_fishing_rod"}) {
            // Identifier.tryParse can give null for a malformed string; these four literals are
            // well formed, and each lookup must come back empty.
            check(helper, Anglers.recipe(helper, Identifier.tryParse(retiredRecipe)).isEmpty(),
                    "no recipe left for " + retiredRecipe);
        }
        // Scans every loaded recipe, not just the named ones. Only crafting recipes are checked,
        // and a result for which RodMaterial.of gives a material counts as a retired rod still
        // being made.
        for (var holder : recipeManager.getRecipes()) {
            if (holder.value() instanceof CraftingRecipe crafting) {
                var output = Anglers.result(helper, crafting).getItem();
                check(helper, RodMaterial.of(output) == null,
                        "a recipe still makes a retired rod: " + holder.id());
            }
        }

        // The "on a stick" items take either rod: ours in our recipe, vanilla's in vanilla's.
        for (var bait : new String[] {"carrot", "warped_fungus"}) {
            // The mod's own on-a-stick recipe must have an ingredient that accepts a plain new
            // stack of the mod's rod.
            var dangling = Anglers.recipe(helper, id("handson_fishing", bait + "_on_a_stick"));
            check(helper, dangling.isPresent() && Anglers.ingredients(dangling.get())
                            .stream().anyMatch(ingredient -> ingredient.test(new ItemStack(FishingItems.ROD.get()))),
                    bait + " on a stick takes our rod");

            // The vanilla recipe of the same name must still accept vanilla's fishing rod, so both
            // rods stay usable as the stick.
            var shapeless = Anglers.recipe(helper, id("minecraft", bait + "_on_a_stick"));
            check(helper, shapeless.isPresent() && Anglers.ingredients(shapeless.get())
                            .stream().anyMatch(ingredient -> ingredient.test(new ItemStack(Items.FISHING_ROD))),
                    bait + " on a stick still takes vanilla's rod");
        }
        helper.succeed();
    }

    /**
     * Walks one stack through successive installs, so each check depends on the state left by the
     * ones before: wooden, then iron, then the top material, then a refused downgrade.
     */
    static void installMaterial(GameTestHelper helper) {
        var rod = new ItemStack(FishingItems.ROD.get());
        // A new stack starts as the wooden material with 64 maximum damage before anything is
        // installed.
        check(helper, RodData.material(rod) == RodMaterial.WOODEN && rod.getMaxDamage() == 64,
                "a crafted blank is wooden, 64 uses");
        check(helper, name(rod).equals("item.handson_fishing.rod.blank.wooden"),
                "a bare blank is named a blank: " + name(rod));

        var luck = Anglers.enchantment(helper, Enchantments.LUCK_OF_THE_SEA);
        // The enchantment and the wear of 40 are set first so the later checks can show that an
        // install keeps the enchantment but clears the wear.
        rod.enchant(luck, 1);
        rod.setDamageValue(40);

        // Two ingots are too few, and a stick is no material.
        var two = new ItemStack(Items.IRON_INGOT, 2);
        // A refused install must leave the offered stack untouched: the count of 2 is checked as
        // well as the false return.
        check(helper, !BlankMaterials.install(rod, two) && two.getCount() == 2,
                "two ingots are too few and nothing is taken");
        check(helper, !BlankMaterials.install(rod, new ItemStack(Items.STICK, 64)), "a stick installs nothing");

        // Three iron ingots make an iron blank; the ingots are taken and the enchantment stays.
        var iron = new ItemStack(Items.IRON_INGOT, 5);
        // Worked case: 5 iron ingots offered, 3 consumed, so 2 remain; maximum damage goes from 64
        // to 125 and damage from 40 back to 0.
        check(helper, BlankMaterials.install(rod, iron) && iron.getCount() == 2,
                "three iron ingots install iron and are taken");
        check(helper, RodData.material(rod) == RodMaterial.IRON && rod.getMaxDamage() == 125
                        && rod.getDamageValue() == 0,
                "an iron blank: 125 uses, unworn: " + rod.getDamageValue() + "/" + rod.getMaxDamage());
        var enchantable = rod.get(DataComponents.ENCHANTABLE);
        var repairable = rod.get(DataComponents.REPAIRABLE);
        // The iron blank must also carry enchantability 14 and accept iron ingots for repair but
        // not oak planks, so the components follow the material, not only the durability.
        check(helper, enchantable != null && enchantable.value() == 14
                        && repairable != null && repairable.isValidRepairItem(new ItemStack(Items.IRON_INGOT))
                        && !repairable.isValidRepairItem(new ItemStack(Items.OAK_PLANKS)),
                "iron's enchantability and repair");
        check(helper, rod.getEnchantmentLevel(luck) == 1, "the enchantment stays");

        // The same material twice installs nothing.
        check(helper, !BlankMaterials.install(rod, new ItemStack(Items.IRON_INGOT, 3)),
                "the same material again installs nothing");

        // The best material: neptunium with Aquaculture, diamond without.
        var top = Aquaculture.loaded() ? RodMaterial.NEPTUNIUM : RodMaterial.DIAMOND;
        // The top material and its ingredient are chosen together, so the test holds whether or
        // not Aquaculture is loaded; its maximum damage must match BlankMaterials.uses for that
        // material.
        var metal = Aquaculture.loaded()
                ? new ItemStack(Anglers.item("aquaculture", "neptunium_ingot"), 3)
                : new ItemStack(Items.DIAMOND, 3);
        check(helper, BlankMaterials.install(rod, metal)
                        && RodData.material(rod) == top && rod.getMaxDamage() == BlankMaterials.uses(top),
                top + " installs");

        // The rod's look follows the new blank.
        var parts = RodParts.of(rod);
        // The look is read back from the stack: the new material, no reel and no line, since only
        // the blank has changed so far.
        check(helper, parts != null && parts.material() == top
                        && parts.reel() == null && !parts.line(),
                "the look follows: the new blank, no reel, no line: " + parts);

        // A lesser material never replaces a better one.
        var gold = new ItemStack(Items.GOLD_INGOT, 3);
        // Gold sits below the top material, so it is refused, all 3 ingots stay in the stack and
        // the material is unchanged.
        check(helper, !BlankMaterials.install(rod, gold)
                        && gold.getCount() == 3 && RodData.material(rod) == top,
                "a lesser material never replaces a better one");
        helper.succeed();
    }

    /**
     * Uses the same stack in a creative mock player's main hand, adding parts between uses and
     * checking after each use whether the player is linked to a cast.
     */
    static void castNeedsReelAndLine(GameTestHelper helper) {
        var player = helper.makeMockPlayer(GameType.CREATIVE);
        player.snapTo(helper.absoluteVec(new Vec3(1.5, 2.0, 1.5)));
        var level = helper.getLevel();
        var rod = new ItemStack(FishingItems.ROD.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, rod);

        // A bare blank does not cast, and says what it lacks.
        rod.use(level, player, InteractionHand.MAIN_HAND);
        check(helper, !AnglerLink.fishing(player), "a bare blank does not cast");
        // RodData.missing gives a component whose translation key must end in no_line, which tells
        // the player what the blank lacks.
        check(helper, RodData.missing(rod) != null && key(RodData.missing(rod)).endsWith("no_line"),
                "it lacks the line");

        // A reel in the seat is still not a rod: no line, no cast.
        RodData.setReel(rod, new ItemStack(FishingItems.WOODEN_REEL.get()));
        rod.use(level, player, InteractionHand.MAIN_HAND);
        check(helper, !AnglerLink.fishing(player), "a reel without line does not cast");

        // With a line as well it is a fishing rod, and it casts the mod's tackle.
        var tackle = RodTackle.slots(rod);
        // The line is written straight into the rod's tackle slots. After that nothing is missing,
        // and the name key switches from the blank form to the rigged form.
        tackle.setStackInSlot(RodTackle.LINE, new ItemStack(Items.STRING));
        check(helper, RodData.missing(rod) == null && name(rod).equals("item.handson_fishing.rod.rigged.wooden"),
                "with a reel and a line it is a fishing rod: " + name(rod));

        rod.use(level, player, InteractionHand.MAIN_HAND);
        var cast = AnglerLink.of(player);
        // The cast must come through AnglerLink while the player's vanilla fishing field stays
        // null, which shows the vanilla hook was not spawned.
        check(helper, cast != null && player.fishing == null,
                "it casts the mod's tackle, not vanilla's hook: " + player.fishing);
        // The scale is read before the tackle is discarded; 0 stands in when nothing was cast,
        // which makes the later comparison fail.
        var scaleWithReel = cast != null ? cast.castScale() : 0D;
        if (cast != null) cast.discard();

        // Without the reel the line still casts, but shorter.
        RodData.setReel(rod, ItemStack.EMPTY);
        check(helper, RodData.missing(rod) == null, "a line tied to the tip is enough");
        rod.use(level, player, InteractionHand.MAIN_HAND);
        var castFromHand = AnglerLink.of(player);
        check(helper, castFromHand != null, "a rod without a reel casts too");
        var scaleNoReel = castFromHand != null ? castFromHand.castScale() : 0D;
        // Worked case: with a reel scale of 1.0, the cast without a reel must land strictly
        // between 0 and 0.8.
        check(helper, scaleNoReel > 0 && scaleNoReel < scaleWithReel * 0.8,
                "but shorter: " + scaleNoReel + " against " + scaleWithReel);
        if (castFromHand != null) castFromHand.discard();
        helper.succeed();
    }

    /**
     * Runs asynchronously: it places the hook, then checks its position 80 ticks later and only
     * succeeds inside that callback.
     */
    static void bareHookSinks(GameTestHelper helper) {
        // A water column walled in glass on a stone floor, so the hook can only go down.
        for (int y = 1; y <= 4; y++) {
            // Builds a one-block-wide column of water from y 1 to 4, glass on all four sides and
            // stone at y 0, so any movement of the hook is downward.
            helper.setBlock(1, y, 1, Blocks.WATER);
            helper.setBlock(0, y, 1, Blocks.GLASS);
            helper.setBlock(2, y, 1, Blocks.GLASS);
            helper.setBlock(1, y, 0, Blocks.GLASS);
            helper.setBlock(1, y, 2, Blocks.GLASS);
        }
        helper.setBlock(1, 0, 1, Blocks.STONE);

        var player = helper.makeMockPlayer(GameType.CREATIVE);
        // The player stands above the column, so the tackle placed below starts away from the
        // player.
        player.snapTo(helper.absoluteVec(new Vec3(1.5, 6.0, 0.5)));
        var rod = new ItemStack(FishingItems.ROD.get());
        RodData.setReel(rod, new ItemStack(FishingItems.WOODEN_REEL.get()));
        var line = new ItemStack(Items.STRING);
        RodTackle.slots(rod).setStackInSlot(RodTackle.LINE, line.copy());
        player.setItemInHand(InteractionHand.MAIN_HAND, rod);

        // The top of the water column.
        var spot = helper.absoluteVec(new Vec3(1.5, 4.7, 1.5));
        // The hook is placed directly at y 4.7 of the column in the SINK state rather than cast,
        // so its start point is exact.
        var hook = TackleEntity.placed(player, rod, spot, TackleState.SINK);
        helper.runAfterDelay(80L, () -> {
            // Worked case: starting at 4.7 with the floor's top at 1.0, the hook can fall at most
            // 3.7 blocks, and it must fall more than 2.5, so it ends below about 2.2.
            var fell = spot.y - hook.getY();
            check(helper, !hook.floats() && hook.state() == TackleState.SINK && fell > 2.5,
                    "the bare hook went down " + fell + " blocks");
            hook.discard();
            helper.succeed();
        });
    }

    /**
     * Tests the slot views RodSlots gives over a rod, where what each slot may accept depends on
     * what is already on the rod, so the order of sets matters.
     */
    static void sceneSlots(GameTestHelper helper) {
        var rod = new ItemStack(FishingItems.ROD.get());
        var reel = RodSlots.reel(rod);
        var tackle = RodSlots.tackle(rod);
        var string = new ItemStack(Items.STRING);
        var iron = new ItemStack(FishingItems.IRON_HOOK.get());
        var float_ = new ItemStack(FishingItems.CORK_FLOAT.get());
        var spider = new ItemStack(Items.SPIDER_EYE);

        // The seat takes reels, and nothing else.
        check(helper, !reel.mayPlace(0, string) && reel.mayPlace(0, new ItemStack(FishingItems.WOODEN_REEL.get())),
                "the seat takes reels");
        // The line goes on with or without a reel; the hook and the bobber only on a line.
        check(helper, tackle.mayPlace(RodSlots.LINE, string) && !tackle.mayPlace(RodSlots.HOOK, iron) && !tackle.mayPlace(RodSlots.BOBBER, float_),
                "a line goes on without a reel; hook and bobber wait for it");
        // Putting in the reel must not change the line rule: the line was already allowed without
        // one.
        reel.set(0, new ItemStack(FishingItems.WOODEN_REEL.get()));
        check(helper, tackle.mayPlace(RodSlots.LINE, string), "and on a reel");
        tackle.set(RodSlots.LINE, string.copy());
        // Once a line is set, hook and bobber are accepted; bait is still refused because there is
        // no hook, and the line slot refuses a hook item.
        check(helper, tackle.mayPlace(RodSlots.HOOK, iron) && tackle.mayPlace(RodSlots.BOBBER, float_)
                        && !tackle.mayPlace(RodSlots.BAIT, spider) && !tackle.mayPlace(RodSlots.LINE, iron),
                "hook and bobber on the line");
        // Bait goes on once there is a hook.
        tackle.set(RodSlots.HOOK, iron.copy());
        check(helper, tackle.mayPlace(RodSlots.BAIT, spider), "bait on the hook");

        // The slots are the rod's own, and the look reads them.
        check(helper, !RodTackle.line(rod).isEmpty() && RodTackle.hook(rod).name().equals("iron"),
                "the parts are in the rod's slots");
        var parts = RodParts.of(rod);
        // The look reports the reel as the name wooden and the hook as iron, with a line and no
        // bobber, since no float was set.
        check(helper, parts != null && "wooden".equals(parts.reel()) && parts.line()
                        && !parts.bobber() && "iron".equals(parts.hook()),
                "the look shows a wooden reel, a line and the hook, no float: " + parts);
        helper.succeed();
    }

    /**
     * Sets tackle through RodTackle slots and reads it back from the same stack, from a copy and
     * after a further change.
     */
    static void rodKeepsItsTackle(GameTestHelper helper) {
        var rod = new ItemStack(FishingItems.ROD.get());
        // Even with no parts, RodParts.of must give a value for the rod.
        check(helper, RodTackle.line(rod).isEmpty() && !RodData.hasLine(rod)
                        && RodParts.of(rod) != null, "a fresh blank has none");

        RodTackle.slots(rod).setStackInSlot(RodTackle.LINE, new ItemStack(Items.STRING));
        RodTackle.slots(rod).setStackInSlot(RodTackle.HOOK, new ItemStack(FishingItems.BONE_HOOK.get()));
        check(helper, RodData.hasLine(rod) && "bone".equals(RodTackle.hook(rod).name()),
                "the rod keeps its line and hook");

        // The tackle must be stored in the stack's data, because the copy is read without going
        // back to the original.
        var copy = rod.copy();
        var parts = RodParts.of(copy);
        check(helper, parts != null && parts.line() && "bone".equals(parts.hook()) && !parts.bobber(),
                "a copy shows them: " + parts);

        RodTackle.slots(rod).setStackInSlot(RodTackle.BOBBER, new ItemStack(FishingItems.CORK_FLOAT.get()));
        // The bobber set after the copy must show on the next RodParts.of of the original, with no
        // stale reading.
        check(helper, RodTackle.bobber(rod).is(FishingItems.CORK_FLOAT.get()) && RodParts.of(rod).bobber(),
                "a change shows at once");
        helper.succeed();
    }

    /**
     * Builds a fishing loot list by hand and runs NeoForge's loot modifiers on it under the
     * vanilla junk fishing table id, then checks the list by position.
     */
    static void retiredRodsInLoot(GameTestHelper helper) {
        var old = new ItemStack(Items.FISHING_ROD);
        old.enchant(Anglers.enchantment(helper, Enchantments.LURE), 2);
        // Half wear and Lure 2 are set so the check can show that the enchantment is carried over
        // while the wear is cleared.
        old.setDamageValue(old.getMaxDamage() / 2);
        var loot = new ObjectArrayList<ItemStack>();
        loot.add(old);
        loot.add(new ItemStack(Items.COD));

        // With Aquaculture loaded, its worn diamond rod is in the loot too.
        boolean aquaculture = Aquaculture.loaded();
        if (aquaculture) {
            var aquaRod = new ItemStack(Anglers.item("aquaculture", "diamond_fishing_rod"));
            aquaRod.setDamageValue(aquaRod.getMaxDamage() / 2);
            loot.add(aquaRod);
        }

        // The loot context uses the empty parameter set and no random sequence, so only the table
        // id and the item list steer the modifiers.
        var context = new LootContext.Builder(new LootParams.Builder(helper.getLevel())
                .create(LootContextParamSets.EMPTY)).create(Optional.empty());
        var modified = CommonHooks.modifyLoot(id("minecraft", "gameplay/fishing/junk"), loot, context);

        // The replaced rod must stay at index 0 and the cod at index 1, so replacement keeps each
        // stack's place in the list.
        var result = modified.get(0);
        check(helper, result.is(FishingItems.ROD.get())
                        && RodData.material(result) == RodMaterial.WOODEN
                        && result.getEnchantmentLevel(Anglers.enchantment(helper, Enchantments.LURE)) == 2,
                "vanilla's rod became our wooden blank: " + result.getComponents());
        check(helper, result.getDamageValue() == 0, "our rods never wear: " + result.getDamageValue());
        check(helper, modified.get(1).is(Items.COD), "the rest of the loot is left alone");
        if (aquaculture) {
            // The Aquaculture rod, added third, must become the mod's rod with the diamond
            // material rather than the wooden one.
            check(helper, modified.get(2).is(FishingItems.ROD.get())
                            && RodData.material(modified.get(2)) == RodMaterial.DIAMOND,
                    "Aquaculture's diamond rod became our diamond blank");
        }
        helper.succeed();
    }

    /**
     * Gets vanilla's fisherman trade from the villager trade registry and rolls it with a spawned
     * villager as the entity that has the trade.
     */
    static void retiredRodsInTrades(GameTestHelper helper) {
        var trade = helper.getLevel().registryAccess().lookupOrThrow(Registries.VILLAGER_TRADE)
                .getValue(id("minecraft", "fisherman/3/emerald_enchanted_fishing_rod"));
        check(helper, trade != null, "vanilla's fisherman has the enchanted rod trade");

        // A roll of the trade may give no offer, so it is tried up to 20 times.
        var villager = EntityTypes.VILLAGER.create(helper.getLevel(), EntitySpawnReason.MOB_SUMMONED);
        var origin = helper.absoluteVec(new Vec3(1.5, 1.0, 1.5));
        villager.snapTo(origin.x, origin.y, origin.z, 0.0F, 0.0F);
        // The origin, the villager and the additional cost flag are given because the villager
        // trade parameter set is used to roll the offer.
        var params = new LootParams.Builder(helper.getLevel())
                .withParameter(LootContextParams.ORIGIN, origin)
                .withParameter(LootContextParams.THIS_ENTITY, villager)
                .withParameter(LootContextParams.ADDITIONAL_COST_COMPONENT_ALLOWED, Unit.INSTANCE)
                .create(LootContextParamSets.VILLAGER_TRADE);
        MerchantOffer offer = null;
        // Each try builds a new context from the same parameters, and the loop stops at the first
        // offer or after 20 tries.
        for (int i = 0; i < 20 && offer == null; i++) {
            offer = trade.getOffer(new LootContext.Builder(params).create(Optional.empty()));
        }
        check(helper, offer != null, "the trade offers something");

        var result = offer.getResult();
        check(helper, result.is(FishingItems.ROD.get())
                        && RodData.material(result) == RodMaterial.WOODEN && result.isEnchanted(),
                "the fisherman sells our wooden blank, enchanted: " + result.getComponents());
        // Besides the result, the price must be kept: the first cost is emeralds and the offer
        // allows 3 uses.
        check(helper, offer.getItemCostA().item().is(BuiltInRegistries.ITEM.wrapAsHolder(Items.EMERALD))
                        && offer.getMaxUses() == 3,
                "at vanilla's price: " + offer.getItemCostA());
        helper.succeed();
    }

    /**
     * Compares a stack's display name by its translation key, which stays the same whatever the
     * game language is.
     */
    private static String name(ItemStack stack) {
        return key(stack.getHoverName());
    }

    /**
     * Returns an empty string for null or non-translatable text, so a comparison against a key
     * fails instead of throwing.
     */
    private static String key(Component component) {
        return component != null && component.getContents() instanceof TranslatableContents contents
                ? contents.getKey() : "";
    }

    private static Identifier id(String namespace, String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }

    /**
     * Reports the claim as the failure message whenever the condition is false.
     */
    private static void check(GameTestHelper helper, boolean truth, String claim) {
        if (!truth) helper.fail(claim);
    }
}
