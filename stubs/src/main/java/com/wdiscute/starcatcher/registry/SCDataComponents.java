// Stand-in for Starcatcher's SCDataComponents: only the members this mod calls.
package com.wdiscute.starcatcher.registry;

import com.wdiscute.starcatcher.Starcatcher;
import com.wdiscute.starcatcher.data.CaughtFishInfo;
import com.wdiscute.starcatcher.messageinabottle.message.Message;
import com.wdiscute.starcatcher.modifiers.Modifier;
import com.wdiscute.utils.MaybeStack;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

// Starcatcher's item components, registered as starcatcher:<name>.
public final class SCDataComponents {
    public static final Supplier<DataComponentType<MaybeStack>> HOOK = register("hook");
    public static final Supplier<DataComponentType<MaybeStack>> BOBBER = register("bobber");
    public static final Supplier<DataComponentType<MaybeStack>> BAIT = register("bait");
    public static final Supplier<DataComponentType<MaybeStack>> BUCKETED_FISH = register("bucketed_fish");
    public static final Supplier<DataComponentType<Message>> MESSAGE = register("message");
    public static final Supplier<DataComponentType<CaughtFishInfo>> CAUGHT_FISH_INFO = register("caught_fish_info");
    public static final Supplier<DataComponentType<List<Modifier>>> MODIFIERS = register("modifiers");

    private SCDataComponents() {}

    public static <T> void set(ItemStack stack, Supplier<DataComponentType<T>> type, T value) {
        stack.set(type.get(), value);
    }

    public static <T> T get(ItemStack stack, Supplier<DataComponentType<T>> type) {
        return stack.get(type.get());
    }

    public static <T> T getOrDefault(ItemStack stack, Supplier<DataComponentType<T>> type, T fallback) {
        return stack.getOrDefault(type.get(), fallback);
    }

    public static boolean has(ItemStack stack, Supplier<? extends DataComponentType<?>> type) {
        return stack.has(type.get());
    }

    private static <T> Supplier<DataComponentType<T>> register(String name) {
        DataComponentType<T> type = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                Identifier.fromNamespaceAndPath(Starcatcher.MOD_ID, name), DataComponentType.<T>builder().build());
        return () -> type;
    }
}
