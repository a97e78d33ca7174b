// Stand-in for Starcatcher's SCTags: only the members this mod calls.
package com.wdiscute.starcatcher;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class SCTags {
    public static final TagKey<Item> BUCKETABLE_FISHES =
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(Starcatcher.MOD_ID, "bucketable_fishes"));

    private SCTags() {}
}
