package com.galtaria.handson_fishing.compat.starcatcher;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.angler.FishGuide;
import com.galtaria.handson_fishing.angler.FishTraits;
import com.galtaria.handson_fishing.client.ClientWorld;
import com.galtaria.handson_fishing.compat.CatchEffects;
import com.galtaria.handson_fishing.compat.CatchPool;
import com.galtaria.handson_fishing.compat.LandedCatch;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.wdiscute.starcatcher.SCConfig;
import com.wdiscute.starcatcher.SCTags;
import com.wdiscute.starcatcher.Starcatcher;
import com.wdiscute.starcatcher.data.CaughtFishInfo;
import com.wdiscute.starcatcher.data.FishCaughtCounter;
import com.wdiscute.starcatcher.data.MessagesSavedData;
import com.wdiscute.starcatcher.data.attachments.FishingGuideAttachment;
import com.wdiscute.starcatcher.fish.CatchInfo;
import com.wdiscute.starcatcher.fish.FishApi;
import com.wdiscute.starcatcher.fish.FishProperties;
import com.wdiscute.starcatcher.fish.Rarity;
import com.wdiscute.starcatcher.fish.SizeAndWeight;
import com.wdiscute.starcatcher.messageinabottle.message.Message;
import com.wdiscute.starcatcher.modifiers.Modifier;
import com.wdiscute.starcatcher.registry.SCDataAttachments;
import com.wdiscute.starcatcher.registry.SCDataComponents;
import com.wdiscute.starcatcher.registry.SCDataMaps;
import com.wdiscute.starcatcher.registry.SCItems;
import com.wdiscute.starcatcher.registry.fishrestrictions.AbstractFishRestriction;
import com.wdiscute.starcatcher.registry.fishrestrictions.CaughtLimitRestriction;
import com.wdiscute.starcatcher.registry.fishrestrictions.DaytimeRestriction;
import com.wdiscute.starcatcher.registry.fishrestrictions.LuckRestriction;
import com.wdiscute.starcatcher.registry.fishrestrictions.RarityCountRestriction;
import com.wdiscute.starcatcher.registry.fishrestrictions.WeatherRestriction;
import com.wdiscute.starcatcher.registry.items.StarcatcherFishingRodItem;
import com.wdiscute.starcatcher.tournament.Tournament;
import com.wdiscute.starcatcher.tournament.TournamentHandler;
import com.wdiscute.starcatcher.tournament.TournamentScoreSettings;
import com.wdiscute.utils.MaybeStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.DamageResistant;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Bridge to StarCatcher: catch pools, modifier effects, guide entries, landed catches, messages in
 * bottles and tournaments. Every StarCatcher call and modifier {@code type} string lives in this class.
 */
public final class StarcatcherBridge {
    private StarcatcherBridge() {}

    /**
     * Pounds are converted to grams and back with this one factor.
     */
    private static final double GRAMS_PER_POUND = 453.59237;
    private static final int IMPOSSIBLE = -9999; // AbstractFishRestriction's "can't be caught at all".
    /**
     * The list order gives each phase the index passed to FishGuide.moonOf.
     */
    private static final List<String> MOON_PHASES = List.of(
            "full_moon", "waning_gibbous", "third_quarter", "waning_crescent",
            "new_moon", "waxing_crescent", "first_quarter", "waxing_gibbous");

    /** Pound weight ranges per fish item, cached per registry instance. */
    private record Sizes(@Nullable Object registry, Map<Item, FishTraits.Weights> weights) {}
    /**
     * While registry() is also null, nothing is read and every lookup gives null.
     */
    private static volatile Sizes sizes = new Sizes(null, Map.of());

    /** Rolled stacks back to the entry they were rolled from, read by {@link #landed}. */
    private static final Map<ItemStack, FishProperties> ROLLED = Collections.synchronizedMap(new WeakHashMap<>());

    /** The modifier types this bridge applies. */
    private static final Set<String> APPLIED = Set.of("extra_base_catch", "extra_golden_chance",
            "cancel_golden", "hide_catch", "adjust_lure_time", "adjust_hp", "ignore_daytime_restrictions",
            "ignore_weather_restrictions", "restricted_rarities", "allowed_rarities", "new_catch_increase",
            "roll_percentile", "boost_throw_speed", "extra_exp_based_on_performance", "force_select_fish_from_entry",
            "adjust_handle_speed", "adjust_decay_rate", "adjust_penalty_rate", "never_lose");

    /**
     * The weighted pool for one cast: each fish's chance after its restrictions, raised by the
     * {@code new_catch_increase} bonus for kinds the angler hasn't caught yet. Each rolled
     * {@link ItemStack} remembers its {@link FishProperties} for {@link #landed}.
     */
    public static CatchPool pool(Entity tackle, Player angler, ItemStack rod, ItemStack bait,
            Predicate<Item> takes) {
        Level level = tackle.level();
        // Restrictions read the bait from a copy of the rod that carries it, and the rod stack
        // itself is left untouched.
        ItemStack baited = StarcatcherBridge.baited(rod, bait);
        // Passing an empty rod leaves out the tackle, so only the angler's own modifiers and the
        // default golden ones count here.
        CatchEffects worn = effects(angler, ItemStack.EMPTY);
        RandomSource random = level.getRandom();
        int newKinds = StarcatcherTackle.newKinds(RodTackle.hookStack(rod).getItem(), bait.getItem())
                + worn.newKinds();
        // The caught map is read only when some new-kind bonus applies.
        Set<Identifier> caught = newKinds > 0
                ? FishingGuideAttachment.getFishesCaught(angler).keySet() : Set.of();
        // Weather-free bait also lifts time restrictions; worn modifiers may lift either by chance.
        boolean anyWeather = StarcatcherTackle.anyWeather(bait.getItem());
        // Weather-free bait sets both flags before any roll. Each worn chance is drawn once per
        // cast, not once per fish.
        boolean anyHour = anyWeather || random.nextFloat() < worn.anyHour();
        anyWeather |= random.nextFloat() < worn.anyWeather();
        CatchPool.Builder pool = new CatchPool.Builder();
        for (FishProperties fp : FishApi.getFishes(level)) {
            Item kind = fp.catchInfo().fish().toItem();
            if (kind == null || kind == Items.AIR || !takes.test(kind)
                    || !worn.takes(fp.rarity().getSerializedName())) continue;
            // Aquaculture's fish are left out of the pool.
            if (BuiltInRegistries.ITEM.getKey(kind).getNamespace().equals("aquaculture")) continue;
            int chance;
            try {
                chance = chance(fp, tackle, angler, level, baited, anyHour, anyWeather);
            } catch (RuntimeException e) {
                continue; // one fish's restriction must not cost the cast its whole pool.
            }
            // The new-kind bonus goes only to fish that can already be caught here. A fish at zero
            // or below stays there and is not lifted by the bonus.
            if (newKinds > 0 && chance > 0 && !caught.contains(FishApi.getKey(level, fp))) {
                chance += newKinds;
            }
            // Every fish that reaches this point is added, whatever its chance.
            pool.add(chance, () -> rolled(fp, kind));
        }
        return pool.build();
    }

