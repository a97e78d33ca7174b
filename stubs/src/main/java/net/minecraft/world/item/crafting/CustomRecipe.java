// Stand-in for Minecraft's CustomRecipe: a crafting recipe with its own code for matching and results, read from a
// file that names only its type and category.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;

public abstract class CustomRecipe implements CraftingRecipe {
    private final CraftingBookCategory category;

    public CustomRecipe(CraftingBookCategory category) {
        this.category = category;
    }

    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public PlacementInfo placementInfo() {
        return new PlacementInfo(List.of());
    }

    @Override
    public abstract RecipeSerializer<? extends CustomRecipe> getSerializer();

    public static class Serializer<T extends CustomRecipe> implements RecipeSerializer<T> {
        private final Codec<T> codec;

        public Serializer(Factory<T> factory) {
            codec = new Codec<>() {
                @Override
                public <O> DataResult<O> encodeStart(DynamicOps<O> ops, T recipe) {
                    JsonObject json = new JsonObject();
                    // Here the serializer's own codec writes the type id; in Minecraft the recipe
                    // dispatch codec adds the type field, and the serializer's MapCodec writes
                    // only the category.
                    json.addProperty("type", String.valueOf(BuiltInRegistries.RECIPE_SERIALIZER.getKey(recipe.getSerializer())));
                    json.addProperty("category", recipe.category().name().toLowerCase(Locale.ROOT));
                    return DataResult.success(JsonOps.INSTANCE.convertTo(ops, json));
                }

                @Override
                public <O> DataResult<T> parse(DynamicOps<O> ops, O input) {
                    JsonElement json = ops.convertTo(JsonOps.INSTANCE, input);
                    if (!json.isJsonObject()) {
                        return DataResult.error(() -> "Not an object: " + json);
                    }
                    JsonElement category = json.getAsJsonObject().get("category");
                    return DataResult.success(factory.create(
                            CraftingBookCategory.byName(category == null ? "misc" : category.getAsString())));
                }
            };
        }

        @Override
        public Codec<T> codec() {
            return codec;
        }

        @FunctionalInterface
        public interface Factory<T extends CustomRecipe> {
            T create(CraftingBookCategory category);
        }
    }
}
