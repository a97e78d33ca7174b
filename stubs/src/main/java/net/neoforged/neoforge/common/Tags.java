// Stand-in for NeoForge's Tags: the common ("c") tag keys this mod names.
package net.neoforged.neoforge.common;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;

public final class Tags {
    private Tags() {
    }

    private static <T> TagKey<T> common(ResourceKey<? extends Registry<T>> registry, String path) {
        return TagKey.create(registry, Identifier.fromNamespaceAndPath("c", path));
    }

    public static final class Items {
        public static final TagKey<Item> RODS_WOODEN = common(Registries.ITEM, "rods/wooden");
        public static final TagKey<Item> STRINGS = common(Registries.ITEM, "strings");
        public static final TagKey<Item> INGOTS_IRON = common(Registries.ITEM, "ingots/iron");
        public static final TagKey<Item> INGOTS_GOLD = common(Registries.ITEM, "ingots/gold");
        public static final TagKey<Item> GEMS_DIAMOND = common(Registries.ITEM, "gems/diamond");

        private Items() {
        }
    }

    public static final class Biomes {
        public static final TagKey<Biome> IS_COLD = common(Registries.BIOME, "is_cold");
        public static final TagKey<Biome> IS_HOT = common(Registries.BIOME, "is_hot");
        public static final TagKey<Biome> IS_DESERT = common(Registries.BIOME, "is_desert");
        public static final TagKey<Biome> IS_SWAMP = common(Registries.BIOME, "is_swamp");
        public static final TagKey<Biome> IS_MUSHROOM = common(Registries.BIOME, "is_mushroom");
        public static final TagKey<Biome> IS_DRY = common(Registries.BIOME, "is_dry");

        private Biomes() {
        }
    }
}
