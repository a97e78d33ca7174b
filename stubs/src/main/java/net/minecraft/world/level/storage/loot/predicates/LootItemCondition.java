// Stand-in for Minecraft's LootItemCondition: a test on a loot roll, read from its JSON form.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public interface LootItemCondition extends Predicate<LootContext> {
    Codec<Holder<LootItemCondition>> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Holder<LootItemCondition> input) {
            return input.value() instanceof FromJson condition
                    ? DataResult.success(JsonOps.INSTANCE.convertTo(ops, condition.json()))
                    : DataResult.error(() -> "Not a data condition: " + input.value());
        }

        @Override
        public <T> DataResult<Holder<LootItemCondition>> parse(DynamicOps<T> ops, T input) {
            JsonElement json = ops.convertTo(JsonOps.INSTANCE, input);
            // Any object with a "condition" key is accepted without checking its kind, where the
            // game rejects unknown kinds.
            return json.isJsonObject() && json.getAsJsonObject().has("condition")
                    ? DataResult.success(Holder.direct(new FromJson(json.getAsJsonObject())))
                    : DataResult.error(() -> "Not a loot condition: " + json);
        }
    };

    // A condition as the data gives it, evaluated when tested. Chance, inversion, all/any and a fishing
    // hook's open water are evaluated; other kinds that need the world's predicates (location, ...) hold.
    record FromJson(JsonObject json) implements LootItemCondition {
        @Override
        public boolean test(LootContext context) {
            String kind = json.get("condition").getAsString().replace("minecraft:", "");
            return switch (kind) {
                // The chance is read as a plain number only; the game also takes a number provider
                // object here.
                case "random_chance" -> context.getRandom().nextFloat() < json.get("chance").getAsFloat();
                case "inverted" -> !new FromJson(json.getAsJsonObject("term")).test(context);
                case "all_of" -> json.getAsJsonArray("terms").asList().stream()
                        .allMatch(term -> new FromJson(term.getAsJsonObject()).test(context));
                case "any_of" -> json.getAsJsonArray("terms").asList().stream()
                        .anyMatch(term -> new FromJson(term.getAsJsonObject()).test(context));
                case "entity_properties" -> fishingHook(context);
                default -> true;
            };
        }

        // Of an entity predicate only a fishing hook's "in_open_water" is read: the entity must then be such a hook.
        private boolean fishingHook(LootContext context) {
            JsonObject predicate = json.getAsJsonObject("predicate");
            JsonObject specific = predicate == null ? null : predicate.getAsJsonObject("type_specific");
            if (specific == null || !specific.has("in_open_water")) {
                return true;
            }
            // The condition's "entity" field is ignored and the roll's own entity is always read.
            return context.getOptionalParameter(LootContextParams.THIS_ENTITY).orElse(null) instanceof FishingHook hook
                    && hook.isOpenWaterFishing() == specific.get("in_open_water").getAsBoolean();
        }
    }
}
