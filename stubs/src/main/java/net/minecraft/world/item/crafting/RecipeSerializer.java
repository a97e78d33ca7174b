// Stand-in for Minecraft's RecipeSerializer: reads and writes one kind of recipe; registered by its "type" id.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Only the shaped and shapeless serializers are registered here; Minecraft also registers
 * smelting, stonecutting, smithing and special crafting serializers, and its codec() is a MapCodec
 * with a stream codec beside it.
 */
public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = register("crafting_shaped", ShapedRecipe::fromJson, ShapedRecipe::toJson);
    RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE = register("crafting_shapeless", ShapelessRecipe::fromJson, ShapelessRecipe::toJson);

    Codec<T> codec();

    // Calling this loads the vanilla serializers above before the lookup.
    static RecipeSerializer<?> byName(Identifier id) {
        return BuiltInRegistries.RECIPE_SERIALIZER.getValue(id);
    }

    // A serializer over the recipe's JSON form.
    private static <T extends Recipe<?>> RecipeSerializer<T> register(String name, Function<JsonObject, DataResult<T>> read,
            Function<T, JsonObject> write) {
        Codec<T> codec = new Codec<>() {
            @Override
            public <O> DataResult<O> encodeStart(DynamicOps<O> ops, T recipe) {
                return DataResult.success(JsonOps.INSTANCE.convertTo(ops, write.apply(recipe)));
            }

            @Override
            public <O> DataResult<T> parse(DynamicOps<O> ops, O input) {
                JsonElement json = ops.convertTo(JsonOps.INSTANCE, input);
                return json.isJsonObject() ? read.apply(json.getAsJsonObject()) : DataResult.error(() -> "Not an object: " + json);
            }
        };
        RecipeSerializer<T> serializer = () -> codec;
        return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, Identifier.withDefaultNamespace(name), serializer);
    }
}
