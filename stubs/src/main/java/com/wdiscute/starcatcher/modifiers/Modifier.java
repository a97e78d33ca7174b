// Stand-in for Starcatcher's Modifier: only the members this mod calls.
package com.wdiscute.starcatcher.modifiers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.wdiscute.starcatcher.registry.SCDataAttachments;
import com.wdiscute.starcatcher.registry.SCDataComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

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

    // Filled from Starcatcher's data: the modifiers every catch gets.
    private static final List<Modifier> DEFAULT_CATCH_MODIFIERS = new ArrayList<>();

    private final JsonObject data;

    public Modifier(JsonObject data) {
        this.data = data.deepCopy();
    }

    public static List<Modifier> getModifiers(Player player) {
        return SCDataAttachments.get(player, SCDataAttachments.MODIFIERS);
    }

    public static List<Modifier> getModifiers(ItemStack stack) {
        return SCDataComponents.getOrDefault(stack, SCDataComponents.MODIFIERS, List.of());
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

    @Override
    public boolean equals(Object other) {
        return other instanceof Modifier modifier && data.equals(modifier.data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }
}
