// Stand-in for Minecraft's ReloadableServerResources: reads the server's data from the data packs on the class path
// (the mods' over the game's own) and hands it to the registries and the server's managers.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.trading.VillagerTrade;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.ModifyRecipeJsonsEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.slf4j.Logger;

public final class ReloadableServerResources {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Identifier GLOBAL_LOOT_MODIFIERS =
        Identifier.fromNamespaceAndPath("neoforge", "loot_modifiers/global_loot_modifiers.json");

    private final ResourceManager resources = ResourceManager.classpath("data");
    private final Set<Registry<?>> tagged = new HashSet<>();

    public ResourceManager resourceManager() {
        return resources;
    }

    // Data registries first, then tags, recipes, loot tables, advancements, loot modifiers and the mods' own
    // loaders; TagsUpdatedEvent closes the load.
    public void load(MinecraftServer server) {
        // Data registries are fixed for the life of the game: a reload adds no entry and changes none.
        register(Registries.ENCHANTMENT, read("enchantment"), json -> new Enchantment());
        // The enchantment line above reads nothing from its files: each becomes a blank new
        // Enchantment(), where the game decodes every definition.
        register(Registries.VILLAGER_TRADE, read("villager_trade"), VillagerTrade::fromJson);
        loadTags();
        server.getRecipeManager().replaceRecipes(recipes());
        Map<ResourceKey<LootTable>, LootTable> tables = new LinkedHashMap<>();
        read("loot_table").forEach((id, json) -> {
            LootTable table = LootTable.fromJson(json);
            table.setLootTableId(id);
            tables.put(ResourceKey.create(Registries.LOOT_TABLE, id), table);
        });
        server.reloadableRegistries().replaceLootTables(tables);
        List<AdvancementHolder> advancements = new ArrayList<>();
        read("advancement").forEach((id, json) -> advancements.add(new AdvancementHolder(id, Advancement.fromJson(json))));
        server.getAdvancements().replace(advancements);
        CommonHooks.setLootModifiers(lootModifiers());
        NeoForge.EVENT_BUS.post(new AddServerReloadListenersEvent()).getListeners()
            .forEach((id, listener) -> listener.reload(resources, new ProfilerFiller() {
            }));
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent());
    }

    // NeoForge's load conditions on a data file: all must hold for the file to load.
    public static boolean conditionsHold(JsonObject json) {
        JsonArray conditions = json.getAsJsonArray("neoforge:conditions");
        return conditions == null || conditions.asList().stream().allMatch(c -> test(c.getAsJsonObject()));
    }

    private static boolean test(JsonObject condition) {
        // Only these four condition types are known here and any other throws; NeoForge also
        // defines and, or, item_exists, tag_empty and more.
        return switch (condition.get("type").getAsString()) {
            case "neoforge:true" -> true;
            case "neoforge:false" -> false;
            case "neoforge:not" -> !test(condition.getAsJsonObject("value"));
            case "neoforge:mod_loaded" -> ModList.get().isLoaded(condition.get("modid").getAsString());
            default -> throw new JsonParseException("Unknown condition " + condition.get("type"));
        };
    }

    // The JSON objects of data/<ns>/<folder>/<path>.json by id <ns>:<path>, the top pack's copy of each;
    // a file that can't be read, or whose conditions fail, is left out.
    private Map<Identifier, JsonObject> read(String folder) {
        FileToIdConverter files = FileToIdConverter.json(folder);
        Map<Identifier, JsonObject> read = new LinkedHashMap<>();
        files.listMatchingResources(resources).forEach((file, resource) -> {
            JsonObject json = parse(file, resource);
            if (json != null && conditionsHold(json)) {
                read.put(files.fileToId(file), json);
            }
        });
        return read;
    }

    private static JsonObject parse(Identifier file, Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Couldn't read data file {} from {}: {}", file, resource.sourcePackId(), e.toString());
            return null;
        }
    }

    private static <T> void register(ResourceKey<? extends Registry<T>> key, Map<Identifier, JsonObject> files,
            Function<JsonObject, T> read) {
        Registry<T> registry = BuiltInRegistries.byKey(key);
        files.forEach((id, json) -> {
            if (registry.containsKey(id)) {
                return;
            }
            try {
                Registry.register(registry, id, read.apply(json));
            } catch (RuntimeException e) {
                LOGGER.error("Couldn't load {} {}: {}", key.identifier(), id, e.toString());
            }
        });
    }

    // Recipe files, after the conditions and ModifyRecipeJsonsEvent, decoded by their "type".
    private List<RecipeHolder<?>> recipes() {
        Map<Identifier, JsonElement> jsons = new LinkedHashMap<>(read("recipe"));
        NeoForge.EVENT_BUS.post(new ModifyRecipeJsonsEvent(jsons));
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        jsons.forEach((id, json) -> {
            DataResult<Recipe<?>> recipe = Recipe.CODEC.parse(JsonOps.INSTANCE, json);
            recipe.result().ifPresentOrElse(
                read -> recipes.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), read)),
                () -> LOGGER.error("Couldn't parse recipe {}: {}", id, recipe.error().orElse("")));
        });
        return recipes;
    }

    // NeoForge's list of global loot modifiers (merged over the packs unless one replaces it), each read from
    // data/<ns>/loot_modifiers/<path>.json with the codec registered for its "type".
    private List<IGlobalLootModifier> lootModifiers() {
        Set<Identifier> ids = new LinkedHashSet<>();
        resources.listResourceStacks("loot_modifiers", GLOBAL_LOOT_MODIFIERS::equals).getOrDefault(GLOBAL_LOOT_MODIFIERS, List.of())
            .forEach(resource -> {
                JsonObject json = parse(GLOBAL_LOOT_MODIFIERS, resource);
                if (json == null) {
                    return;
                }
                if (json.has("replace") && json.get("replace").getAsBoolean()) {
                    ids.clear();
                }
                json.getAsJsonArray("entries").forEach(entry -> ids.add(Identifier.parse(entry.getAsString())));
            });
        Registry<MapCodec<? extends IGlobalLootModifier>> codecs = BuiltInRegistries.byKey(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
        List<IGlobalLootModifier> modifiers = new ArrayList<>();
        for (Identifier id : ids) {
            Identifier file = id.withPath("loot_modifiers/" + id.getPath() + ".json");
            JsonObject json = resources.getResource(file).map(resource -> parse(file, resource)).orElse(null);
            if (json == null || !conditionsHold(json)) {
                continue;
            }
            MapCodec<? extends IGlobalLootModifier> codec = codecs.getValue(Identifier.tryParse(json.get("type").getAsString()));
            if (codec == null) {
                LOGGER.error("Loot modifier {} has an unknown type {}", id, json.get("type"));
                continue;
            }
            DataResult<? extends IGlobalLootModifier> modifier = codec.codec().parse(JsonOps.INSTANCE, json);
            modifier.result().ifPresentOrElse(modifiers::add,
                () -> LOGGER.error("Couldn't parse loot modifier {}: {}", id, modifier.error().orElse("")));
        }
        return modifiers;
    }

    // Tag files data/<ns>/tags/<registry>/<path>.json of every pack, added up in pack order ("replace" starts
    // over), with "#tag" entries resolved and absent optional ("required": false) entries skipped.
    private void loadTags() {
        Map<Registry<?>, Map<Identifier, List<JsonElement>>> found = new LinkedHashMap<>();
        resources.listResourceStacks("tags", file -> file.getPath().endsWith(".json")).forEach((file, stack) -> {
            String path = file.getPath().substring("tags/".length(), file.getPath().length() - ".json".length());
            for (int slash = path.indexOf('/'); slash > 0; slash = path.indexOf('/', slash + 1)) {
                // Only registries in the minecraft namespace are looked up, trying each slash of
                // the path in turn as the split between registry and tag name, so
                // tags/item/logs.json tries minecraft:item; the game puts a registry of another
                // namespace under tags/<namespace>/<path>, which this never finds.
                Optional<Registry<Object>> registry = BuiltInRegistries.lookup(
                    ResourceKey.createRegistryKey(Identifier.withDefaultNamespace(path.substring(0, slash))));
                if (registry.isPresent()) {
                    List<JsonElement> entries = found.computeIfAbsent(registry.get(), r -> new LinkedHashMap<>())
                        .computeIfAbsent(file.withPath(path.substring(slash + 1)), id -> new ArrayList<>());
                    for (Resource resource : stack) {
                        JsonObject json = parse(file, resource);
                        if (json == null) {
                            continue;
                        }
                        if (json.has("replace") && json.get("replace").getAsBoolean()) {
                            entries.clear();
                        }
                        json.getAsJsonArray("values").forEach(entries::add);
                    }
                    break;
                }
            }
        });
        tagged.forEach(Registry::resetTags);
        tagged.clear();
        found.forEach((registry, tags) -> {
            bindTags(registry, tags);
            tagged.add(registry);
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void bindTags(Registry<T> registry, Map<Identifier, List<JsonElement>> tags) {
        registry.resetTags();
        Map<Identifier, Set<T>> resolved = new HashMap<>();
        for (Identifier id : tags.keySet()) {
            Set<T> members = resolve(registry, tags, id, resolved, new HashSet<>());
            if (members != null) {
                registry.bindTag(TagKey.create((ResourceKey<? extends Registry<T>>) registry.key(), id), members);
            }
        }
    }

    // A tag's members, or null when it is not defined or a required entry is missing (the tag then fails to load).
    private static <T> Set<T> resolve(Registry<T> registry, Map<Identifier, List<JsonElement>> tags, Identifier id,
            Map<Identifier, Set<T>> resolved, Set<Identifier> visiting) {
        if (resolved.containsKey(id)) {
            return resolved.get(id);
        }
        if (!tags.containsKey(id) || !visiting.add(id)) {
            return null;
        }
        Set<T> members = new LinkedHashSet<>();
        for (JsonElement entry : tags.get(id)) {
            String ref = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
            boolean required = !entry.isJsonObject() || !entry.getAsJsonObject().has("required")
                || entry.getAsJsonObject().get("required").getAsBoolean();
            if (ref.startsWith("#")) {
                Set<T> inner = resolve(registry, tags, Identifier.parse(ref.substring(1)), resolved, visiting);
                if (inner != null) {
                    members.addAll(inner);
                    continue;
                }
            } else {
                Identifier value = Identifier.parse(ref);
                if (registry.containsKey(value)) {
                    members.add(registry.getValue(value));
                    continue;
                }
            }
            if (required) {
                LOGGER.error("Tag {} of {} could not load: {} is missing", id, registry.key().identifier(), ref);
                members = null;
                break;
            }
        }
        visiting.remove(id);
        resolved.put(id, members);
        return members;
    }
}