    /**
     * The first non-fish entry the rod can catch here; otherwise an entry forced by a modifier, or
     * a message in a bottle.
     */
    public static ItemStack first(Entity tackle, Player angler, ItemStack rod, ItemStack bait) {
        Level level = tackle.level();
        ItemStack baited = StarcatcherBridge.baited(rod, bait);
        for (FishProperties fp : FishApi.getNonFishes(level)) {
            Item kind = fp.catchInfo().fish().toItem();
            if (kind == null || kind == Items.AIR) continue;
            try {
                // Non-fish entries get neither the hour nor the weather lift. The first one with a
                // positive chance wins, in getNonFishes order, before any forced entry or bottle
                // is tried.
                if (chance(fp, tackle, angler, level, baited, false, false) <= 0) continue;
                return rolled(fp, kind);
            } catch (RuntimeException ignored) {
            }
        }
        // Modifiers may force a fixed entry or give a chance to fish up a message.
        Registry<FishProperties> registry = FishApi.getRegistry(level);
        float bottles = 0f;
        List<Modifier> modifiers = new ArrayList<>(Modifier.getModifiers(angler));
        modifiers.addAll(Modifier.getDefaultCatchModifiers());
        for (Modifier modifier : modifiers) {
            JsonObject json = json(modifier);
            String type = type(json);
            if (type.equals("force_select_fish_from_entry")
                    && level.getRandom().nextFloat() <= number(json, "chance", 1f)) {
                Identifier id = Identifier.tryParse(json.has("entry") ? json.get("entry").getAsString() : "");
                FishProperties fp = id == null ? null : registry.getValue(id);
                Item kind = fp == null ? null : fp.catchInfo().fish().toItem();
                if (kind != null && kind != Items.AIR) return rolled(fp, kind);
            } else if (type.equals("fish_messages")) {
                // Message chances from several modifiers don't stack; only the largest counts.
                bottles = Math.max(bottles, number(json, "chance", 0f));
            }
        }
        return bottle(tackle, angler, bottles);
    }

    /** With the given chance, a message in a bottle sent by another player in this dimension. */
    private static ItemStack bottle(Entity tackle, Player angler, float chance) {
        // Bottles are drawn only on the server, and a chance of zero or less never rolls.
        if (!(tackle.level() instanceof ServerLevel server)
                || chance <= 0f || server.getRandom().nextFloat() > chance) return ItemStack.EMPTY;
        Identifier dimension = server.dimension().identifier();
        // Only messages thrown in this dimension by someone else can be fished up. With none
        // waiting, nothing is caught even when the roll succeeds.
        List<Message> waiting = MessagesSavedData.get(server).getMessages().stream()
                .filter(message -> message.dimension().equals(dimension)
                        && !message.sender().equals(angler.getUUID()))
                .toList();
        if (waiting.isEmpty()) return ItemStack.EMPTY;
        ItemStack bottle = new ItemStack(SCItems.MESSAGE_IN_A_BOTTLE.get());
        SCDataComponents.set(bottle, SCDataComponents.MESSAGE,
                waiting.get(server.getRandom().nextInt(waiting.size())));
        return bottle;
    }

    private static ItemStack baited(ItemStack rod, ItemStack bait) {
        ItemStack baited = rod.copy();
        SCDataComponents.set(baited, SCDataComponents.BAIT,
                bait.isEmpty() ? MaybeStack.EMPTY : new MaybeStack(bait.copy()));
        return baited;
    }

    private static ItemStack rolled(FishProperties fp, Item kind) {
        ItemStack given = fp.catchInfo().fish().toStack();
        // The entry's own stack keeps its components when it is the right item; the count is
        // always one.
        ItemStack stack = given.is(kind) ? given.copyWithCount(1) : new ItemStack(kind);
        // landed removes the entry again, so each rolled stack resolves to its entry only once.
        ROLLED.put(stack, fp);
        return stack;
    }

    private static int chance(FishProperties fp, Entity tackle, Player angler, Level level,
            ItemStack baited, boolean anyHour, boolean anyWeather) {
        int chance = fp.baseChance();
        for (AbstractFishRestriction restriction : fp.restrictions()) {
            if (anyHour && restriction instanceof DaytimeRestriction) continue;
            if (anyWeather && restriction instanceof WeatherRestriction) continue;
            // Catch-history and luck restrictions read the angler; the rest read the tackle.
            Entity who = restriction instanceof CaughtLimitRestriction
                    || restriction instanceof RarityCountRestriction
                    || restriction instanceof LuckRestriction ? angler : tackle;
            int add = restriction.adjustChance(
                    chance, level, fp, who, baited, AbstractFishRestriction.Context.FISHING);
            // The sentinel ends the roll at once, so a later restriction can't add the chance back
            // above zero. Every other restriction sees the running total, so the order of
            // restrictions in the entry matters.
            if (add == IMPOSSIBLE) return 0;
            chance += add;
        }
        return chance;
    }

