// Stand-in for Minecraft's ItemStack: an item, a count and a component map seeded from the item's defaults.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ItemAbility;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new LinkedHashMap<>());

    // Saved form: {id, count (when not 1), components: {id: value, "!id": {} for a removed default}}.
    // Components without a persistent codec are not saved.
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            if (stack.isEmpty()) {
                return DataResult.error(() -> "Empty stack");
            }
            Map<String, T> map = new LinkedHashMap<>();
            map.put("id", ops.createString(String.valueOf(BuiltInRegistries.ITEM.getKey(stack.item))));
            if (stack.count != 1) {
                map.put("count", ops.createNumeric(stack.count));
            }
            Map<String, T> saved = new LinkedHashMap<>();
            for (var change : stack.getComponentsPatch().entrySet()) {
                String id = String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(change.getKey()));
                if (change.getValue().isEmpty()) {
                    saved.put("!" + id, ops.createMap(Map.of()));
                } else if (change.getKey().codec() != null) {
                    DataResult<T> value = encodeComponent(ops, change.getKey(), change.getValue().get());
                    if (value.isError()) {
                        return value;
                    }
                    saved.put(id, value.getOrThrow());
                }
            }
            if (!saved.isEmpty()) {
                map.put("components", ops.createMap(saved));
            }
            return DataResult.success(ops.createMap(map));
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                Identifier id = map.containsKey("id") ? ops.getStringValue(map.get("id")).result().map(Identifier::tryParse).orElse(null) : null;
                Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
                if (item == null || item == Items.AIR) {
                    return DataResult.error(() -> "Unknown item " + id);
                }
                // Any count is read, including zero or less, which gives an empty stack, where
                // Minecraft's codec accepts only 1 to 99.
                int count = map.containsKey("count") ? ops.getNumberValue(map.get("count")).result().map(Number::intValue).orElse(1) : 1;
                ItemStack stack = new ItemStack(item, count);
                Map<String, T> saved = map.containsKey("components") ? ops.getMap(map.get("components")).result().orElse(Map.of()) : Map.of();
                for (var entry : saved.entrySet()) {
                    boolean removed = entry.getKey().startsWith("!");
                    Identifier typeId = Identifier.tryParse(removed ? entry.getKey().substring(1) : entry.getKey());
                    DataComponentType<?> type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(typeId);
                    if (type == null || !removed && type.codec() == null) {
                        return DataResult.error(() -> "Unknown component " + entry.getKey());
                    }
                    if (removed) {
                        stack.remove(type);
                    } else {
                        DataResult<?> value = type.codec().parse(ops, entry.getValue());
                        if (value.isError()) {
                            return DataResult.error(() -> value.error().orElseThrow());
                        }
                        stack.components.put(type, value.getOrThrow());
                    }
                }
                return DataResult.success(stack);
            });
        }
    };

    // Network form: count (0 for empty), item id, then the synchronised component changes.
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buffer, stack) -> {
                buffer.writeVarInt(stack.getCount());
                if (stack.isEmpty()) {
                    return;
                }
                // Item and component types go out as identifiers, with one presence flag per
                // change, not in Minecraft's byte layout, so only this codec reads it back.
                buffer.writeIdentifier(BuiltInRegistries.ITEM.getKey(stack.item));
                var changes = stack.getComponentsPatch().entrySet().stream()
                        .filter(change -> change.getValue().isEmpty() || change.getKey().streamCodec() != null).toList();
                buffer.writeVarInt(changes.size());
                for (var change : changes) {
                    buffer.writeIdentifier(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(change.getKey()));
                    buffer.writeBoolean(change.getValue().isPresent());
                    change.getValue().ifPresent(value -> writeComponent(buffer, change.getKey(), value));
                }
            },
            buffer -> {
                int count = buffer.readVarInt();
                if (count <= 0) {
                    return EMPTY;
                }
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(buffer.readIdentifier()), count);
                for (int n = buffer.readVarInt(); n > 0; n--) {
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(buffer.readIdentifier());
                    if (buffer.readBoolean()) {
                        stack.components.put(type, type.streamCodec().decode(buffer));
                    } else {
                        stack.components.remove(type);
                    }
                }
                return stack;
            });

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new LinkedHashMap<>(item.asItem().components()));
    }

    public ItemStack(Holder<Item> item) {
        this(item.value());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem());
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItemHolder().is(tag);
    }

    // Components -----------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        if (this == EMPTY) {
            return null;
        }
        return value == null ? remove(type) : (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : (T) components.remove(type);
    }

    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> change) {
        return set(type, change.apply(getOrDefault(type, fallback)));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyFrom(ItemStack from, DataComponentType<?> type) {
        set((DataComponentType) type, from.get(type));
    }

    public Map<DataComponentType<?>, Object> getComponents() {
        return Collections.unmodifiableMap(components);
    }

    // What differs from the item's defaults: changed or added values, and removed ones as empty.
    public Map<DataComponentType<?>, Optional<?>> getComponentsPatch() {
        Map<DataComponentType<?>, Optional<?>> patch = new LinkedHashMap<>();
        if (isEmpty()) {
            return patch;
        }
        Map<DataComponentType<?>, Object> defaults = item.components();
        components.forEach((type, value) -> {
            if (!Objects.equals(defaults.get(type), value)) {
                patch.put(type, Optional.of(value));
            }
        });
        defaults.keySet().stream().filter(type -> !components.containsKey(type))
                .forEach(type -> patch.put(type, Optional.empty()));
        return patch;
    }

    // Naming, rarity, enchantments -----------------------------------------------------------

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    public Rarity getRarity() {
        return getOrDefault(DataComponents.RARITY, Rarity.COMMON);
    }

    public ItemEnchantments getTagEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public boolean isEnchanted() {
        return !getTagEnchantments().isEmpty();
    }

    public int getEnchantmentLevel(Holder<Enchantment> enchantment) {
        return getTagEnchantments().getLevel(enchantment);
    }

    // Keeps the higher level when the enchantment is already there.
    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments current = getTagEnchantments();
        set(DataComponents.ENCHANTMENTS, current.with(enchantment, Math.max(level, current.getLevel(enchantment))));
    }

    // Damage, through the item so overrides apply ----------------------------------------------

    public boolean isDamageableItem() {
        return !isEmpty() && item.isDamageable(this);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getDamageValue() {
        return isEmpty() ? 0 : item.getDamage(this);
    }

    public void setDamageValue(int damage) {
        if (!isEmpty()) {
            item.setDamage(this, damage);
        }
    }

    public int getMaxDamage() {
        return isEmpty() ? 0 : item.getMaxDamage(this);
    }

    public boolean isBarVisible() {
        return !isEmpty() && item.isBarVisible(this);
    }

    public boolean canPerformAction(ItemAbility ability) {
        return !isEmpty() && item.canPerformAction(this, ability);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    // Comparisons ----------------------------------------------------------------------------

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // A hash that agrees with matches(), for value types holding stacks.
    public static int hashStack(ItemStack stack) {
        return stack.isEmpty() ? 0 : Objects.hash(stack.item, stack.count, stack.components);
    }

    @SuppressWarnings("unchecked")
    private static <T, V> DataResult<T> encodeComponent(DynamicOps<T> ops, DataComponentType<V> type, Object value) {
        return type.codec().encodeStart(ops, (V) value);
    }

    @SuppressWarnings("unchecked")
    private static <V> void writeComponent(RegistryFriendlyByteBuf buffer, DataComponentType<V> type, Object value) {
        type.streamCodec().encode(buffer, (V) value);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
