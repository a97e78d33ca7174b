// Stand-in for Minecraft's ShapedRecipe: a width x height pattern of ingredients (or mirrored) making a result.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final int width;
    private final int height;
    private final List<Optional<Ingredient>> ingredients;
    private final ItemStack result;

    /**
     * There is no group, category or notification flag here, unlike Minecraft's constructor, which
     * takes them along with a pattern object.
     */
    public ShapedRecipe(int width, int height, List<Optional<Ingredient>> ingredients, ItemStack result) {
        this.width = width;
        this.height = height;
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    // width x height cells, row by row; blank cells are empty.
    public List<Optional<Ingredient>> getIngredients() {
        return ingredients;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return input.width() == width && input.height() == height && (matches(input, false) || matches(input, true));
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> cell = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack stack = input.getItem(x, y);
                if (cell.isPresent() ? !cell.get().test(stack) : !stack.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.copy();
    }

    @Override
    public RecipeSerializer<ShapedRecipe> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    @Override
    public PlacementInfo placementInfo() {
        return new PlacementInfo(ingredients.stream().flatMap(Optional::stream).toList());
    }

    @Override
    public List<RecipeDisplay> display() {
        // Only the result slot is shown; Minecraft's shaped display also gives the grid size,
        // every ingredient slot and the crafting station.
        return List.of(new RecipeDisplay(new SlotDisplay.ItemStackSlotDisplay(result)));
    }

    // {"pattern": ["##", " #"], "key": {"#": ingredient}, "result": stack}; blank edge rows and
    // columns of the pattern are trimmed away.
    static DataResult<ShapedRecipe> fromJson(JsonObject json) {
        // Here rows of unequal length are padded with blanks, a pattern of any size is taken and
        // unused keys are ignored, while Minecraft rejects unequal rows, patterns over three rows
        // or columns, and key symbols the pattern never uses.
        List<String> rows = json.getAsJsonArray("pattern").asList().stream().map(JsonElement::getAsString).toList();
        int left = Integer.MAX_VALUE;
        int right = -1;
        int top = -1;
        int bottom = -1;
        for (int y = 0; y < rows.size(); y++) {
            String row = rows.get(y);
            for (int x = 0; x < row.length(); x++) {
                if (row.charAt(x) != ' ') {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = top < 0 ? y : top;
                    bottom = y;
                }
            }
        }
        if (right < 0) {
            return DataResult.error(() -> "Empty pattern");
        }
        JsonObject key = json.getAsJsonObject("key");
        List<Optional<Ingredient>> cells = new ArrayList<>();
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                String row = rows.get(y);
                String symbol = x < row.length() ? String.valueOf(row.charAt(x)) : " ";
                if (symbol.equals(" ")) {
                    cells.add(Optional.empty());
                    continue;
                }
                if (!key.has(symbol)) {
                    return DataResult.error(() -> "Pattern symbol '" + symbol + "' has no key");
                }
                DataResult<Ingredient> ingredient = Ingredient.fromJson(key.get(symbol));
                if (ingredient.isError()) {
                    return DataResult.error(() -> ingredient.error().orElseThrow());
                }
                cells.add(Optional.of(ingredient.getOrThrow()));
            }
        }
        int w = right - left + 1;
        int h = bottom - top + 1;
        return ItemStack.CODEC.parse(JsonOps.INSTANCE, json.get("result")).map(result -> new ShapedRecipe(w, h, cells, result));
    }

    JsonObject toJson() {
        JsonObject key = new JsonObject();
        Map<String, String> symbols = new LinkedHashMap<>();
        JsonArray pattern = new JsonArray();
        for (int y = 0; y < height; y++) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> cell = ingredients.get(x + y * width);
                if (cell.isEmpty()) {
                    row.append(' ');
                    continue;
                }
                JsonElement form = cell.get().toJson();
                String symbol = symbols.computeIfAbsent(form.toString(), f -> String.valueOf((char) ('A' + symbols.size())));
                key.add(symbol, form);
                row.append(symbol);
            }
            pattern.add(row.toString());
        }
        JsonObject json = new JsonObject();
        json.addProperty("type", "minecraft:crafting_shaped");
        json.add("pattern", pattern);
        json.add("key", key);
        json.add("result", ItemStack.CODEC.encodeStart(JsonOps.INSTANCE, result).getOrThrow());
        return json;
    }
}