    // --- catch effects --------------------------------------------------------------------------
    //
    // The modifier types this bridge applies, read from their encoded JSON and clamped here.

    /** The angler's modifiers; from the default catch modifiers and, on a rod without a lure, its
     *  tackle, only the golden ones. */
    public static CatchEffects effects(Player angler, ItemStack rod) {
        var worn = new Worn();
        // Only the angler's own modifiers bring every type. Default catch modifiers and tackle
        // bring only golden effects.
        Modifier.getModifiers(angler).forEach(modifier -> worn.take(modifier, false));
        Modifier.getDefaultCatchModifiers().forEach(modifier -> worn.take(modifier, true));
        // A lure on the rod leaves the golden modifiers of the hook, bobber and bait out.
        if (!rod.isEmpty() && !RodData.hasLure(rod)) {
            for (ItemStack part : List.of(RodTackle.hookStack(rod), RodTackle.bobber(rod), RodTackle.bait(rod))) {
                if (!part.isEmpty()) {
                    Modifier.getModifiers(part).forEach(modifier -> worn.take(modifier, true));
                }
            }
        }
        return worn.build();
    }

    /** The accumulated modifiers before clamping. */
    private static final class Worn {
        private int extraFish, extraFishPerfect;
        private final List<CatchEffects.Golden> golden = new ArrayList<>();
        private boolean noGolden;
        private float seen = 1f, wait = 1f, stamina = 1f, hourAsked = 1f, weatherAsked = 1f;
        private final Set<String> noRarities = new HashSet<>();
        private @Nullable Set<String> onlyRarities;
        private int newKinds, weighings;
        private float cast = 1f, reel = 1f, slack = 1f, tearing = 1f;
        private boolean extraExperience, neverLost;

        /** {@code goldenOnly}: only golden-chance and golden-cancel modifiers count. */
        void take(Modifier modifier, boolean goldenOnly) {
            JsonObject json = StarcatcherBridge.json(modifier);
            String type = type(json);
            // Golden types are taken from every source; the other types only from the angler's own
            // modifiers.
            if (type.equals("extra_golden_chance")) {
                golden.add(new CatchEffects.Golden(number(json, "weight", 0f),
                        flag(json, "only_for_perfect_catch")));
            } else if (type.equals("cancel_golden")) {
                noGolden = true;
            } else if (!goldenOnly) {
                worn(type, json);
            }
        }

        private void worn(String type, JsonObject json) {
            switch (type) {
                case "extra_base_catch" -> {
                    // A negative count adds nothing, and a fractional count truncates, so 2.9 adds
                    // 2.
                    int count = Math.max(0, (int) number(json, "count", 0f));
                    if (flag(json, "only_for_perfect_catch")) extraFishPerfect += count;
                    else extraFish += count;
                }
                // Weights combine as independent chances. Two hide weights of 0.5 leave seen at
                // 0.25, which build turns into a 0.75 chance to hide. Weights outside 0 to 1 are
                // clamped first.
                case "hide_catch" -> seen *= 1f - Mth.clamp(number(json, "weight", 0f), 0f, 1f);
                // The lure multiplier is the midpoint of min and max, so 0.5 and 1.5 give 1.0.
                // Several modifiers multiply together, and build clamps the product to 0.25–4.
                case "adjust_lure_time" -> wait *= (number(json, "min_ticks_multiplier", 1f)
                        + number(json, "max_ticks_multiplier", 1f)) / 2f;
                case "adjust_hp" -> stamina *= number(json, "multiplier", 1f);
                // Combined like hide_catch: the chance is 1 minus the product of the misses.
                case "ignore_daytime_restrictions" ->
                        hourAsked *= 1f - Mth.clamp(number(json, "weight", 0f), 0f, 1f);
                case "ignore_weather_restrictions" ->
                        weatherAsked *= 1f - Mth.clamp(number(json, "weight", 0f), 0f, 1f);
                case "restricted_rarities" -> noRarities.addAll(strings(json, "rarities"));
                case "allowed_rarities" -> {
                    Set<String> allowed = new HashSet<>(strings(json, "rarities"));
                    // The first allowed list is taken as it is, and later lists intersect with it.
                    // Two lists that share no rarity allow none.
                    if (onlyRarities == null) onlyRarities = allowed;
                    else onlyRarities.retainAll(allowed); // two nets can only hold the smaller one.
                }
                case "new_catch_increase" -> newKinds += Math.max(0, (int) number(json, "increase", 0f));
                case "roll_percentile" -> weighings += Math.max(0, (int) number(json, "rolls", 0f));
                case "boost_throw_speed" -> cast *= number(json, "multiplier", 1f);
                case "extra_exp_based_on_performance" -> extraExperience = true;
                case "adjust_handle_speed" -> reel *= number(json, "multiplier", 1f);
                case "adjust_decay_rate" -> slack *= number(json, "multiplier", 1f);
                case "adjust_penalty_rate" -> tearing *= number(json, "multiplier", 1f);
                case "never_lose" -> neverLost = true;
                default -> {} // other types take no part.
            }
        }

        /**
         * Throw speed examples: a product of 2 gives about 1.41, a product of 4 gives 2 and clamps
         * to 1.6, and a negative product floors to 0 and clamps to 0.625. Reel speed is held to
         * 2/3–1.5, and the other multipliers to 0.25–4.
         */
        CatchEffects build() {
            // Throw speed uses the square root of the product, clamped to 0.625–1.6.
            float throwing = Mth.clamp((float) java.lang.Math.sqrt(Math.max(0f, cast)), 0.625f, 1.6f);
            // at most 8 extra percentile rolls.
            return new CatchEffects(extraFish, extraFishPerfect, List.copyOf(golden), noGolden,
                    1f - seen, Mth.clamp(wait, 0.25f, 4f), Mth.clamp(stamina, 0.25f, 4f),
                    1f - hourAsked, 1f - weatherAsked,
                    Set.copyOf(noRarities), onlyRarities == null ? Set.of() : Set.copyOf(onlyRarities),
                    newKinds, Math.min(weighings, 8),
                    throwing, extraExperience,
                    Mth.clamp(reel, 0.6666667f, 1.5f),
                    Mth.clamp(slack, 0.25f, 4f), Mth.clamp(tearing, 0.25f, 4f),
                    neverLost);
        }
    }

