// Stand-in for Minecraft's Recipe: matches an input, makes a result; read from recipe JSON by CODEC.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    // Dispatches on the "type" field to the serializer registered under that id.
    Codec<Recipe<?>> CODEC = new Codec<>() {
        @Override
        public <O> DataResult<O> encodeStart(DynamicOps<O> ops, Recipe<?> recipe) {
            return encode(ops, recipe.getSerializer(), recipe);
        }

        @SuppressWarnings("unchecked")
        private <O, R extends Recipe<?>> DataResult<O> encode(DynamicOps<O> ops, RecipeSerializer<R> serializer, Recipe<?> recipe) {
            return serializer.codec().encodeStart(ops, (R) recipe);
        }

        @Override
        public <O> DataResult<Recipe<?>> parse(DynamicOps<O> ops, O input) {
            Identifier type = ops.getMap(input).result().map(map -> map.get("type"))
                    .flatMap(value -> ops.getStringValue(value).result()).map(Identifier::tryParse).orElse(null);
            RecipeSerializer<?> serializer = type == null ? null : RecipeSerializer.byName(type);
            return serializer == null ? DataResult.error(() -> "Unknown recipe type " + type)
                    : serializer.codec().parse(ops, input).map(recipe -> recipe);
        }
    };

    boolean matches(T input, Level level);

    /**
     * There is no registry lookup argument here, unlike Minecraft's assemble, which also takes a
     * HolderLookup.Provider.
     */
    ItemStack assemble(T input);

    RecipeType<? extends Recipe<T>> getType();

    RecipeSerializer<? extends Recipe<T>> getSerializer();

    PlacementInfo placementInfo();

    default List<RecipeDisplay> display() {
        return List.of();
    }
}
