// Stand-in for JEI's IIngredientType: only the members the other JEI stand-ins need.
package mezz.jei.api.ingredients;

// A kind of ingredient JEI lists, by the class of its values.
public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
