/*
 * Gives the fillet stack from Aquaculture a JEI information page when that stack is non-empty, and
 * hides the RetiredRods stacks from JEI's ingredient list once the runtime exists.
 */
package com.galtaria.handson_fishing.compat.jei;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.rod.RetiredRods;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

@JeiPlugin
public final class FishingJeiPlugin implements IModPlugin {
    private static final Identifier ID = HandsOnFishing.id("jei");

    @Override
    public Identifier getPluginUid() {
        return ID;
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        ItemStack fillet = Aquaculture.fillet(1);
        // An empty stack gets no information page, so nothing is registered for a missing fillet.
        if (!fillet.isEmpty()) {
            registration.addIngredientInfo(fillet, VanillaTypes.ITEM_STACK, Component.translatable("jei.handson_fishing.fillets"));
        }
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        // The rods are removed through the runtime ingredient manager, after JEI's list has been
        // built.
        runtime.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, RetiredRods.stacks());
    }
}
