// Stand-in for Minecraft's Item: an item kind with its default components, and the hooks item classes override.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.ItemAbility;

public class Item implements ItemLike {
    // Each block's item, filled as BlockItems are made.
    static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();

    private final Map<DataComponentType<?>, Object> components;
    private final ResourceKey<Item> id;

    public Item(Properties properties) {
        this.components = Collections.unmodifiableMap(new LinkedHashMap<>(properties.components));
        this.id = properties.id;
    }

    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    // The components every new stack of this item starts with.
    public Map<DataComponentType<?>, Object> components() {
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    // From the id given by Properties.setId, else from the registry.
    public String getDescriptionId() {
        // Falls back to the registry and then to a fixed key, where Minecraft's constructor fails
        // when Properties was given no id.
        Identifier key = id != null ? id.identifier() : BuiltInRegistries.ITEM.getKey(this);
        return key == null ? "item.unregistered" : key.toLanguageKey("item");
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 0;
    }

    // A held use let go with timeLeft ticks to go; true when the item did something.
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        return false;
    }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE;
    }

    public int getMaxDamage(ItemStack stack) {
        return stack.getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public boolean isDamageable(ItemStack stack) {
        return stack.has(DataComponents.MAX_DAMAGE) && stack.has(DataComponents.DAMAGE)
                && !stack.has(DataComponents.UNBREAKABLE);
    }

    public int getDamage(ItemStack stack) {
        return Math.clamp(stack.getOrDefault(DataComponents.DAMAGE, 0), 0, Math.max(0, getMaxDamage(stack)));
    }

    public void setDamage(ItemStack stack, int damage) {
        stack.set(DataComponents.DAMAGE, Math.clamp(damage, 0, Math.max(0, getMaxDamage(stack))));
    }

    public boolean isBarVisible(ItemStack stack) {
        return stack.isDamaged();
    }

    public boolean canPerformAction(ItemStack stack, ItemAbility ability) {
        return false;
    }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || !ItemStack.matches(oldStack, newStack);
    }

    @Override
    public String toString() {
        return id != null ? id.identifier().toString() : String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        private ResourceKey<Item> id;

        /**
         * Seeds only stack size and rarity; Minecraft's defaults also include empty enchantments,
         * lore and more, so stacks here lack those until set.
         */
        public Properties() {
            components.put(DataComponents.MAX_STACK_SIZE, 64);
            components.put(DataComponents.RARITY, Rarity.COMMON);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties stacksTo(int size) {
            return component(DataComponents.MAX_STACK_SIZE, size);
        }

        public Properties durability(int uses) {
            component(DataComponents.MAX_DAMAGE, uses);
            component(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public Properties rarity(Rarity rarity) {
            return component(DataComponents.RARITY, rarity);
        }

        public Properties enchantable(int value) {
            return component(DataComponents.ENCHANTABLE, new Enchantable(value));
        }

        public Properties repairable(TagKey<Item> items) {
            return component(DataComponents.REPAIRABLE, new Repairable(BuiltInRegistries.ITEM.getOrThrow(items)));
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
    }
}
