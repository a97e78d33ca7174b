// Stand-in for Tide's TideItemData: only the members this mod calls.
package com.li64.tide.data.item;

import com.li64.tide.data.rods.BaitContents;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

// Tide's item data, each kept on the stack as a component registered as tide:<name>.
public final class TideItemData {
    public static final Entry<BaitContents> BAIT_CONTENTS = new Entry<>("bait_contents");
    public static final Entry<Double> FISH_LENGTH = new Entry<>("fish_length");
    public static final Entry<ItemStack> FISHING_LINE = new Entry<>("fishing_line");
    public static final Entry<ItemStack> FISHING_HOOK = new Entry<>("fishing_hook");
    public static final Entry<ItemStack> FISHING_BOBBER = new Entry<>("fishing_bobber");

    private TideItemData() {}

    public static final class Entry<T> {
        private final DataComponentType<T> type;

        Entry(String name) {
            this.type = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                    Identifier.fromNamespaceAndPath("tide", name), DataComponentType.<T>builder().build());
        }

        public DataComponentType<T> type() {
            return type;
        }

        public T get(ItemStack stack) {
            return stack.get(type);
        }

        public T getOrDefault(ItemStack stack, T fallback) {
            return stack.getOrDefault(type, fallback);
        }

        public boolean isPresent(ItemStack stack) {
            return stack.has(type);
        }

        public void set(ItemStack stack, T value) {
            stack.set(type, value);
        }

        public void remove(ItemStack stack) {
            stack.remove(type);
        }
    }
}
