/*
 * Game tests for the rod's tackle. The first test fills rod slots with reels, lines, string,
 * hooks, bait and floats, and checks what RodParts reads back after each one. The second test
 * looks up every tackle recipe and checks four things: it is a crafting recipe, it is the only
 * recipe matching a grid built from its own ingredients, it makes its item, and an advancement
 * rewards it. grid builds the crafting input from a recipe. check reports any false condition
 * through helper.fail, and each test ends with helper.succeed.
 */
package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.look.DyeRamps;
import com.galtaria.handson_fishing.look.LineStyle;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.Dyes;
import com.galtaria.handson_fishing.rod.LineItem;
import com.galtaria.handson_fishing.rod.RodParts;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.station.RodSlots;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * The tackle: the rod's slots, the looks, and crafting it all.
 */
final class TackleTests {

    /** The tackle recipes every setup has, one recipe each. */
    private static final List<String> RECIPES = List.of(
            "rod",
            "wooden_reel", "copper_reel", "iron_reel", "golden_reel", "prismarine_reel",
            "silk_line", "braided_line", "glow_line",
            "quill_float", "cork_float", "glow_float", "duck_float", "toadstool_float",
            "puffer_float",
            "bone_hook", "carrot_on_a_stick", "warped_fungus_on_a_stick",
            "angler_journal");

    private TackleTests() {
    }

    // --- the slots --------------------------------------------------------