    // --- effect descriptions --------------------------------------------------------------------

    /** For each rendered description line of the stack's modifiers, whether this bridge applies
     *  that modifier. */
    public static List<Boolean> appliedLines(ItemStack stack, boolean shift) {
        // The stack's own modifiers plus those of its potion effects, once per amplifier level.
        List<Modifier> modifiers = new ArrayList<>(Modifier.getModifiers(stack));
        PotionContents potion = stack.get(DataComponents.POTION_CONTENTS);
        if (potion != null) {
            for (MobEffectInstance effect : potion.getAllEffects()) {
                List<Modifier> ofEffect = effect.getEffect().getData(SCDataMaps.EFFECT_MODIFIERS);
                // An effect at amplifier 0 adds its modifiers once, amplifier 1 adds them twice,
                // and so on. An effect with no mapped modifiers adds none.
                for (int level = 0; ofEffect != null && level <= effect.getAmplifier(); level++) {
                    modifiers.addAll(ofEffect);
                }
            }
        }
        var lines = new ArrayList<Boolean>();
        for (Modifier modifier : modifiers) {
            // A modifier that fails to encode has no type and counts as not applied.
            boolean applies = APPLIED.contains(type(json(modifier)));
            for (Object line : description(modifier, shift)) {
                String text = line instanceof Component part ? part.getString() : "";
                // Lines reading "hide", empty lines and non-component lines get no entry, so the
                // list counts only lines with text.
                if (!text.equals("hide") && !text.isEmpty()) lines.add(applies);
            }
        }
        return lines;
    }

