// Stand-in for Minecraft's PlayerAdvancements: one player's progress on the server's advancements.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent.AdvancementProgressEvent;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Identifier, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement.id(), id -> new AdvancementProgress(advancement.value().criteria().keySet()));
    }

    // Grants one criterion; the rewards come when that completes the advancement.
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress done = getOrStartProgress(advancement);
        boolean wasDone = done.isDone();
        if (!done.grantProgress(criterion)) {
            return false;
        }
        NeoForge.EVENT_BUS.post(new AdvancementProgressEvent(player, advancement, done, AdvancementProgressEvent.ProgressType.GRANT));
        // Completion grants only the rewards, without the chat announcement and NeoForge's
        // AdvancementEarnEvent that the game also gives.
        if (!wasDone && done.isDone()) {
            advancement.value().rewards().grant(player);
        }
        return true;
    }

    // The inventory_changed trigger: grants each such criterion whose item predicates the inventory now meets.
    public void inventoryChanged() {
        for (AdvancementHolder advancement : player.getServer().getAdvancements().getAllAdvancements()) {
            advancement.value().criteria().forEach((name, criterion) -> {
                if (criterion.get("trigger").getAsString().equals("minecraft:inventory_changed") && holds(criterion)) {
                    award(advancement, name);
                }
            });
        }
    }

    private boolean holds(JsonObject criterion) {
        JsonObject conditions = criterion.getAsJsonObject("conditions");
        // Only the "items" list is checked; the "slots" and "player" conditions, which the game
        // also tests, are ignored.
        if (conditions == null || !conditions.has("items")) {
            return true;
        }
        Inventory inventory = player.getInventory();
        for (JsonElement predicate : conditions.getAsJsonArray("items")) {
            boolean found = false;
            for (int slot = 0; slot < inventory.getContainerSize() && !found; slot++) {
                found = matches(predicate.getAsJsonObject(), inventory.getItem(slot));
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    // An item predicate: "items" (an id, "#tag" or a list of ids) and "count" (a number or {min, max}).
    private static boolean matches(JsonObject predicate, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        // Predicate fields other than "items" and "count", such as components, are ignored here,
        // where the game's item predicate tests them.
        JsonElement items = predicate.get("items");
        if (items != null) {
            List<JsonElement> ids = items.isJsonArray() ? items.getAsJsonArray().asList() : List.of(items);
            if (ids.stream().map(JsonElement::getAsString).noneMatch(id -> id.startsWith("#")
                    ? stack.is(TagKey.create(Registries.ITEM, Identifier.parse(id.substring(1))))
                    : Identifier.parse(id).equals(BuiltInRegistries.ITEM.getKey(stack.getItem())))) {
                return false;
            }
        }
        JsonElement count = predicate.get("count");
        if (count == null) {
            return true;
        }
        if (count.isJsonPrimitive()) {
            return stack.getCount() == count.getAsInt();
        }
        JsonObject range = count.getAsJsonObject();
        return (!range.has("min") || stack.getCount() >= range.get("min").getAsInt())
                && (!range.has("max") || stack.getCount() <= range.get("max").getAsInt());
    }
}
