// Stand-in for Minecraft's ReloadableServerRegistries: the data-pack registries the server reloads, here its loot tables.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    public static class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new LinkedHashMap<>();

        // A table that was never loaded rolls nothing.
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key, LootTable.EMPTY);
        }

        public void replaceLootTables(Map<ResourceKey<LootTable>, LootTable> loaded) {
            lootTables.clear();
            lootTables.putAll(loaded);
        }
    }
}