    /** The modifier's description lines, read through reflection. */
    private static List<?> description(Modifier modifier, boolean shift) {
        try {
            // getDescription is looked up by name on every call. A missing method surfaces as an
            // IllegalStateException, not an empty list.
            Object lines = Modifier.class
                    .getMethod("getDescription", boolean.class).invoke(modifier, shift);
            return lines instanceof List<?> list ? list : List.of();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The modifier's fields as its codec encodes them; empty when it fails to encode. */
    private static JsonObject json(Modifier modifier) {
        try {
            // A failed encoding, a non-object result and a thrown exception all give an empty
            // object, whose type matches no case.
            return Modifier.CODEC.encodeStart(JsonOps.INSTANCE, modifier)
                    .result().filter(JsonElement::isJsonObject).map(JsonElement::getAsJsonObject)
                    .orElseGet(JsonObject::new);
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The path of the {@code type} id, or empty when there is none. */
    private static String type(JsonObject json) {
        Identifier id = json.has("type") ? Identifier.tryParse(json.get("type").getAsString()) : null;
        // Only the path is compared, so a type matches whatever its namespace.
        return id == null ? "" : id.getPath();
    }

    private static float number(JsonObject json, String field, float otherwise) {
        JsonElement value = json.get(field);
        // Any non-numeric value falls back to the default, including a string that holds a number.
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()
                ? value.getAsFloat() : otherwise;
    }

    private static boolean flag(JsonObject json, String field) {
        JsonElement value = json.get(field);
        // Anything other than a JSON boolean true reads as false.
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()
                && value.getAsBoolean();
    }

    // --- fishing guide --------------------------------------------------------------------------

    /** The fish registry, so the caller can rebuild when it changes. null when there is neither a
     *  server nor a client world. */
    @Nullable
    public static Object source() {
        return registry();
    }

    /**
     * One guide entry per fish item of the fish registry, leaving out vanilla and Aquaculture items.
     */
    public static List<FishGuide.Entry> journal() {
        Registry<FishProperties> registry = registry();
        if (registry == null) return List.of();
        List<FishGuide.Entry> entries = new ArrayList<>();
        Set<Item> seen = new HashSet<>();
        List<Identifier> ids = new ArrayList<>(registry.keySet());
        // Ids are sorted so that the guide order, and which entry wins for an item, don't depend
        // on registry order.
        ids.sort(null);
        for (Identifier id : ids) {
            FishProperties fp = registry.getValue(id);
            if (fp == null || fp.catchInfo().fishEntryType() != CatchInfo.FishEntryType.FISH) continue;
            Item kind = fp.catchInfo().fish().toItem();
            // Only the first entry of an item gets a page. An entry that yields no page doesn't
            // mark its item, so a later entry can still supply one.
            if (kind == null || kind == Items.AIR || seen.contains(kind)
                    || !new ItemStack(kind).is(ItemTags.FISHES)) continue;
            String namespace = BuiltInRegistries.ITEM.getKey(kind).getNamespace();
            if (namespace.equals("aquaculture") || namespace.equals("minecraft")) continue;
            try {
                FishGuide.Entry entry = entry(kind, fp);
                if (entry != null) {
                    entries.add(entry);
                    seen.add(kind);
                }
            } catch (RuntimeException ignored) {
                // a fish without a readable guide entry simply has no page.
            }
        }
        return entries;
    }

    /** Habitat, places and times read from the fish's restrictions; null when it lives in neither
     *  water nor lava. */
    private static @Nullable FishGuide.Entry entry(Item kind, FishProperties fp) {
        StringBuilder words = new StringBuilder();
        List<String> places = new ArrayList<>();
        List<String> when = new ArrayList<>();
        for (AbstractFishRestriction restriction : fp.restrictions()) {
            JsonObject json = AbstractFishRestriction.ABSTRACT_PROCESSOR_CODEC
                    .encodeStart(JsonOps.INSTANCE, restriction).result()
                    .filter(JsonElement::isJsonObject).map(JsonElement::getAsJsonObject).orElse(null);
            if (json == null || !json.has("type")) continue;
            Identifier typeId = Identifier.tryParse(json.get("type").getAsString());
            String type = typeId == null ? "" : typeId.getPath(); // namespace-tolerant, see type(JsonObject).
            // The translation key the restriction names itself by, if any.
            String override = json.has("translation_override") ? json.get("translation_override").getAsString() : "";
            boolean named = !override.isEmpty() && !override.equals("hide");
            String word = null; // the when-word this restriction adds.
            switch (type) {
                case "fluid" -> {
                    List<String> fluids = strings(json, "fluids");
                    // Water adds no habitat word and lava adds " lava"; any other fluid list drops
                    // the whole page.
                    if (fluids.contains("minecraft:water")) {
                    } else if (fluids.contains("minecraft:lava")) words.append(" lava");
                    else return null;
                }
                case "biome" -> {
                    List<String> biomes = strings(json, "biomes");
                    biomes.forEach(biome -> words.append(' ').append(biome));
                    words.append(' ').append(override);
                    // A named biome goes to the front of the places, ahead of elevation places,
                    // which are appended.
                    if (named) places.add(0, override);
                    else if (biomes.size() == 1 && !biomes.get(0).startsWith("#")) {
                        // A single biome is named by its own translation key.
                        Identifier biome = Identifier.tryParse(biomes.get(0));
                        if (biome != null) places.add(0, "biome." + biome.getNamespace() + "." + biome.getPath());
                    }
                }
                case "elevation_restriction" -> {
                    words.append(' ').append(override);
                    // Surface elevations aren't listed as places.
                    if (named && !override.endsWith(".surface")) places.add(override);
                }
                case "daytime_restriction" -> {
                    // Ranges with min > max wrap past midnight.
                    List<long[]> ranges = new ArrayList<>();
                    if (json.get("ranges") instanceof JsonArray array) {
                        for (JsonElement range : array) {
                            JsonObject span = range.getAsJsonObject();
                            // A range missing min or max throws here, and the fish gets no page.
                            ranges.add(new long[]{span.get("min").getAsLong(), span.get("max").getAsLong()});
                        }
                    }
                    // Example: min 13000 with max 1000 matches every tick from 13000 upward and
                    // every tick up to 1000.
                    word = FishGuide.hoursOf(tick -> ranges.stream().anyMatch(
                            window -> window[0] <= window[1]
                                    ? tick >= window[0] && tick <= window[1]
                                    : tick >= window[0] || tick <= window[1]));
                }
                case "weather_restriction" -> {
                    String weather = json.has("weather") ? json.get("weather").getAsString() : "";
                    // Any other weather value adds no when-word.
                    word = weather.equals("rain") ? "rain" : weather.equals("thunder") ? "storm"
                            : weather.equals("clear") ? "clear" : null;
                }
                case "moon_phase" -> {
                    // An unknown phase name reads as any moon.
                    List<Integer> phases = new ArrayList<>();
                    for (String phase : strings(json, "allowed_phases")) {
                        // The MOON_PHASES order gives each name its index, and an unknown name
                        // gives -1.
                        phases.add(MOON_PHASES.indexOf(phase));
                    }
                    word = phases.contains(-1) ? "moons" : FishGuide.moonOf(phases);
                }
                default -> {
                }
            }
            // A repeated when-word is kept once, in first-seen order.
            if (word != null && !when.contains(word)) when.add(word);
        }
        return new FishGuide.Entry(kind, FishGuide.habitatOf(words.toString()),
                List.copyOf(places), List.copyOf(when));
    }

    private static List<String> strings(JsonObject json, String field) {
        List<String> values = new ArrayList<>();
        if (json.get(field) instanceof JsonArray array) array.forEach(e -> values.add(e.getAsString()));
        return values;
    }

    /** The weight range in pounds StarCatcher gives {@code kind}, or null when it gives none or the
     *  item is no fish. */
    public static @Nullable FishTraits.Weights weights(Item kind) {
        Registry<FishProperties> registry = registry();
        Sizes known = sizes;
        // Registry instances compare by reference, so a new server or client world rebuilds the
        // cache. Two threads may both rebuild it, and the last write wins.
        if (known.registry() != registry) {
            known = new Sizes(registry, read(registry));
            sizes = known;
        }
        FishTraits.Weights weights = known.weights().get(kind);
        // The tag check runs on every call, so an item that has a range but is not in the fishes
        // tag still gets null.
        return weights != null && new ItemStack(kind).is(ItemTags.FISHES) ? weights : null;
    }

    private static Map<Item, FishTraits.Weights> read(@Nullable Registry<FishProperties> registry) {
        if (registry == null) return Map.of();
        Map<Item, FishTraits.Weights> read = new HashMap<>();
        for (FishProperties fp : registry) {
            Item kind = fp.catchInfo().fish().toItem();
            SizeAndWeight size = fp.sizeWeight();
            // The first entry for an item sets its range.
            if (kind == null || kind == Items.AIR || read.containsKey(kind)) continue;
            // average ± deviation, from grams to pounds.
            double min = Math.max(FishTraits.LIGHTEST, (size.weightAverage() - size.weightDeviation()) / GRAMS_PER_POUND);
            double max = (size.weightAverage() + size.weightDeviation()) / GRAMS_PER_POUND;
            if (max > min) read.put(kind, new FishTraits.Weights(min, max));
        }
        return Map.copyOf(read);
    }

    private static @Nullable Registry<FishProperties> registry() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // A running server takes precedence over the client world. The client world is read only
        // on the client dist; elsewhere, with no running server, the result is null.
        RegistryAccess access = server != null ? server.registryAccess()
                : FMLEnvironment.getDist() == Dist.CLIENT ? ClientWorld.registries() : null;
        return access == null ? null : access.lookup(Starcatcher.FISH_REGISTRY_KEY).orElse(null);
    }

    // --- catch -----------------------------------------------------------------------------------

    /**
     * Records a landed catch the way StarCatcher does: the guide counter, the tournament score, the
     * caught-fish info on the stack and the guide item. A message in a bottle is taken out of the
     * sea instead; an always-spawn entry surfaces as its entity.
     */
    public static LandedCatch landed(ServerPlayer angler, ItemStack rod, ItemStack fish, Vec3 at,
            int ticks, boolean perfect, boolean first) {
        Level level = angler.level();
        // Removing first spends the rolled entry even when the catch resolves to nothing below.
        // The map holds its keys weakly, so a rolled stack that is never landed doesn't keep its
        // entry alive.
        FishProperties rolled = ROLLED.remove(fish);
        if (rolled == null && fish.is(SCItems.MESSAGE_IN_A_BOTTLE.get())
                && SCDataComponents.has(fish, SCDataComponents.MESSAGE)) {
            bottleLanded(angler, SCDataComponents.get(fish, SCDataComponents.MESSAGE));
            return LandedCatch.NONE;
        }
        // Without a rolled entry the stack resolves by its item.
        FishProperties fp = rolled != null ? rolled : of(level, fish.getItem());
        if (fp == null) return LandedCatch.NONE;
        boolean isFish = fp.catchInfo().fishEntryType() == CatchInfo.FishEntryType.FISH;
        Identifier key = FishApi.getKey(level, fp);
        if (fp.catchInfo().alwaysSpawnEntity()) {
            // Only a rolled stack may spawn its entity.
            if (rolled == null) return LandedCatch.NONE;
            Entity creature = fp.catchInfo().entityToSpawn().value().create(level, EntitySpawnReason.TRIGGERED);
            if (creature == null) return LandedCatch.NONE;
            // Yaw plus 180 turns the creature to face back toward the angler.
            creature.snapTo(at.x, at.y, at.z, angler.getYRot() + 180f, 0f);
            level.addFreshEntity(creature);
            // Spawned entities count at the middle percentile and are never perfect or golden.
            FishCaughtCounter.awardFishCaughtCounter(fp, key, angler, Math.max(1, ticks),
                    50f, false, true, false, true);
            TournamentHandler.addScore(angler, fp, false, 50f);
            giveGuide(angler);
            return new LandedCatch(isFish, null, true);
        }
        CatchEffects worn = effects(angler, rod);
        // Only the first fish of a landing can turn golden.
        boolean golden = first && isFish && golden(fp, angler, worn, perfect);
        double weight = Catches.weight(fish);
        float percentile = 50f;
        // A stack without a positive weight keeps percentile 50 and gets no caught info.
        if (weight > 0) {
            // Pounds back to grams, so 2 lb becomes about 907.2 g.
            float grams = (float) (weight * GRAMS_PER_POUND);
            percentile = percentile(fp.sizeWeight(), grams);
            if (isFish && fp.hasGuideEntry() && SCConfig.SAVE_DATA_TO_ITEMS.get()) {
                SCDataComponents.set(fish, SCDataComponents.CAUGHT_FISH_INFO,
                        new CaughtFishInfo(fp.sizeWeight().getSizeForPercentile(percentile),
                                grams, percentile, golden ? Rarity.GOLDEN : fp.rarity()));
            }
        }
        FishCaughtCounter.awardFishCaughtCounter(fp, key, angler, Math.max(1, ticks),
                percentile, perfect, true, golden, true);
        TournamentHandler.addScore(angler, fp, perfect, percentile);
        if (isFish && worn.extraExperience()) {
            // Example: rarity XP 3 on a 4-star fish gives 3 × 4 + 1 = 13. Stars are clamped to
            // 1–5.
            angler.giveExperiencePoints(fp.rarity().getXp() * Mth.clamp(Catches.stars(fish), 1, 5) + 1);
        }
        giveGuide(angler);
        // An empty bucket as bait on a rod without a lure brings a first, non-golden fish in bucketed.
        ItemStack bait = RodData.hasLure(rod) ? ItemStack.EMPTY : RodTackle.bait(rod);
        // Bucketing needs the first fish and a non-golden one, so golden fish are never bucketed.
        ItemStack bucket = first && isFish && !golden && bait.is(Items.BUCKET)
                ? bucketed(fp, fish) : null;
        return new LandedCatch(isFish, bucket, false);
    }

    /** Whether the catch turns golden: StarCatcher's own gate, then each worn golden chance. */
    private static boolean golden(FishProperties fp, Player angler, CatchEffects worn, boolean perfect) {
        if (worn.noGolden() || !FishCaughtCounter.canCatchGolden(fp, angler)) return false;
        RandomSource random = angler.getRandom();
        for (CatchEffects.Golden chance : worn.golden()) {
            // Perfect-only chances are skipped on a non-perfect catch. Each remaining chance is
            // drawn on its own, and the first that hits makes the catch golden.
            if (!perfect && chance.perfectOnly()) continue;
            if (random.nextFloat() < chance.chance()) return true;
        }
        return false;
    }

    /** StarCatcher's bucket holding the fish when it is bucketable, else the entry's bucketed
     *  variant; null when the entry has none. */
    private static @Nullable ItemStack bucketed(FishProperties fp, ItemStack fish) {
        ItemStack entryBucket = fp.catchInfo().bucketedFish().toStack();
        // An entry without a bucketed variant gets no bucket, even when the fish is bucketable.
        if (entryBucket.isEmpty()) return null;
        if (fish.is(SCTags.BUCKETABLE_FISHES)) {
            ItemStack bucket = new ItemStack(
                    BuiltInRegistries.ITEM.getValue(fireProof(fish) ? LAVA_BUCKET : BUCKET));
            // An unregistered bucket id gives an empty stack, and then no bucket.
            if (bucket.isEmpty()) return null;
            SCDataComponents.set(bucket, SCDataComponents.BUCKETED_FISH,
                    new MaybeStack(fish.copyWithCount(1)));
            return bucket;
        }
        return entryBucket.copy();
    }

    /** Fire-resistant fish go into the lava bucket. */
    private static boolean fireProof(ItemStack fish) {
        DamageResistant resistant = fish.get(DataComponents.DAMAGE_RESISTANT);
        // Only resistance to exactly the fire tag counts.
        return resistant != null && resistant.types().equals(DamageTypeTags.IS_FIRE);
    }

    private static final Identifier BUCKET =
            Identifier.fromNamespaceAndPath("starcatcher", "starcaught_bucket");
    private static final Identifier LAVA_BUCKET =
            Identifier.fromNamespaceAndPath("starcatcher", "starcaught_lava_bucket");

    /** Takes the message out of the sea and adds it to the angler's caught messages. */
    private static void bottleLanded(ServerPlayer angler, @Nullable Message message) {
        if (message == null || !(angler.level() instanceof ServerLevel server)) return;
        // sea may replace the stored data on the first call; the second call finds the replacement
        // already mutable.
        sea(server).removeMessage(message);
        sea(server).setDirty();
        // Copy before amending the attachment's list.
        List<Message> mine = new ArrayList<>(SCDataAttachments.get(angler, SCDataAttachments.MESSAGES_CAUGHT));
        mine.add(message);
        SCDataAttachments.set(angler, SCDataAttachments.MESSAGES_CAUGHT, mine);
    }

    /**
     * The saved messages, replaced once by a copy holding a mutable list when the stored list is
     * not an {@link ArrayList}, so adding and removing messages cannot fail.
     */
    private static MessagesSavedData sea(ServerLevel level) {
        MessagesSavedData sea = MessagesSavedData.get(level);
        List<Message> messages = sea.getMessages();
        // Once replaced, the stored data holds an ArrayList, so later calls return it unchanged.
        if (messages instanceof ArrayList) return sea;
        MessagesSavedData mended = new MessagesSavedData(new ArrayList<>(messages));
        mended.setDirty();
        // Storing the copy under the same id makes later MessagesSavedData.get calls return it,
        // and setDirty keeps it saved.
        level.getDataStorage().set(MessagesSavedData.ID, mended);
        return mended;
    }

    /** The entry whose catch is {@code kind}, preferring fish, then entries with a guide page. */
    private static @Nullable FishProperties of(Level level, Item kind) {
        FishProperties found = null;
        for (FishProperties fp : FishApi.getAllFPs(level)) {
            // Ties keep the first entry in getAllFPs order.
            if (fp.catchInfo().fish().toItem() == kind && (found == null || better(fp, found))) found = fp;
        }
        return found;
    }

    /** A fish beats a non-fish; otherwise an entry with a guide page beats one without. */
    private static boolean better(FishProperties fp, FishProperties than) {
        boolean fish = fp.catchInfo().fishEntryType() == CatchInfo.FishEntryType.FISH;
        boolean thanFish = than.catchInfo().fishEntryType() == CatchInfo.FishEntryType.FISH;
        return fish != thanFish ? fish : fp.hasGuideEntry() && !than.hasGuideEntry();
    }

    public static ItemStack unknownCatch() {
        return new ItemStack(SCItems.UNKNOWN_FISH.get());
    }

    /**
     * The percentile for a weight in grams: 50 at the average weight, 0 and 100 one deviation to
     * either side, clamped in between.
     */
    static float percentile(SizeAndWeight size, float grams) {
        // A zero or negative deviation would otherwise divide by zero or flip the scale.
        if (size.weightDeviation() <= 0) return 50f; // no spread: the middle.
        return Mth.clamp(50f * (1f + (grams - size.weightAverage()) / size.weightDeviation()), 0f, 100f);
    }

    /** Gives the guide once, on the first catch, when the config asks for it. */
    private static void giveGuide(ServerPlayer angler) {
        if (SCConfig.GIVE_ROD.get() && !FishingGuideAttachment.getFishedRod(angler)) {
            // The flag is set before the guide is given, so the guide is given at most once. With
            // a full inventory it drops at the angler's feet.
            FishingGuideAttachment.setFishedRod(angler, true);
            ItemStack guide = new ItemStack(SCItems.GUIDE.get());
            if (!angler.getInventory().add(guide)) angler.drop(guide, false, Prediction.SERVER_ONLY);
        }
    }

    // --- rods & tackle ---------------------------------------------------------------------------

    public static boolean isRod(Item item) {
        return item instanceof StarcatcherFishingRodItem;
    }

    public static List<Item> rods() {
        return BuiltInRegistries.ITEM.stream().filter(StarcatcherFishingRodItem.class::isInstance).toList();
    }

    /** Copies of the rod's hook, bobber and bait. */
    public static List<ItemStack> tackle(ItemStack rod) {
        return List.of(part(rod, SCDataComponents.HOOK), part(rod, SCDataComponents.BOBBER),
                part(rod, SCDataComponents.BAIT));
    }

    /** A copy of one tackle slot, or empty. */
    private static ItemStack part(ItemStack rod, Supplier<DataComponentType<MaybeStack>> slot) {
        MaybeStack stack = SCDataComponents.getOrDefault(rod, slot, MaybeStack.EMPTY);
        // A null slot reads as empty.
        return stack == null ? ItemStack.EMPTY : stack.toStack().copy();
    }

    /** A rod stack carrying the given tackle. */
    public static ItemStack rodWith(Item rod, ItemStack hook, ItemStack bobber, ItemStack bait) {
        ItemStack stack = new ItemStack(rod);
        SCDataComponents.set(stack, SCDataComponents.HOOK, new MaybeStack(hook.copy()));
        SCDataComponents.set(stack, SCDataComponents.BOBBER, new MaybeStack(bobber.copy()));
        SCDataComponents.set(stack, SCDataComponents.BAIT,
                bait.isEmpty() ? MaybeStack.EMPTY : new MaybeStack(bait.copy()));
        return stack;
    }

    /** Server-side. Whether the angler's guide records the entry {@code kind} resolves to. */
    public static boolean inGuide(ServerPlayer angler, Item kind) {
        FishProperties fp = of(angler.level(), kind);
        Identifier key = fp == null ? null : FishApi.getKey(angler.level(), fp);
        return key != null && FishingGuideAttachment.getFishesCaught(angler).containsKey(key);
    }

    // --- caught info and bucketed fish ------------------------------------------------------------

    /** Whether the stack carries StarCatcher's caught info. */
    public static boolean hasCaughtInfo(ItemStack fish) {
        return SCDataComponents.has(fish, SCDataComponents.CAUGHT_FISH_INFO);
    }

    /** The fish held by a StarCatcher bucket, or empty. */
    public static ItemStack bucketedFish(ItemStack bucket) {
        MaybeStack fish = SCDataComponents.getOrDefault(bucket, SCDataComponents.BUCKETED_FISH, MaybeStack.EMPTY);
        return fish == null ? ItemStack.EMPTY : fish.toStack();
    }

    /** Whether the fish's caught info marks it golden. */
    public static boolean goldenOn(ItemStack fish) {
        return SCDataComponents.has(fish, SCDataComponents.CAUGHT_FISH_INFO)
                && SCDataComponents.get(fish, SCDataComponents.CAUGHT_FISH_INFO).rarity() == Rarity.GOLDEN;
    }

    /** Adds a one-line message from {@code sender} to the sea of this dimension. */
    public static void throwMessage(ServerLevel level, UUID sender, String text) {
        MessagesSavedData sea = sea(level);
        sea.addMessage(new Message(sender, "Angler", List.of(text), level.dimension().identifier(),
                Message.BACKGROUND_OVERWORLD));
        sea.setDirty();
    }

    /** The first line of a bottle's message, or "". */
    public static String messageText(ItemStack bottle) {
        Message message = SCDataComponents.has(bottle, SCDataComponents.MESSAGE)
                ? SCDataComponents.get(bottle, SCDataComponents.MESSAGE) : null;
        // A message with no lines gives "".
        return message != null && !message.text().isEmpty() ? message.text().get(0) : "";
    }

    /** Removes every message from the sea, one {@code removeMessage} per message. */
    public static void clearMessages(ServerLevel level) {
        MessagesSavedData sea = sea(level);
        // Iterating a copy keeps removals from changing the list being walked.
        List.copyOf(sea.getMessages()).forEach(sea::removeMessage);
        sea.setDirty();
    }

    public static int messagesAtSea(ServerLevel level) {
        return MessagesSavedData.get(level).getMessages().size();
    }

    /** Records the entry as caught {@code times} times in the angler's guide. */
    public static void markCaught(ServerPlayer angler, Identifier id, int times) {
        Map<Identifier, FishCaughtCounter> caught = FishingGuideAttachment.getFishesCaught(angler);
        // Each recorded catch uses 20 ticks and percentile 50. Times 3 gives one create and two
        // updates, and any times below 2 records a single catch.
        FishCaughtCounter counter = FishCaughtCounter.create(20, 50f, false, false, false);
        for (int i = 1; i < times; i++) counter = counter.getUpdated(20, 50f, false, false, false);
        caught.put(id, counter);
        FishingGuideAttachment.setFishesCaught(angler, caught);
    }

    /** The sorted ids of fish entries with a guide page that don't always spawn an entity. */
    public static List<Identifier> fishEntries(Level level) {
        Registry<FishProperties> registry = FishApi.getRegistry(level);
        // Sorting happens before filtering, so the ids come back in id order.
        return registry.keySet().stream().sorted().filter(id -> {
            FishProperties fp = registry.getValue(id);
            return fp != null && fp.hasGuideEntry() && !fp.catchInfo().alwaysSpawnEntity()
                    && fp.catchInfo().fishEntryType() == CatchInfo.FishEntryType.FISH;
        }).toList();
    }

    public static List<Identifier> entries(Level level) {
        return List.copyOf(FishApi.getRegistry(level).keySet());
    }

    public static boolean entryCaught(ServerPlayer angler, Identifier id) {
        return FishingGuideAttachment.getFishesCaught(angler).containsKey(id);
    }

    // --- tournaments ------------------------------------------------------------------------------

    /** Starts a tournament run by the angler.
     *  @return the tournament, to hand to {@link #endTournament} */
    public static Object startTournament(ServerPlayer angler) {
        Tournament tournament = Tournament.empty(UUID.randomUUID(), angler);
        tournament.scoreSettings = new TournamentScoreSettings(10f, 10f, 10f, 10f, 10f, 10f, 0f, 0f);
        // 72000 ticks is one hour at 20 ticks per second.
        tournament.durationInTicks = 72000L;
        TournamentHandler.startTournament(angler, tournament);
        return tournament;
    }

    /** The angler's score in the tournament, which is then cancelled. */
    public static float endTournament(Object tournament, ServerPlayer angler) {
        Tournament started = (Tournament) tournament;
        float score = 0f;
        for (Tournament.PlayerScore entry : started.playerScores) {
            // When the angler has several score entries, the last one wins; no entry gives 0.
            if (entry.uuid.equals(angler.getUUID())) score = entry.score;
        }
        // The score is read before the tournament is cancelled.
        TournamentHandler.cancelTournament(angler.level(), started);
        return score;
    }

    /** The fish's weight in grams from its caught info; {@code -1} when it has none. */
    public static double gramsOn(ItemStack fish) {
        return SCDataComponents.has(fish, SCDataComponents.CAUGHT_FISH_INFO)
                ? SCDataComponents.get(fish, SCDataComponents.CAUGHT_FISH_INFO).weight() : -1;
    }

}
