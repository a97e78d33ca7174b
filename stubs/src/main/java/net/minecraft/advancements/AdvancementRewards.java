// Stand-in for net.minecraft.advancements.AdvancementRewards: the experience, loot and recipes a done advancement gives.
package net.minecraft.advancements;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public record AdvancementRewards(int experience, List<ResourceKey<LootTable>> loot, List<ResourceKey<Recipe<?>>> recipes) {
    public static AdvancementRewards fromJson(JsonObject json) {
        if (json == null) {
            return new AdvancementRewards(0, List.of(), List.of());
        }
        return new AdvancementRewards(json.has("experience") ? json.get("experience").getAsInt() : 0,
                keys(json.getAsJsonArray("loot"), Registries.LOOT_TABLE), keys(json.getAsJsonArray("recipes"), Registries.RECIPE));
    }

    private static <T> List<ResourceKey<T>> keys(JsonArray ids, ResourceKey<? extends net.minecraft.core.Registry<T>> registry) {
        return ids == null ? List.of()
                : ids.asList().stream().map(id -> ResourceKey.create(registry, Identifier.parse(id.getAsString()))).toList();
    }

    // Rolls each loot table for the player and hands over what it gives, then the experience.
    public void grant(ServerPlayer player) {
        // Recipes are parsed but never awarded here, and there is no function reward. Minecraft's
        // grant gives the experience first, unlocks the listed recipes and runs the reward
        // function too.
        LootParams params = new LootParams.Builder(player.level())
                .withParameter(LootContextParams.THIS_ENTITY, player)
                .withParameter(LootContextParams.ORIGIN, player.position())
                .withLuck(player.getLuck())
                .create(java.util.Set.of());
        for (ResourceKey<LootTable> table : loot) {
            for (ItemStack stack : player.getServer().reloadableRegistries().getLootTable(table).getRandomItems(params)) {
                player.getInventory().placeItemBackInInventory(stack);
            }
        }
        player.giveExperiencePoints(experience);
    }
}
