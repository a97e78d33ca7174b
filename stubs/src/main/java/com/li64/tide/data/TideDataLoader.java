// Stand-in for Tide's data loading: its fish from data/<ns>/tide/fish/<name>.json into TideData (this stand-in ships
// no fishing loot or crates, so those load empty).
package com.li64.tide.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.li64.tide.data.fishing.CrateData;
import com.li64.tide.data.fishing.FishData;
import com.li64.tide.data.fishing.FishingLootData;
import com.li64.tide.data.fishing.SizeData;
import com.li64.tide.data.fishing.conditions.FishingCondition;
import com.li64.tide.data.fishing.conditions.types.FishingMediumCondition;
import com.li64.tide.data.fishing.conditions.types.MoonPhaseCondition;
import com.li64.tide.data.fishing.conditions.types.OpenWaterCondition;
import com.li64.tide.data.fishing.conditions.types.SaltwaterCondition;
import com.li64.tide.data.fishing.conditions.types.TimeOfDayCondition;
import com.li64.tide.data.fishing.conditions.types.WeatherCondition;
import com.li64.tide.data.fishing.conditions.types.WeatherType;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.Logger;

public class TideDataLoader extends SimpleJsonResourceReloadListener<JsonElement> {
    private static final Logger LOGGER = LogUtils.getLogger();

    public TideDataLoader() {
        super(ExtraCodecs.JSON, FileToIdConverter.json("tide/fish"));
    }

    // {"fish": id, "weight": n, "conditions": [...], "location": text, "group": name, "size": {...}}; a file that
    // names an unregistered fish, or does not read, is skipped.
    @Override
    protected void apply(Map<Identifier, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Map<Identifier, FishData> fish = new LinkedHashMap<>();
        files.forEach((id, json) -> {
            try {
                JsonObject o = json.getAsJsonObject();
                BuiltInRegistries.ITEM.get(Identifier.parse(o.get("fish").getAsString())).ifPresent(item ->
                        fish.put(id, new FishData(item, o.get("weight").getAsDouble(), conditions(o),
                                new FishData.Profile(Optional.ofNullable(o.get("location")).map(JsonElement::getAsString),
                                        FishData.Group.valueOf(o.get("group").getAsString().toUpperCase(Locale.ROOT))),
                                Optional.ofNullable(o.getAsJsonObject("size")).map(TideDataLoader::size))));
            } catch (RuntimeException e) {
                LOGGER.error("Couldn't read Tide fish {}: {}", id, e.toString());
            }
        });
        SendableDataMap<FishData> loaded = new SendableDataMap<>(fish);
        SendableDataMap<FishingLootData> loot = new SendableDataMap<>(Map.of());
        SendableDataMap<CrateData> crates = new SendableDataMap<>(Map.of());
        TideData.FISH = () -> loaded;
        TideData.FISHING_LOOT = () -> loot;
        TideData.CRATES = () -> crates;
    }

    private static List<FishingCondition> conditions(JsonObject fish) {
        List<FishingCondition> conditions = new ArrayList<>();
        JsonArray list = fish.getAsJsonArray("conditions");
        for (JsonElement element : list == null ? new JsonArray() : list) {
            JsonObject c = element.getAsJsonObject();
            conditions.add(switch (c.get("type").getAsString()) {
                case "medium" -> new FishingMediumCondition(c.get("medium").getAsString());
                case "saltwater" -> new SaltwaterCondition();
                case "open_water" -> new OpenWaterCondition(c.get("open_water").getAsBoolean());
                case "moon_phase" -> new MoonPhaseCondition(c.getAsJsonArray("phases").asList().stream()
                        .map(JsonElement::getAsInt).toList());
                case "weather" -> new WeatherCondition(c.getAsJsonArray("weather").asList().stream()
                        .map(w -> WeatherType.valueOf(w.getAsString().toUpperCase(Locale.ROOT))).toList());
                case "time_of_day" -> new TimeOfDayCondition(c.getAsJsonArray("ranges").asList().stream()
                        .map(r -> new TimeOfDayCondition.Range(r.getAsJsonArray().get(0).getAsLong(),
                                r.getAsJsonArray().get(1).getAsLong())).toList());
                default -> throw new IllegalArgumentException("Unknown condition " + c.get("type"));
            });
        }
        return conditions;
    }

    private static SizeData size(JsonObject size) {
        return new SizeData(size.get("typical_low_cm").getAsDouble(), size.get("typical_high_cm").getAsDouble(),
                Optional.ofNullable(size.get("record_low_cm")).map(JsonElement::getAsDouble),
                size.get("record_high_cm").getAsDouble());
    }
}
