// Stand-in for Minecraft's Ingredient: the items (a list or an item tag) a recipe slot accepts.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient implements Predicate<ItemStack> {
    private final HolderSet<Item> values;

    private Ingredient(HolderSet<Item> values) {
        this.values = values;
    }

    public static Ingredient of(HolderSet<Item> values) {
        return new Ingredient(values);
    }

    public Stream<Holder<Item>> items() {
        return values.stream();
    }

    @Override
    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && values.contains(stack.getItemHolder());
    }

    // JSON form: "ns:item", "#ns:tag", or a list of item ids.
    static DataResult<Ingredient> fromJson(JsonElement json) {
        if (json.isJsonPrimitive() && json.getAsString().startsWith("#")) {
            Identifier tag = Identifier.tryParse(json.getAsString().substring(1));
            return tag == null ? DataResult.error(() -> "Bad tag " + json)
                    : DataResult.success(of(BuiltInRegistries.ITEM.getOrThrow(TagKey.create(Registries.ITEM, tag))));
        }
        // Any id list is accepted here, even an empty one or one naming air, while Minecraft's
        // ingredient codec rejects both.
        List<Holder<Item>> items = new ArrayList<>();
        for (JsonElement id : json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json)) {
            Identifier key = Identifier.tryParse(id.getAsString());
            Item item = key == null ? null : BuiltInRegistries.ITEM.getOptional(key).orElse(null);
            if (item == null) {
                return DataResult.error(() -> "Unknown item " + id);
            }
            items.add(BuiltInRegistries.ITEM.wrapAsHolder(item));
        }
        return DataResult.success(of(HolderSet.direct(items)));
    }

    JsonElement toJson() {
        if (values.unwrapKey().isPresent()) {
            return new JsonPrimitive("#" + values.unwrapKey().get().location());
        }
        JsonArray ids = new JsonArray();
        values.forEach(holder -> ids.add(holder.getRegisteredName()));
        return ids.size() == 1 ? ids.get(0) : ids;
    }

    @Override
    public String toString() {
        return "Ingredient" + toJson();
    }
}
