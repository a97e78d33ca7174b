// Stand-in for Minecraft's ShapelessRecipe: ingredients in any slots making a result.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    /**
     * No group or category is taken here, unlike Minecraft's constructor.
     */
    public ShapelessRecipe(List<Ingredient> ingredients, ItemStack result) {
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
    }

    // Every filled slot must be taken by a different ingredient, and every ingredient used.
    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> stacks = input.items().stream().filter(stack -> !stack.isEmpty()).toList();
        return stacks.size() == ingredients.size() && assign(stacks, 0, new boolean[ingredients.size()]);
    }

    private boolean assign(List<ItemStack> stacks, int index, boolean[] used) {
        if (index == stacks.size()) {
            return true;
        }
        for (int i = 0; i < ingredients.size(); i++) {
            if (!used[i] && ingredients.get(i).test(stacks.get(index))) {
                used[i] = true;
                if (assign(stacks, index + 1, used)) {
                    return true;
                }
                used[i] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.copy();
    }

    @Override
    public RecipeSerializer<ShapelessRecipe> getSerializer() {
        return RecipeSerializer.SHAPELESS_RECIPE;
    }

    @Override
    public PlacementInfo placementInfo() {
        return new PlacementInfo(ingredients);
    }

    @Override
    public List<RecipeDisplay> display() {
        // Only the result slot is shown; Minecraft's shapeless display also lists the ingredient
        // slots and the crafting station.
        return List.of(new RecipeDisplay(new SlotDisplay.ItemStackSlotDisplay(result)));
    }

    // {"ingredients": [ingredient, ...], "result": stack}
    static DataResult<ShapelessRecipe> fromJson(JsonObject json) {
        List<Ingredient> ingredients = new ArrayList<>();
        // Any number of ingredients, even none, is accepted here, while Minecraft requires between
        // one and nine.
        for (JsonElement element : json.getAsJsonArray("ingredients")) {
            DataResult<Ingredient> ingredient = Ingredient.fromJson(element);
            if (ingredient.isError()) {
                return DataResult.error(() -> ingredient.error().orElseThrow());
            }
            ingredients.add(ingredient.getOrThrow());
        }
        return ItemStack.CODEC.parse(JsonOps.INSTANCE, json.get("result")).map(result -> new ShapelessRecipe(ingredients, result));
    }

    JsonObject toJson() {
        JsonArray list = new JsonArray();
        ingredients.forEach(ingredient -> list.add(ingredient.toJson()));
        JsonObject json = new JsonObject();
        json.addProperty("type", "minecraft:crafting_shapeless");
        json.add("ingredients", list);
        json.add("result", ItemStack.CODEC.encodeStart(JsonOps.INSTANCE, result).getOrThrow());
        return json;
    }
}
