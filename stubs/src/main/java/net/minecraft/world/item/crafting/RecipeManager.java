// Stand-in for Minecraft's RecipeManager: the server's recipes by id and type (filled by data loading).
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Nothing here reads recipe files, so only replaceRecipes fills the manager, unlike Minecraft,
 * where the manager loads recipes from data packs on each reload.
 */
public class RecipeManager {
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey = new LinkedHashMap<>();
    private RecipeMap recipes = RecipeMap.EMPTY;

    // Replaces every recipe, as a data reload does.
    public void replaceRecipes(Collection<RecipeHolder<?>> loaded) {
        byKey.clear();
        loaded.forEach(holder -> byKey.put(holder.id(), holder));
        recipes = RecipeMap.create(byKey.values());
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes.values();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return Optional.ofNullable(byKey.get(key));
    }

    public RecipeMap recipeMap() {
        return recipes;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes.getRecipesFor(type, input, level).findFirst();
    }
}
