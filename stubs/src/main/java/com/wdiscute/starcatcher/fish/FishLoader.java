// Stand-in for Starcatcher's data loading of its fish registry: the entries of data/<ns>/starcatcher/fish/<name>.json,
// added once (a data registry does not change on reload).
package com.wdiscute.starcatcher.fish;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;
import com.wdiscute.starcatcher.Starcatcher;
import com.wdiscute.starcatcher.registry.fishrestrictions.AbstractFishRestriction;
import com.wdiscute.utils.MaybeStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import org.slf4j.Logger;

public class FishLoader extends SimpleJsonResourceReloadListener<JsonElement> {
    private static final Logger LOGGER = LogUtils.getLogger();

    public FishLoader() {
        super(ExtraCodecs.JSON, FileToIdConverter.json("starcatcher/fish"));
    }

    // {"fish": item, "type": "fish"|"item", "rarity": name, "base_chance": n, "size": [cm, cm, g, g], "guide": bool},
    // and optionally "restrictions": [restriction, ...], "bucket": item (its bucketed catch) and "entity": entity type
    // (the catch always comes up as that entity).
    @Override
    protected void apply(Map<Identifier, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Registry<FishProperties> registry = BuiltInRegistries.byKey(Starcatcher.FISH_REGISTRY_KEY);
        files.forEach((id, json) -> {
            // Entries already registered are skipped and none is removed when its file goes, so
            // the set stays as first loaded until restart, whereas Minecraft builds a data-driven
            // registry anew for each world it loads.
            if (registry.containsKey(id)) {
                return;
            }
            try {
                JsonObject o = json.getAsJsonObject();
                List<Float> size = o.getAsJsonArray("size").asList().stream().map(JsonElement::getAsFloat).toList();
                List<AbstractFishRestriction> restrictions = new ArrayList<>();
                if (o.has("restrictions")) {
                    for (JsonElement restriction : o.getAsJsonArray("restrictions")) {
                        restrictions.add(AbstractFishRestriction.ABSTRACT_PROCESSOR_CODEC
                                .parse(JsonOps.INSTANCE, restriction).getOrThrow());
                    }
                }
                Holder<EntityType<?>> entity = o.has("entity") ? BuiltInRegistries.ENTITY_TYPE.get(
                        Identifier.parse(o.get("entity").getAsString())).orElseThrow() : null;
                Registry.register(registry, id, new FishProperties(
                        new CatchInfo(stack(o, "fish"), o.has("bucket") ? stack(o, "bucket") : MaybeStack.EMPTY,
                                CatchInfo.FishEntryType.valueOf(o.get("type").getAsString().toUpperCase(Locale.ROOT)),
                                entity != null, entity),
                        Rarity.valueOf(o.get("rarity").getAsString().toUpperCase(Locale.ROOT)), o.get("base_chance").getAsInt(),
                        restrictions, new SizeAndWeight(size.get(0), size.get(1), size.get(2), size.get(3)),
                        o.get("guide").getAsBoolean()));
            } catch (RuntimeException e) {
                // A bad entry is only logged and left out here, whereas Minecraft's loading of a
                // data-driven registry stops with an error on a bad entry.
                LOGGER.error("Couldn't read Starcatcher fish {}: {}", id, e.toString());
            }
        });
    }

    private static MaybeStack stack(JsonObject o, String field) {
        return new MaybeStack(new ItemStack(BuiltInRegistries.ITEM.getOptional(
                Identifier.parse(o.get(field).getAsString())).orElseThrow()));
    }
}
