// Stand-in for Minecraft's RecipeMap: recipes grouped by type, searched by input.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.world.level.Level;

public final class RecipeMap {
    public static final RecipeMap EMPTY = create(List.of());

    private final Map<RecipeType<?>, List<RecipeHolder<?>>> byType;

    private RecipeMap(Map<RecipeType<?>, List<RecipeHolder<?>>> byType) {
        this.byType = byType;
    }

    /**
     * Keeps every holder given, even two with the same id; the game's map, keyed by id, rejects
     * duplicates.
     */
    public static RecipeMap create(Iterable<RecipeHolder<?>> recipes) {
        Map<RecipeType<?>, List<RecipeHolder<?>>> byType = new LinkedHashMap<>();
        recipes.forEach(holder -> byType.computeIfAbsent(holder.value().getType(), type -> new ArrayList<>()).add(holder));
        return new RecipeMap(byType);
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Collection<RecipeHolder<T>> byType(RecipeType<T> type) {
        return (Collection<RecipeHolder<T>>) (Collection<?>) byType.getOrDefault(type, List.of());
    }

    public <I extends RecipeInput, T extends Recipe<I>> Stream<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        return input.isEmpty() ? Stream.empty()
                : byType(type).stream().filter(holder -> holder.value().matches(input, level));
    }

    public Collection<RecipeHolder<?>> values() {
        return byType.values().stream().flatMap(List::stream).toList();
    }
}
