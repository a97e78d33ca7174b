// Stand-in for Starcatcher's data loading of its fish registry: the entries of data/<ns>/starcatcher/fish/<name>.json,
// added once (a data registry does not change on reload).
package com.wdiscute.starcatcher.fish;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.wdiscute.starcatcher.Starcatcher;
import com.wdiscute.utils.MaybeStack;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ItemStack;
import org.slf4j.Logger;

public class FishLoader extends SimpleJsonResourceReloadListener<JsonElement> {
    private static final Logger LOGGER = LogUtils.getLogger();

    public FishLoader() {
        super(ExtraCodecs.JSON, FileToIdConverter.json("starcatcher/fish"));
    }

    // {"fish": item, "type": "fish"|"item", "rarity": name, "base_chance": n, "size": [cm, cm, g, g], "guide": bool}
    @Override
    protected void apply(Map<Identifier, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Registry<FishProperties> registry = BuiltInRegistries.byKey(Starcatcher.FISH_REGISTRY_KEY);
        files.forEach((id, json) -> {
            if (registry.containsKey(id)) {
                return;
            }
            try {
                JsonObject o = json.getAsJsonObject();
                List<Float> size = o.getAsJsonArray("size").asList().stream().map(JsonElement::getAsFloat).toList();
                Registry.register(registry, id, new FishProperties(
                        new CatchInfo(new MaybeStack(new ItemStack(BuiltInRegistries.ITEM.getOptional(
                                Identifier.parse(o.get("fish").getAsString())).orElseThrow())), MaybeStack.EMPTY,
                                CatchInfo.FishEntryType.valueOf(o.get("type").getAsString().toUpperCase(Locale.ROOT)),
                                false, null),
                        Rarity.valueOf(o.get("rarity").getAsString().toUpperCase(Locale.ROOT)), o.get("base_chance").getAsInt(),
                        List.of(), new SizeAndWeight(size.get(0), size.get(1), size.get(2), size.get(3)),
                        o.get("guide").getAsBoolean()));
            } catch (RuntimeException e) {
                LOGGER.error("Couldn't read Starcatcher fish {}: {}", id, e.toString());
            }
        });
    }
}
