// Stand-in for Starcatcher's SCDataMaps: only the members this mod calls, and the loading of its data map from
// data/<ns>/data_maps/mob_effect/effect_modifiers.json ({"values": {effect id: [modifier, ...]}}).
package com.wdiscute.starcatcher.registry;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;
import com.wdiscute.starcatcher.Starcatcher;
import com.wdiscute.starcatcher.modifiers.Modifier;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public final class SCDataMaps {
    // The fishing modifiers a mob effect gives, per level of the effect.
    public static final DataMapType<MobEffect, List<Modifier>> EFFECT_MODIFIERS = DataMapType.create(
            Identifier.fromNamespaceAndPath(Starcatcher.MOD_ID, "effect_modifiers"), Registries.MOB_EFFECT,
            Modifier.CODEC.listOf());

    private SCDataMaps() {}

    public static final class Loader extends SimpleJsonResourceReloadListener<JsonElement> {
        public Loader() {
            super(ExtraCodecs.JSON, FileToIdConverter.json("data_maps/mob_effect"));
        }

        @Override
        protected void apply(Map<Identifier, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
            JsonElement map = files.get(EFFECT_MODIFIERS.id());
            if (map == null) {
                return;
            }
            // Only the top pack's file is read, and entries are added without clearing those of an
            // earlier reload, whereas NeoForge merges the file across packs and rebuilds its data
            // maps on each reload.
            map.getAsJsonObject().getAsJsonObject("values").entrySet().forEach(entry -> EFFECT_MODIFIERS.put(
                    ResourceKey.create(Registries.MOB_EFFECT, Identifier.parse(entry.getKey())),
                    EFFECT_MODIFIERS.codec().parse(JsonOps.INSTANCE, entry.getValue()).getOrThrow()));
        }
    }
}