    /** A reel seats, a line strings, a hook and bait go on, a float bobs, and the look keeps up. */
    static void tackleOnTheRod(GameTestHelper helper) {
        // Each reel gets a fresh rod, so one reel's look cannot carry into the next check. The
        // reel container is addressed at slot 0.
        for (var reel : FishingItems.REEL_ITEMS) {
            var rod = new ItemStack(FishingItems.ROD.get());
            var tackle = RodSlots.reel(rod);
            check(helper, tackle.mayPlace(0, new ItemStack(reel.get())),
                    "the seat takes " + reel.getId());
            tackle.set(0, new ItemStack(reel.get()));
            var parts = RodParts.of(rod);
            // The expected look name drops "_reel" from the item path, so "copper_reel" must show
            // as "copper". The parts != null test short-circuits before parts.reel() is read.
            var type = reel.getId().getPath().replace("_reel", "");
            check(helper, parts != null && type.equals(parts.reel()),
                    "the look shows the " + type + " reel: " + parts);
        }
        for (var line : FishingItems.LINES) {
            var rod = new ItemStack(FishingItems.ROD.get());
            var tackle = RodSlots.tackle(rod);
            var one = new ItemStack(line.get());
            // A line must be accepted by LINE and refused by BOBBER, so the two slots cannot swap
            // contents.
            check(helper, tackle.mayPlace(RodSlots.LINE, one) && !tackle.mayPlace(RodSlots.BOBBER, one),
                    "the line slot takes " + line.getId());
            tackle.set(RodSlots.LINE, one);
            var parts = RodParts.of(rod);
            check(helper, parts != null && parts.line()
                            && parts.lineStyle() == line.get().style()
                            && parts.lineColor() == line.get().defaultColor(),
                    "the look shows the " + line.getId() + " in its own colour: " + parts);
        }
        // Plain string also counts as a line. It must read back as LineStyle.PLAIN with the fixed
        // colour 0xE4E1D6, not a dyed or item-specific one.
        var twine = new ItemStack(Items.STRING);
        var rod = new ItemStack(FishingItems.ROD.get());
        check(helper, RodSlots.tackle(rod).mayPlace(RodSlots.LINE, twine), "string is a line");
        RodSlots.tackle(rod).set(RodSlots.LINE, twine);
        var parts = RodParts.of(rod);
        check(helper, parts != null && parts.line()
                        && parts.lineStyle() == LineStyle.PLAIN
                        && parts.lineColor() == 0xE4E1D6,
                "string is the plain pale line: " + parts);

        // This rod still holds the string from above. Hooks are only tested with mayPlace here;
        // the bone hook is set afterwards, so the bait checks run with a hook already on.
        for (var hook : FishingItems.HOOKS) {
            var one = new ItemStack(hook.get());
            check(helper, RodSlots.tackle(rod).mayPlace(RodSlots.HOOK, one),
                    "the hook slot takes " + hook.getId());
        }
        RodSlots.tackle(rod).set(RodSlots.HOOK, new ItemStack(FishingItems.BONE_HOOK.get()));
        for (var bait : List.of(Items.BREAD, Items.SPIDER_EYE, Items.SWEET_BERRIES,
                Items.ROTTEN_FLESH, Items.GLOW_BERRIES)) {
            check(helper, RodSlots.tackle(rod).mayPlace(RodSlots.BAIT, new ItemStack(bait)),
                    bait + " is a bait");
        }
        // The stick is the negative case, showing that the BAIT slot filters its items.
        check(helper, !RodSlots.tackle(rod).mayPlace(RodSlots.BAIT, new ItemStack(Items.STICK)),
                "a stick is no bait");
        var hooked = RodParts.of(rod);
        check(helper, hooked != null && "bone".equals(hooked.hook()),
                "the look shows the bone hook: " + hooked);

        // Dyeing must change only the colour: the braided style stays, and Dyes.color equals the
        // lime value from DyeRamps.
        var dyed = Dyes.dye(new ItemStack(FishingItems.BRAIDED_LINE.get()),
                List.of(DyeColor.LIME));
        check(helper, LineItem.styleOf(dyed) == LineStyle.BRAIDED
                        && Dyes.color(dyed) == DyeRamps.dyeColor(DyeColor.LIME),
                "a braided line dyes lime and stays braided");

        // Every float gets a throwaway rod whose LINE slot starts empty. This lets the test show
        // that the bobber slot first refuses the float, then accepts it once a silk line is
        // strung.
        for (var float_ : FishingItems.FLOATS) {
            var throwaway = new ItemStack(FishingItems.ROD.get());
            var tackle = RodSlots.tackle(throwaway);
            var one = new ItemStack(float_.get());
            check(helper, !tackle.mayPlace(RodSlots.BOBBER, one),
                    float_.getId() + " waits for a line");
            tackle.set(RodSlots.LINE, new ItemStack(FishingItems.SILK_LINE.get()));
            check(helper, tackle.mayPlace(RodSlots.BOBBER, one) && !tackle.mayPlace(RodSlots.LINE, one),
                    "the bobber slot takes " + float_.getId());
            tackle.set(RodSlots.BOBBER, one);
            var look = RodParts.of(throwaway);
            check(helper, look != null && look.bobber()
                            && float_.get().kind().equals(look.floatKind())
                            && look.bobberColor() == float_.get().defaultColor(),
                    "the look shows the " + float_.getId() + ": " + look);
            // RodTackle.bobber must return the same float that RodSlots placed, so both views read
            // the same slot.
            check(helper, RodTackle.bobber(throwaway).is(float_.get()),
                    "the float is in the rod's bobber slot");
        }
        // A float offered to the reel seat of a new rod must be refused.
        check(helper, !RodSlots.reel(new ItemStack(FishingItems.ROD.get()))
                .mayPlace(0, new ItemStack(FishingItems.QUILL_FLOAT.get())),
                "a float is no reel");
        helper.succeed();
    }

    // --- the bench --------------------------------------------------------

