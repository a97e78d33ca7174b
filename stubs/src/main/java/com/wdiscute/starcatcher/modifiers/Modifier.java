// Stand-in for Starcatcher's Modifier: only the members this mod calls.
package com.wdiscute.starcatcher.modifiers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.wdiscute.starcatcher.registry.SCDataComponents;
import com.wdiscute.starcatcher.registry.SCDataMaps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

// A fishing modifier as Starcatcher's data writes it: a "type" id and that type's fields.
public final class Modifier {
    public static final Codec<Modifier> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Modifier input) {
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, input.data.deepCopy()));
        }

        @Override
        public <T> DataResult<Modifier> parse(DynamicOps<T> ops, T input) {
            JsonElement json = ops.convertTo(JsonOps.INSTANCE, input);
            if (!json.isJsonObject() || !json.getAsJsonObject().has("type")) {
                return DataResult.error(() -> "Not a modifier: " + json);
            }
            return DataResult.success(new Modifier(json.getAsJsonObject()));
        }
    };

    // Filled from Starcatcher's data (data/<ns>/starcatcher/catch_modifier/<name>.json): the modifiers every catch gets.
    private static final List<Modifier> DEFAULT_CATCH_MODIFIERS = new CopyOnWriteArrayList<>();

    private final JsonObject data;

    public Modifier(JsonObject data) {
        this.data = data.deepCopy();
    }

    // A player's modifiers: those of what they wear, then those of their effects, once per level of each effect.
    public static List<Modifier> getModifiers(Player player) {
        List<Modifier> modifiers = new ArrayList<>();
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST)) {
            modifiers.addAll(getModifiers(player.getItemBySlot(slot)));
        }
        player.getActiveEffects().forEach(effect -> modifiers.addAll(ofEffect(effect)));
        return modifiers;
    }

    public static List<Modifier> getModifiers(ItemStack stack) {
        return SCDataComponents.getOrDefault(stack, SCDataComponents.MODIFIERS, List.of());
    }

    // The effect's modifiers from the effect_modifiers data map, repeated for each level of the effect.
    private static List<Modifier> ofEffect(MobEffectInstance effect) {
        List<Modifier> mapped = effect.getEffect().getData(SCDataMaps.EFFECT_MODIFIERS);
        List<Modifier> modifiers = new ArrayList<>();
        for (int level = 0; mapped != null && level <= effect.getAmplifier(); level++) {
            modifiers.addAll(mapped);
        }
        return modifiers;
    }

    // Starcatcher's lines on an item's tooltip: a heading, then one " -" entry per line of each modifier of the stack
    // and of its potion's effects.
    public static void onTooltip(ItemTooltipEvent event) {
        List<Modifier> modifiers = new ArrayList<>(getModifiers(event.getItemStack()));
        PotionContents potion = event.getItemStack().get(DataComponents.POTION_CONTENTS);
        if (potion != null) {
            potion.getAllEffects().forEach(effect -> modifiers.addAll(ofEffect(effect)));
        }
        List<Component> entries = new ArrayList<>();
        for (Modifier modifier : modifiers) {
            for (Component line : modifier.getDescription(false)) {
                entries.add(Component.literal(" -").append(line));
            }
        }
        if (!entries.isEmpty()) {
            event.getToolTip().add(Component.translatable("tooltip.starcatcher.modifiers"));
            event.getToolTip().addAll(entries);
        }
    }

    public static List<Modifier> getDefaultCatchModifiers() {
        return DEFAULT_CATCH_MODIFIERS;
    }

    public Identifier type() {
        return Identifier.tryParse(data.get("type").getAsString());
    }

    // One line naming the modifier's type.
    public List<Component> getDescription(boolean shift) {
        Identifier type = type();
        return type == null ? List.of()
                : List.of(Component.translatable("modifier." + type.getNamespace() + "." + type.getPath()));
    }

    // Reads the default catch modifiers anew on each reload.
    public static final class DefaultsLoader extends SimpleJsonResourceReloadListener<Modifier> {
        public DefaultsLoader() {
            super(CODEC, FileToIdConverter.json("starcatcher/catch_modifier"));
        }

        @Override
        protected void apply(Map<Identifier, Modifier> files, ResourceManager manager, ProfilerFiller profiler) {
            DEFAULT_CATCH_MODIFIERS.clear();
            new TreeMap<>(files).values().forEach(DEFAULT_CATCH_MODIFIERS::add);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Modifier modifier && data.equals(modifier.data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }
}
