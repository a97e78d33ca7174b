// Stand-in for Minecraft's LootTable: pools of weighted entries read from a table's JSON, rolled against a LootContext,
// and the roll handed to NeoForge's global loot modifiers.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.CommonHooks;

import org.jetbrains.annotations.Nullable;

public final class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<Pool> pools;
    // The table's id, as NeoForge sets it on loading; null for a table written inline in another.
    @Nullable
    private Identifier lootTableId;

    private LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    public void setLootTableId(Identifier id) {
        this.lootTableId = id;
    }

    // Reads the pools of a loot table file: item, tag, nested-table and empty entries with weight
    // and quality, set_count functions, and conditions (see LootItemCondition.FromJson).
    public static LootTable fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        for (JsonElement pool : array(json, "pools")) {
            JsonObject p = pool.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            for (JsonElement entry : array(p, "entries")) {
                entries.add(Entry.fromJson(entry.getAsJsonObject()));
            }
            pools.add(new Pool(number(p.get("rolls"), 1), number(p.get("bonus_rolls"), 0),
                    conditions(p), entries, functions(p)));
        }
        return new LootTable(List.copyOf(pools));
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) {
        return getRandomItems(new LootContext.Builder(params).create(Optional.empty()));
    }

    // The rolled items after every global loot modifier, as NeoForge's hook runs them; a nested table's roll is
    // modified only as part of the table that holds it.
    public ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        getRandomItems(context, stack -> {
            // Stacks over their size limit come out as several stacks.
            int max = Math.max(1, stack.getMaxStackSize());
            while (stack.getCount() > max) {
                out.add(stack.split(max));
            }
            out.add(stack);
        });
        return CommonHooks.modifyLoot(lootTableId, out, context);
    }

    private void getRandomItems(LootContext context, Consumer<ItemStack> out) {
        for (Pool pool : pools) {
            pool.roll(context, out);
        }
    }

    private interface Number {
        float get(RandomSource random);

        default int getInt(RandomSource random) {
            return Math.round(get(random));
        }
    }

    // Whole draws are inclusive of both ends.
    private record Uniform(Number min, Number max) implements Number {
        @Override
        public float get(RandomSource random) {
            float low = min.get(random);
            return low + random.nextFloat() * (max.get(random) - low);
        }

        @Override
        public int getInt(RandomSource random) {
            int low = min.getInt(random);
            int high = max.getInt(random);
            return high <= low ? low : low + random.nextInt(high - low + 1);
        }
    }

    private record Pool(Number rolls, Number bonusRolls, List<LootItemCondition> conditions, List<Entry> entries,
            List<Function> functions) {
        void roll(LootContext context, Consumer<ItemStack> out) {
            if (!conditions.stream().allMatch(c -> c.test(context))) {
                return;
            }
            RandomSource random = context.getRandom();
            int times = rolls.getInt(random) + (int) Math.floor(bonusRolls.get(random) * context.getLuck());
            for (int i = 0; i < times; i++) {
                rollOnce(context, out);
            }
        }

        private void rollOnce(LootContext context, Consumer<ItemStack> out) {
            List<Entry> open = new ArrayList<>();
            int total = 0;
            for (Entry entry : entries) {
                int weight = entry.weight(context.getLuck());
                if (weight > 0 && entry.conditions().stream().allMatch(c -> c.test(context))) {
                    open.add(entry);
                    total += weight;
                }
            }
            if (total <= 0) {
                return;
            }
            int pick = context.getRandom().nextInt(total);
            // One draw is made even when a single entry is open; the game skips the draw then, so
            // the same random gives other rolls.
            for (Entry entry : open) {
                pick -= entry.weight(context.getLuck());
                if (pick < 0) {
                    entry.create(context, stack -> {
                        functions.forEach(f -> f.apply(stack, context));
                        out.accept(stack);
                    });
                    return;
                }
            }
        }
    }

    private record Entry(String type, JsonElement value, int weight, int quality,
            List<LootItemCondition> conditions, List<Function> functions) {
        static Entry fromJson(JsonObject json) {
            String type = json.get("type").getAsString().replace("minecraft:", "");
            JsonElement value = json.has("name") ? json.get("name") : json.get("value");
            return new Entry(type, value, json.has("weight") ? json.get("weight").getAsInt() : 1,
                    json.has("quality") ? json.get("quality").getAsInt() : 0, LootTable.conditions(json),
                    LootTable.functions(json));
        }

        int weight(float luck) {
            return Math.max((int) Math.floor(weight + quality * luck), 0);
        }

        void create(LootContext context, Consumer<ItemStack> out) {
            Consumer<ItemStack> finish = stack -> {
                functions.forEach(f -> f.apply(stack, context));
                out.accept(stack);
            };
            switch (type) {
                case "item" -> {
                    // An unknown item id gives nothing here, where the game fails to load the
                    // table.
                    Item item = BuiltInRegistries.ITEM.getOptional(Identifier.parse(value.getAsString())).orElse(null);
                    if (item != null) {
                        finish.accept(new ItemStack(item));
                    }
                }
                case "tag" -> {
                    TagKey<Item> tag = TagKey.create(Registries.ITEM, Identifier.parse(value.getAsString()));
                    // Every item in the tag comes out, whatever the entry's "expand" says; the
                    // game with expand set picks one of them as if each were its own entry.
                    BuiltInRegistries.ITEM.getOrThrow(tag).forEach(item -> finish.accept(new ItemStack(item)));
                }
                case "loot_table" -> {
                    LootTable table = value.isJsonObject() ? LootTable.fromJson(value.getAsJsonObject())
                            : context.getLevel().getServer().reloadableRegistries().getLootTable(
                                    ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(value.getAsString())));
                    // No loop check here: a table that nests itself recurses without end, where
                    // the game logs the loop and rolls nothing.
                    table.getRandomItems(context, finish);
                }
                default -> {
                    // "empty" gives nothing; other entry kinds are not read by this stand-in.
                }
            }
        }
    }

    // set_count is applied; other functions leave the stack as it is.
    private record Function(JsonObject json) {
        void apply(ItemStack stack, LootContext context) {
            // A function's own "conditions" are ignored here, so set_count always applies; in the
            // game a failing condition leaves the stack as it is.
            if (json.get("function").getAsString().replace("minecraft:", "").equals("set_count")) {
                int count = number(json.get("count"), 1).getInt(context.getRandom());
                boolean add = json.has("add") && json.get("add").getAsBoolean();
                stack.setCount(Math.max(0, add ? stack.getCount() + count : count));
            }
        }
    }

    // A number provider: a plain number, constant, uniform or binomial.
    private static Number number(JsonElement json, float fallback) {
        if (json == null) {
            return random -> fallback;
        }
        if (json.isJsonPrimitive()) {
            float value = json.getAsFloat();
            return random -> value;
        }
        JsonObject o = json.getAsJsonObject();
        String type = o.has("type") ? o.get("type").getAsString().replace("minecraft:", "") : "uniform";
        return switch (type) {
            case "constant" -> number(o.get("value"), fallback);
            case "binomial" -> {
                Number n = number(o.get("n"), 0);
                Number p = number(o.get("p"), 0);
                yield random -> {
                    int trials = n.getInt(random);
                    float chance = p.get(random);
                    int hits = 0;
                    for (int i = 0; i < trials; i++) {
                        hits += random.nextFloat() < chance ? 1 : 0;
                    }
                    return hits;
                };
            }
            // Any other type, such as score or storage, comes out here as a uniform draw between
            // missing bounds, so 0, where the game evaluates it.
            default -> new Uniform(number(o.get("min"), 0), number(o.get("max"), 0));
        };
    }

    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
    }

    private static List<LootItemCondition> conditions(JsonObject json) {
        return array(json, "conditions").asList().stream()
                .<LootItemCondition>map(c -> new LootItemCondition.FromJson(c.getAsJsonObject())).toList();
    }

    private static List<Function> functions(JsonObject json) {
        return array(json, "functions").asList().stream().map(f -> new Function(f.getAsJsonObject())).toList();
    }
}
