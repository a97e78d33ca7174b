// Stand-in for Aquaculture's AquacultureAPI: only the members this mod calls.
package com.teammetallurgy.aquaculture.api;

import com.teammetallurgy.aquaculture.Aquaculture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;

public final class AquacultureAPI {
    public static final FishData FISH_DATA = new FishData();

    private AquacultureAPI() {}

    public static final class Tags {
        public static final TagKey<Item> KNIFE = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(Aquaculture.MOD_ID, "knife"));

        private Tags() {}
    }

    public static final class MATS {
        public static final ToolMaterial NEPTUNIUM = new ToolMaterial(14,
                TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", "ingots/neptunium")));

        private MATS() {}
    }

    // Aquaculture's per-fish data: the weight range in pounds and the fillets a fish gives.
    public static final class FishData {
        private final Map<Item, Entry> fish = new ConcurrentHashMap<>();

        public void add(Item kind, double minWeight, double maxWeight, int fillets) {
            fish.put(kind, new Entry(minWeight, maxWeight, fillets));
        }

        public boolean hasWeight(Item kind) {
            return fish.containsKey(kind);
        }

        public double getMinWeight(Item kind, double fallback) {
            Entry entry = fish.get(kind);
            return entry == null ? fallback : entry.minWeight();
        }

        public double getMaxWeight(Item kind, double fallback) {
            Entry entry = fish.get(kind);
            return entry == null ? fallback : entry.maxWeight();
        }

        public int getFilletAmount(Item kind, int fallback) {
            Entry entry = fish.get(kind);
            return entry == null ? fallback : entry.fillets();
        }

        public int getFilletAmount(Item kind) {
            return getFilletAmount(kind, 0);
        }

        private record Entry(double minWeight, double maxWeight, int fillets) {}
    }
}