    /**
     * Every tackle recipe is a crafting recipe, the only one for its grid, makes its item,
     * and is unlocked by an advancement.
     */
    static void tackleRecipes(GameTestHelper helper) {
        var recipes = Anglers.recipes(helper);
        var ids = new ArrayList<>(RECIPES);
        // The 19 shared recipes get one more when Aquaculture is loaded (neptunium_reel),
        // otherwise two more (iron_hook and gold_hook), giving 20 or 21 ids.
        ids.addAll(Aquaculture.loaded()
                ? List.of("neptunium_reel") : List.of("iron_hook", "gold_hook"));
        for (var name : ids) {
            var id = id("handson_fishing", name);
            var recipe = Anglers.recipe(helper, id);
            check(helper, recipe.isPresent() && recipe.get() instanceof CraftingRecipe,
                    "a crafting recipe " + id);
            var make = (CraftingRecipe) recipe.get();
            // An ingredient with no options could never be filled, and grid would leave its slot
            // empty.
            for (var ingredient : Anglers.ingredients(make)) {
                check(helper, !Anglers.options(ingredient).isEmpty(),
                        id + " has an ingredient nothing is");
            }

            // The grid holds each ingredient's first option. Because matches must equal exactly
            // [id], any other recipe that also matches this grid makes the test fail.
            var input = grid(make).asCraftInput();
            var found = recipes.recipeMap().getRecipesFor(RecipeType.CRAFTING, input, helper.getLevel())
                    .toList();
            var matches = new ArrayList<Identifier>();
            found.forEach(r -> matches.add(r.id().identifier()));
            check(helper, matches.equals(List.of(id)),
                    id + " is the only recipe of its grid: " + matches);
            // Recipes whose names end in "_on_a_stick" skip the result check. Every other recipe's
            // result must be the item registered under the recipe's own id.
            if (!name.endsWith("_on_a_stick")) {
                check(helper, make.assemble(input).is(
                                BuiltInRegistries.ITEM.getValue(id)),
                        id + " makes its item");
            }

            // The advancement path is recipes/<folder>/<name>, for example
            // "recipes/equipment/cork_float" or "recipes/transportation/carrot_on_a_stick". It
            // passes only if its recipe rewards include this id.
            var folder = name.endsWith("_on_a_stick") ? "transportation" : "equipment";
            var advancement = helper.getLevel().getServer().getAdvancements()
                    .get(id("handson_fishing", "recipes/" + folder + "/" + name));
            check(helper, advancement != null && advancement.value().rewards().recipes()
                    .stream().anyMatch(r -> r.identifier().equals(id)),
                    "an advancement unlocks " + id);
        }
        helper.succeed();
    }

    private static TransientCraftingContainer grid(CraftingRecipe recipe) {
        // The anonymous menu, with a null type and id -1, exists only to own the container. It
        // never moves stacks and always stays valid.
        var grid = new TransientCraftingContainer(new AbstractContainerMenu(null, -1) {
            @Override
            public ItemStack quickMoveStack(Player player, int slot) {
                return ItemStack.EMPTY;
            }

            @Override
            public boolean stillValid(Player player) {
                return true;
            }
        }, 3, 3);
        // Shaped recipes supply their own cell list, where Optional.empty marks a blank cell.
        // Other recipes have their ingredients wrapped in Optional.of and are laid into slots in
        // order.
        List<Optional<Ingredient>> slots = recipe instanceof ShapedRecipe shaped
                ? shaped.getIngredients()
                : Anglers.ingredients(recipe).stream().map(Optional::of).toList();
        var width = recipe instanceof ShapedRecipe shaped ? shaped.getWidth() : 3;
        for (var index = 0; index < slots.size(); index++) {
            var options = slots.get(index).map(Anglers::options).orElse(List.of());
            // Shaped cells map from the recipe's width onto the 3-wide grid. With width 2, index 3
            // is row 1, column 1: 3 / 2 * 3 + 3 % 2 = 4.
            var slot = recipe instanceof ShapedRecipe ? index / width * 3 + index % width : index;
            // Each slot gets a copy of the first option, or EMPTY when there is none, so the grid
            // holds its own stacks.
            grid.setItem(slot, options.isEmpty() ? ItemStack.EMPTY : options.get(0).copy());
        }
        return grid;
    }

    private static Identifier id(String namespace, String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }

    /**
     * The claim is only used as the failure message; a true condition does nothing.
     */
    private static void check(GameTestHelper helper, boolean truth, String claim) {
        if (!truth) {
            helper.fail(claim);
        }
    }
}
