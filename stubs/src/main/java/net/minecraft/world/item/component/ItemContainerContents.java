// Stand-in for Minecraft's ItemContainerContents component: an immutable list of slot stacks.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());

    // Saved form: a list of {slot, item} for the filled slots.
    public static final Codec<ItemContainerContents> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemContainerContents contents) {
            List<T> slots = new ArrayList<>();
            for (int i = 0; i < contents.items.size(); i++) {
                ItemStack stack = contents.items.get(i);
                if (stack.isEmpty()) {
                    continue;
                }
                DataResult<T> item = ItemStack.CODEC.encodeStart(ops, stack);
                if (item.isError()) {
                    return item;
                }
                Map<String, T> slot = new LinkedHashMap<>();
                slot.put("slot", ops.createNumeric(i));
                slot.put("item", item.getOrThrow());
                slots.add(ops.createMap(slot));
            }
            return DataResult.success(ops.createList(slots));
        }

        @Override
        public <T> DataResult<ItemContainerContents> parse(DynamicOps<T> ops, T input) {
            return ops.getList(input).flatMap(slots -> {
                List<ItemStack> items = new ArrayList<>();
                for (T entry : slots) {
                    Map<String, T> slot = ops.getMap(entry).result().orElse(Map.of());
                    // Any index from 0 up is accepted here; Minecraft's codec allows slots 0
                    // through 255 only.
                    int index = slot.containsKey("slot") ? ops.getNumberValue(slot.get("slot")).result().map(Number::intValue).orElse(-1) : -1;
                    DataResult<ItemStack> stack = slot.containsKey("item") ? ItemStack.CODEC.parse(ops, slot.get("item"))
                            : DataResult.error(() -> "Slot without item");
                    if (index < 0 || stack.isError()) {
                        return DataResult.error(() -> stack.error().orElse("Bad slot index"));
                    }
                    while (items.size() <= index) {
                        items.add(ItemStack.EMPTY);
                    }
                    items.set(index, stack.getOrThrow());
                }
                return DataResult.success(fromItems(items));
            });
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemContainerContents> STREAM_CODEC = StreamCodec.of(
            (buffer, contents) -> {
                buffer.writeVarInt(contents.items.size());
                contents.items.forEach(stack -> ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, stack));
            },
            buffer -> {
                List<ItemStack> items = new ArrayList<>();
                // No cap on the count read here; Minecraft's stream codec allows at most 256
                // stacks.
                for (int n = buffer.readVarInt(); n > 0; n--) {
                    items.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buffer));
                }
                return fromItems(items);
            });

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        // Gives EMPTY only for an empty list and keeps trailing empty stacks; Minecraft trims the
        // list to the last filled slot, so an all-empty list gives EMPTY there.
        return items.isEmpty() ? EMPTY : new ItemContainerContents(items.stream().map(ItemStack::copy).toList());
    }

    public Stream<ItemStack> itemCopies() {
        return items.stream().map(ItemStack::copy);
    }

    public Iterable<ItemStackTemplate> nonEmptyItems() {
        return items.stream().filter(stack -> !stack.isEmpty()).map(ItemStackTemplate::of).toList();
    }

    public ItemStack copyOne() {
        return items.isEmpty() ? ItemStack.EMPTY : items.get(0).copy();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents other) || other.items.size() != items.size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!ItemStack.matches(items.get(i), other.items.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (ItemStack stack : items) {
            hash = 31 * hash + ItemStack.hashStack(stack);
        }
        return hash;
    }

    @Override
    public String toString() {
        return "ItemContainerContents" + items;
    }
}
