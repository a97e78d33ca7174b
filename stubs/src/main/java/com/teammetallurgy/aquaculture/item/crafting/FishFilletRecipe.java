// Stand-in for Aquaculture's FishFilletRecipe: only the members this mod calls.
package com.teammetallurgy.aquaculture.item.crafting;

import com.teammetallurgy.aquaculture.Aquaculture;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class FishFilletRecipe {
    private static final Identifier NEPTUNIUM_KNIFE = Identifier.fromNamespaceAndPath(Aquaculture.MOD_ID, "neptunium_fillet_knife");

    private FishFilletRecipe() {}

    public static boolean isKnifeNeptunium(ItemStack knife) {
        return NEPTUNIUM_KNIFE.equals(BuiltInRegistries.ITEM.getKey(knife.getItem()));
    }
}
