// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: the entries of one creative tab and its search listing, open to change.
package net.neoforged.neoforge.event;

import it.unimi.dsi.fastutil.Hash;
import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenCustomHashSet;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event implements CreativeModeTab.Output {
    // Entries are told apart by item and components, not by count or identity.
    private static final Hash.Strategy<ItemStack> SAME_ITEM_SAME_COMPONENTS = new Hash.Strategy<>() {
        @Override
        public int hashCode(ItemStack stack) {
            return stack == null ? 0 : System.identityHashCode(stack.getItem());
        }

        @Override
        public boolean equals(ItemStack a, ItemStack b) {
            return a == b || a != null && b != null && ItemStack.isSameItemSameComponents(a, b);
        }
    };

    private final ResourceKey<CreativeModeTab> tabKey;
    private final Set<ItemStack> parentEntries = new ObjectLinkedOpenCustomHashSet<>(SAME_ITEM_SAME_COMPONENTS);
    private final Set<ItemStack> searchEntries = new ObjectLinkedOpenCustomHashSet<>(SAME_ITEM_SAME_COMPONENTS);

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public Set<ItemStack> getParentEntries() {
        return parentEntries;
    }

    public Set<ItemStack> getSearchEntries() {
        return searchEntries;
    }

    /**
     * Entries can only be appended here, while NeoForge's event can also place an entry first, or
     * before or after a given entry.
     */
    @Override
    public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        if (stack.isEmpty()) {
            throw new IllegalArgumentException("Creative tab entries must not be empty");
        }
        if (visibility != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY) {
            parentEntries.add(stack);
        }
        if (visibility != CreativeModeTab.TabVisibility.PARENT_TAB_ONLY) {
            searchEntries.add(stack);
        }
    }

    public void remove(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        if (visibility != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY) {
            parentEntries.remove(stack);
        }
        if (visibility != CreativeModeTab.TabVisibility.PARENT_TAB_ONLY) {
            searchEntries.remove(stack);
        }
    }
}
