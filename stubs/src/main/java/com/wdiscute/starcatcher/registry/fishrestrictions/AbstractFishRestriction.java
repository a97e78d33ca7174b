// Stand-in for Starcatcher's AbstractFishRestriction: only the members this mod calls.
package com.wdiscute.starcatcher.registry.fishrestrictions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.wdiscute.starcatcher.fish.FishProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// A rule of a fish entry that adds to (or rules out) its chance; written as JSON with a "type".
public abstract class AbstractFishRestriction {
    // Returned by adjustChance when the fish cannot be caught at all.
    public static final int IMPOSSIBLE = -9999;

    private static final Map<String, Function<JsonObject, AbstractFishRestriction>> TYPES = Map.of(
            DaytimeRestriction.TYPE, DaytimeRestriction::new,
            WeatherRestriction.TYPE, WeatherRestriction::new,
            LuckRestriction.TYPE, LuckRestriction::new,
            CaughtLimitRestriction.TYPE, CaughtLimitRestriction::new,
            RarityCountRestriction.TYPE, RarityCountRestriction::new,
            FluidRestriction.TYPE, FluidRestriction::new,
            ElevationRestriction.TYPE, ElevationRestriction::new,
            BaitRestriction.TYPE, BaitRestriction::new);

    public static final Codec<AbstractFishRestriction> ABSTRACT_PROCESSOR_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, AbstractFishRestriction input) {
            JsonObject json = input.fields.deepCopy();
            json.addProperty("type", "starcatcher:" + input.type());
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, json));
        }

        @Override
        public <T> DataResult<AbstractFishRestriction> parse(DynamicOps<T> ops, T input) {
            JsonElement json = ops.convertTo(JsonOps.INSTANCE, input);
            Identifier type = json.isJsonObject() && json.getAsJsonObject().has("type")
                    ? Identifier.tryParse(json.getAsJsonObject().get("type").getAsString()) : null;
            Function<JsonObject, AbstractFishRestriction> reader = type == null ? null : TYPES.get(type.getPath());
            if (reader == null) {
                return DataResult.error(() -> "Unknown fish restriction: " + json);
            }
            try {
                return DataResult.success(reader.apply(json.getAsJsonObject()));
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Bad fish restriction " + json + ": " + e.getMessage());
            }
        }
    };

    // The restriction's JSON as its data wrote it, which is what it encodes back to.
    private final JsonObject fields;

    protected AbstractFishRestriction(JsonObject fields) {
        this.fields = fields.deepCopy();
    }

    // A list of ids in a field of the restriction's JSON, as the fluid and bait rules read it.
    static List<Identifier> ids(JsonObject json, String field) {
        List<Identifier> ids = new ArrayList<>();
        json.getAsJsonArray(field).forEach(id -> ids.add(Identifier.parse(id.getAsString())));
        return ids;
    }

    // The path of the restriction's type id.
    protected abstract String type();

    // What to add to the running chance, or IMPOSSIBLE. who is the angler or the tackle.
    public abstract int adjustChance(int chance, Level level, FishProperties fp, Entity who, ItemStack rod,
            Context context);

    public enum Context {
        FISHING
    }
}
