// Stand-in for Minecraft's ItemEnchantments component: enchantment holders and their levels.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;
import java.util.Set;
import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());

    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;

    private ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels) {
        this.levels = levels;
    }

    // Holders compare by the enchantment they hold.
    public int getLevel(Holder<Enchantment> enchantment) {
        // Here each entry is checked with Holder.is in a linear scan; Minecraft reads the level
        // straight from its map keyed by holder.
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : levels.object2IntEntrySet()) {
            if (entry.getKey().is(enchantment)) {
                return entry.getIntValue();
            }
        }
        return 0;
    }

    // A copy with the level set; level 0 or less removes it.
    public ItemEnchantments with(Holder<Enchantment> enchantment, int level) {
        Object2IntLinkedOpenHashMap<Holder<Enchantment>> copy = new Object2IntLinkedOpenHashMap<>();
        levels.object2IntEntrySet().stream().filter(e -> !e.getKey().is(enchantment))
                .forEach(e -> copy.put(e.getKey(), e.getIntValue()));
        if (level > 0) {
            copy.put(enchantment, level);
        }
        return new ItemEnchantments(copy);
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return Object2IntMaps.unmodifiable(levels).object2IntEntrySet();
    }

    public int size() {
        return levels.size();
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments other && levels.equals(other.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        return "ItemEnchantments" + levels;
    }
}
