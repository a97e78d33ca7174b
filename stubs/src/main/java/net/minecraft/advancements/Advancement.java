// Stand-in for net.minecraft.advancements.Advancement: its criteria (each a trigger with conditions, as data) and rewards.
package net.minecraft.advancements;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public record Advancement(Map<String, JsonObject> criteria, AdvancementRewards rewards) {
    public static Advancement fromJson(JsonObject json) {
        // Criteria stay raw JSON; Minecraft decodes each into a trigger Criterion.
        Map<String, JsonObject> criteria = new LinkedHashMap<>();
        if (json.has("criteria")) {
            json.getAsJsonObject("criteria").entrySet().forEach(e -> criteria.put(e.getKey(), e.getValue().getAsJsonObject()));
        }
        return new Advancement(Map.copyOf(criteria), AdvancementRewards.fromJson(json.getAsJsonObject("rewards")));
    }
}
