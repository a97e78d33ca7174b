// Stand-in for Aquaculture's main class: only the members this mod calls.
package com.teammetallurgy.aquaculture;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class Aquaculture {
    public static final String MOD_ID = "aquaculture";
    // Aquaculture's creative tab, by key.
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> GROUP = DeferredHolder.create(
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath(MOD_ID, "group")));

    private Aquaculture() {}
}
