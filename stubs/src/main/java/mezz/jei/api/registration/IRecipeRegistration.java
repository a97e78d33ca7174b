// Stand-in for JEI's IRecipeRegistration: only the members this mod calls.
package mezz.jei.api.registration;

import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.network.chat.Component;

public interface IRecipeRegistration {
    // An information page shown for the ingredient.
    <T> void addIngredientInfo(T ingredient, IIngredientType<T> type, Component... lines);
}
