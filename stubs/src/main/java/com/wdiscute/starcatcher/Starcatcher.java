// Stand-in for Starcatcher's main class: only the members this mod calls.
package com.wdiscute.starcatcher;

import com.wdiscute.starcatcher.fish.FishProperties;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Starcatcher {
    public static final String MOD_ID = "starcatcher";
    // Starcatcher's data registry of fish entries.
    public static final ResourceKey<Registry<FishProperties>> FISH_REGISTRY_KEY =
            ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath(MOD_ID, "fish"));

    private Starcatcher() {}
}
