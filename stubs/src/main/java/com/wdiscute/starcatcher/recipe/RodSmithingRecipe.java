// Stand-in for Starcatcher's rod smithing recipe (starcatcher:starcatcher_rod_smithing_recipe): a template, a rod and
// an addition in a row make another rod that keeps the old rod's components.
package com.wdiscute.starcatcher.recipe;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.wdiscute.starcatcher.Starcatcher;

import java.util.List;

import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public record RodSmithingRecipe(JsonObject json, Ingredient template, Ingredient base, Ingredient addition, Item result)
        implements Recipe<CraftingInput> {
    public static final RecipeType<RodSmithingRecipe> TYPE = RecipeType.simple("starcatcher:rod_smithing");
    public static final RecipeSerializer<RodSmithingRecipe> SERIALIZER = Registry.register(BuiltInRegistries.RECIPE_SERIALIZER,
            Identifier.fromNamespaceAndPath(Starcatcher.MOD_ID, "starcatcher_rod_smithing_recipe"), () -> new Codec<>() {
                @Override
                public <O> DataResult<O> encodeStart(DynamicOps<O> ops, RodSmithingRecipe recipe) {
                    return DataResult.success(JsonOps.INSTANCE.convertTo(ops, recipe.json));
                }

                // {"template": item, "base": item, "addition": item, "result": item}
                @Override
                public <O> DataResult<RodSmithingRecipe> parse(DynamicOps<O> ops, O input) {
                    JsonObject json = ops.convertTo(JsonOps.INSTANCE, input).getAsJsonObject();
                    try {
                        return DataResult.success(new RodSmithingRecipe(json, item(json, "template"), item(json, "base"),
                                item(json, "addition"), BuiltInRegistries.ITEM.getOptional(
                                        Identifier.parse(json.get("result").getAsString())).orElseThrow()));
                    } catch (RuntimeException e) {
                        return DataResult.error(() -> "Bad rod smithing recipe: " + e);
                    }
                }
            });

    private static Ingredient item(JsonObject json, String name) {
        Item item = BuiltInRegistries.ITEM.getOptional(Identifier.parse(json.get(name).getAsString())).orElseThrow();
        return Ingredient.of(HolderSet.direct(List.of(BuiltInRegistries.ITEM.wrapAsHolder(item))));
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return input.size() == 3 && template.test(input.getItem(0)) && base.test(input.getItem(1))
                && addition.test(input.getItem(2));
    }

    // The new rod keeps what the old one carried.
    @Override
    public ItemStack assemble(CraftingInput input) {
        ItemStack rod = new ItemStack(result);
        ItemStack old = input.getItem(1);
        old.getComponentsPatch().keySet().forEach(type -> rod.copyFrom(old, type));
        return rod;
    }

    @Override
    public RecipeType<RodSmithingRecipe> getType() {
        return TYPE;
    }

    @Override
    public RecipeSerializer<RodSmithingRecipe> getSerializer() {
        return SERIALIZER;
    }

    @Override
    public PlacementInfo placementInfo() {
        return new PlacementInfo(List.of(template, base, addition));
    }
}
