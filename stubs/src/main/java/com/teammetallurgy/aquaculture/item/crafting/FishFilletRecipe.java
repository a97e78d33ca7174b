// Stand-in for Aquaculture's FishFilletRecipe: a fish and a fillet knife in the grid give the fish's fillets by
// Aquaculture's table, and the knife comes back worn by one; registered as aquaculture:fish_fillet.
package com.teammetallurgy.aquaculture.item.crafting;

import com.teammetallurgy.aquaculture.Aquaculture;
import com.teammetallurgy.aquaculture.api.AquacultureAPI;
import com.teammetallurgy.aquaculture.init.AquaItems;

import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class FishFilletRecipe extends CustomRecipe {
    private static final Identifier NEPTUNIUM_KNIFE = Identifier.fromNamespaceAndPath(Aquaculture.MOD_ID, "neptunium_fillet_knife");
    public static final RecipeSerializer<FishFilletRecipe> SERIALIZER = Registry.register(BuiltInRegistries.RECIPE_SERIALIZER,
            Identifier.fromNamespaceAndPath(Aquaculture.MOD_ID, "fish_fillet"), new CustomRecipe.Serializer<>(FishFilletRecipe::new));

    public FishFilletRecipe(CraftingBookCategory category) {
        super(category);
    }

    public static boolean isKnifeNeptunium(ItemStack knife) {
        return NEPTUNIUM_KNIFE.equals(BuiltInRegistries.ITEM.getKey(knife.getItem()));
    }

    // Exactly one knife and one fish that Aquaculture cuts.
    @Override
    public boolean matches(CraftingInput input, Level level) {
        int knives = 0;
        int fish = 0;
        for (ItemStack stack : input.items()) {
            if (stack.is(AquacultureAPI.Tags.KNIFE)) {
                knives++;
            } else if (!stack.isEmpty()) {
                if (AquacultureAPI.FISH_DATA.getFilletAmount(stack.getItem()) <= 0) {
                    return false;
                }
                fish++;
            }
        }
        return knives == 1 && fish == 1;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        for (ItemStack stack : input.items()) {
            if (!stack.isEmpty() && !stack.is(AquacultureAPI.Tags.KNIFE)) {
                return new ItemStack(AquaItems.FISH_FILLET.get(), AquacultureAPI.FISH_DATA.getFilletAmount(stack.getItem()));
            }
        }
        return ItemStack.EMPTY;
    }

    // The knife stays in the grid one use more worn, and is used up at its last use.
    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        NonNullList<ItemStack> rest = super.getRemainingItems(input);
        for (int i = 0; i < input.size(); i++) {
            ItemStack knife = input.getItem(i);
            if (knife.is(AquacultureAPI.Tags.KNIFE)) {
                ItemStack worn = knife.copyWithCount(1);
                worn.setDamageValue(worn.getDamageValue() + 1);
                rest.set(i, worn.getDamageValue() >= worn.getMaxDamage() ? ItemStack.EMPTY : worn);
            }
        }
        return rest;
    }

    @Override
    public RecipeSerializer<? extends FishFilletRecipe> getSerializer() {
        return SERIALIZER;
    }
}
