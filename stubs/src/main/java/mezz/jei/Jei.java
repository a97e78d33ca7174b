// Stand-in for JEI's loading on the client: once the client is set up it finds the @JeiPlugin classes, has each register
// its recipe information, then hands them the runtime over an ingredient list of every registered item.
package mezz.jei;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod("jei")
public final class Jei implements IJeiRuntime, IIngredientManager, IRecipeRegistration {
    private static Jei runtime;

    private final List<Object> ingredients = new ArrayList<>();
    private final Map<Object, List<Component>> info = new LinkedHashMap<>();

    public Jei(IEventBus modBus, ModContainer container) {
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            modBus.addListener((FMLClientSetupEvent event) -> start());
        }
    }

    private Jei() {
        for (Item item : BuiltInRegistries.ITEM) {
            if (item != Items.AIR) {
                ingredients.add(new ItemStack(item));
            }
        }
    }

    private static void start() {
        runtime = new Jei();
        List<IModPlugin> plugins = new ArrayList<>();
        for (Class<?> type : ModLoader.annotated(JeiPlugin.class)) {
            try {
                plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException error) {
                throw new IllegalStateException("JEI plugin " + type.getName() + " could not be made", error);
            }
        }
        // Only these two plugin hooks run here, in this order. JEI itself also calls each plugin's
        // other registration methods, such as subtypes, categories and catalysts, before its
        // recipes, and it calls these two as part of a longer load.
        plugins.forEach(plugin -> plugin.registerRecipes(runtime));
        plugins.forEach(plugin -> plugin.onRuntimeAvailable(runtime));
    }

    // The running JEI, or null before the client is set up.
    public static Jei runtime() {
        return runtime;
    }

    // The ingredients listed, and the information pages by ingredient.
    public List<Object> ingredients() {
        return List.copyOf(ingredients);
    }

    public Map<Object, List<Component>> info() {
        return Map.copyOf(info);
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, java.util.Collection<V> removed) {
        ingredients.removeIf(listed -> type.getIngredientClass().isInstance(listed) && removed.stream().anyMatch(
                gone -> listed instanceof ItemStack stack && gone instanceof ItemStack other
                        ? ItemStack.isSameItemSameComponents(stack, other) : listed.equals(gone)));
    }

    @Override
    public <T> void addIngredientInfo(T ingredient, IIngredientType<T> type, Component... lines) {
        info.computeIfAbsent(ingredient, key -> new ArrayList<>()).addAll(List.of(lines));
    }
}
