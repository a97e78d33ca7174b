package com.galtaria.handson_fishing.angler;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Per-player angling progress kept in one CompoundTag. Every setter writes straight into that tag,
 * so changes reach whatever stored it without a separate save step.
 */
public final class AnglerProgress {

    private static final String KEY = "handson_fishing_angler";
    private static final String XP = "xp";
    private static final String CATCHES = "catches";
    private static final String GIANTS = "giants";
    private static final String FISH = "fish";
    // Per-fish sub-keys.
    private static final String COUNT = "n";
    private static final String BEST = "w";
    private static final String STARS = "s";

    // Cumulative xp to reach each level (index = level - 1).
    private static final int[] LEVELS = {0, 15, 50, 110, 200, 340, 550, 850, 1350, 2600};

    public static final int MAX_LEVEL = LEVELS.length;
    public static final int START_LEVELS = 2;

    // First level at which giants can be landed.
    public static final int GIANT_LEVEL = 7;

    public static final int GIANT_PITY = 30;

    // Per-catch giant chance at GIANT_LEVEL and each level past it.
    private static final double[] GIANT_CHANCE = {0.03, 0.06, 0.1, 0.15};

    // Extra giant chance per point of trophy.
    private static final double GIANT_TROPHY_CHANCE = 0.005;

    // Per-level size share (index = level - 1).
    private static final double[] SIZE_SHARE = {
        0.2, 0.3, 0.45, 0.6, 0.72, 0.85, 0.95, 1.0, 1.0, 1.0
    };

    // Per-level size floor (index = level - 1).
    private static final double[] SIZE_FLOOR = {
        0, 0, 0, 0.10, 0.20, 0.30, 0.40, 0.50, 0.55, 0.60
    };

    // From this level on, kinds lighter than SMALL_KIND count as too small.
    public static final int SMALL_KINDS_LEVEL = 7;
    private static final double SMALL_KIND = 5;

    // Kinds from BIG_KIND and BIGGEST_KIND pounds up come only from these levels on.
    public static final int BIG_KINDS_LEVEL = 3;
    public static final int BIGGEST_KINDS_LEVEL = 5;
    private static final double BIG_KIND = 15;
    private static final double BIGGEST_KIND = 40;

    // Bonus xp for a new kind, a new habitat and a giant.
    public static final int NEW_KIND_XP = 10;
    public static final int NEW_PLACE_XP = 25;
    public static final int GIANT_XP = 40;

    // Extra xp for a giant of at least GIANT_MONSTER_LENGTH.
    public static final int MONSTER_XP = 50;

    // Extra xp for a giant of at least GIANT_MONSTER_LENGTH + 3.
    public static final int GIANT_NINE_XP = 40;
    // Xp marks on the giant length curve.
    public static final int GIANT_XP_MONSTER = 6000;
    public static final int GIANT_XP_FULL = 15000;

    // Giant lengths along the xp curve.
    public static final double GIANT_FIRST_LENGTH = 1.5;
    public static final double GIANT_TOP_LENGTH = 3;
    public static final double GIANT_MONSTER_LENGTH = 6;
    public static final double GIANT_LONGEST = 12;

    private static final String RELEASED = "released";
    // First-time flags
    private static final String FIRSTS = "firsts";
    // Catches since the last giant
    private static final String SINCE_GIANT = "since_giant";
    // Longest giant caught
    private static final String LONGEST = "longest";
    // Highest level whose gates were passed
    private static final String GATES_PASSED = "gates_passed";
    // Ticks spent fishing
    private static final String FISHING_TICKS = "fishing_ticks";

    // Per-kind fatigue: each catch adds one point, one point recovers per
    // DAY; freshness is FRESHNESS_STEP to the fatigue, floored at MIN_FRESHNESS
    private static final String FATIGUE = "f";
    private static final String FATIGUE_AT = "t";
    private static final double FRESHNESS_STEP = 0.80;
    public static final double MIN_FRESHNESS = 0.10;
    private static final long DAY = 24_000L;

    /**
     * Shared client snapshot. setClient swaps the reference, so a view made earlier keeps reading
     * the old tag.
     */
    private static CompoundTag client = new CompoundTag();

    private final CompoundTag data;

    private AnglerProgress(CompoundTag data) {
        this.data = data;
    }

    /**
     * Each missing level is put before it is read back, so the returned view wraps the tag stored
     * in the player's data rather than a detached empty one.
     */
    public static AnglerProgress of(Player player) {
        CompoundTag persisted = player.getPersistentData().getCompoundOrEmpty("PlayerPersisted");
        if (!player.getPersistentData().contains("PlayerPersisted")) {
            player.getPersistentData().put("PlayerPersisted", persisted);
        }
        if (!persisted.contains(KEY)) {
            persisted.put(KEY, new CompoundTag());
        }
        return new AnglerProgress(persisted.getCompoundOrEmpty(KEY));
    }

    /** View onto the client-side progress snapshot. */
    public static AnglerProgress client() {
        return new AnglerProgress(client);
    }

    /** Replaces the client snapshot. */
    public static void setClient(CompoundTag data) {
        client = data;
    }

    public CompoundTag data() {
        return data;
    }

    public int xp() {
        return data.getIntOr(XP, 0);
    }

    // Level by xp, held back at the first level whose gates are neither
    // passed before nor met now
    public int level() {
        // Climbs one level at a time and never passes the level earned by xp. Levels up to the
        // stored GATES_PASSED skip the gate check. Example: xp worth level 5, passed 3, gates for
        // 4 not met gives level 3.
        int byXp = level(xp());
        int passed = data.getIntOr(GATES_PASSED, 0);
        int level = 1;
        while (level < byXp) {
            if (level + 1 > passed && !LevelGates.missing(this, level + 1).isEmpty()) break;
            level++;
        }
        return level;
    }

    /**
     * Works from xp alone and ignores gates. 49 xp gives 2, 50 gives 3, and 2600 or more gives
     * MAX_LEVEL. Negative xp gives 1.
     */
    public static int level(int xp) {
        int level = 1;
        while (level < MAX_LEVEL && xp >= LEVELS[level]) {
            level++;
        }
        return level;
    }

    /**
     * Out-of-range levels are clamped, so xpFor(0) is 0 and xpFor(99) is 2600.
     */
    public static int xpFor(int level) {
        return LEVELS[Mth.clamp(level, 1, MAX_LEVEL) - 1];
    }

    /** The level's size share (see SIZE_SHARE). */
    public static double sizeShare(int level) {
        return SIZE_SHARE[Mth.clamp(level, 1, MAX_LEVEL) - 1];
    }

    /** The level's size floor (see SIZE_FLOOR). */
    public static double sizeFloor(int level) {
        return SIZE_FLOOR[Mth.clamp(level, 1, MAX_LEVEL) - 1];
    }

    /** Whether a kind this light is too small for the level. */
    public static boolean tooSmall(double maxWeight, int level) {
        // A kind with no known weight (0 or less) is never too small.
        return level >= SMALL_KINDS_LEVEL && maxWeight > 0 && maxWeight < SMALL_KIND;
    }

    /** The weight limit for kinds at a level: BIG_KIND, then BIGGEST_KIND, then none. */
    public static double kindLimit(int level) {
        // Levels 1-2 cap at 15, levels 3-4 at 40, and level 5 on has no cap.
        return level < BIG_KINDS_LEVEL ? BIG_KIND
            : level < BIGGEST_KINDS_LEVEL ? BIGGEST_KIND
                : Double.POSITIVE_INFINITY;
    }

    /** Whether a kind with this minimum weight comes at the level. */
    public static boolean comes(double minWeight, int level) {
        // The test is strict, so a kind with a minimum of exactly 15 first comes at
        // BIG_KINDS_LEVEL.
        return minWeight < kindLimit(level);
    }

    public static double levelLean(int level) {
        // Grows 0.12 per level with no clamp: 0 at level 1, 1.08 at level 10.
        return 0.12 * (level - 1);
    }

    /** Per-catch giant chance; zero below GIANT_LEVEL. */
    public static double giantChance(int level, int trophy) {
        if (level < GIANT_LEVEL) return 0;
        // Levels 7, 8, 9 and 10 or more give 0.03, 0.06, 0.10 and 0.15. Example: level 8 with
        // trophy 4 gives 0.06 + 0.02 = 0.08.
        int step = Math.min(level - GIANT_LEVEL, GIANT_CHANCE.length - 1);
        return GIANT_CHANCE[step] + GIANT_TROPHY_CHANCE * trophy;
    }

    /** Giant length for the xp: GIANT_FIRST_LENGTH to GIANT_TOP_LENGTH up to
     * the top level, then up to GIANT_MONSTER_LENGTH at GIANT_XP_MONSTER and
     * GIANT_LONGEST at GIANT_XP_FULL; zero below GIANT_LEVEL. */
    public static double giantLength(int xp) {
        // Uses the xp-only level, so gates do not hold back giant length.
        int level = level(xp);
        if (level < GIANT_LEVEL) return 0;
        int firstGiantXp = xpFor(GIANT_LEVEL);
        int topLevelXp = xpFor(MAX_LEVEL);
        // 850 to 2600 xp runs 1.5 to 3. Example: 1725 xp gives 2.25.
        if (xp < topLevelXp) {
            return Mth.lerp((double) (xp - firstGiantXp) / (topLevelXp - firstGiantXp), GIANT_FIRST_LENGTH, GIANT_TOP_LENGTH);
        }
        // 2600 to 6000 xp runs 3 to 6. Example: 4300 xp gives 4.5.
        if (xp < GIANT_XP_MONSTER) {
            return Mth.lerp((double) (xp - topLevelXp) / (GIANT_XP_MONSTER - topLevelXp), GIANT_TOP_LENGTH, GIANT_MONSTER_LENGTH);
        }
        // 9000 is the span from GIANT_XP_MONSTER to GIANT_XP_FULL and must change with them.
        // Example: 10500 xp gives 9, and 15000 or more stays at 12.
        return Mth.lerp(Math.min(1, (xp - GIANT_XP_MONSTER) / 9000.0), GIANT_MONSTER_LENGTH, GIANT_LONGEST);
    }

    /** Catches since the last giant. */
    public int sinceGiant() {
        return data.getIntOr(SINCE_GIANT, 0);
    }

    /**
     * Flat GIANT_XP, unlike add, which scales giant xp by length through giantXp.
     */
    public static int xpFor(int stars, int power, boolean giant) {
        return baseXp(stars, power) + (giant ? GIANT_XP : 0);
    }

    /** Xp for a catch before freshness and bonuses. */
    public static int baseXp(int stars, int power) {
        // Stars below 1 count as 1. Example: 1 star with power 0 gives 2, and 5 stars with power 3
        // gives 13.
        return 2 + 2 * Math.max(0, stars - 1) + power;
    }

    /** Rounds the value up or down by its fraction, with a hash of the
     * weight as the die. */
    private static int rounded(double value, double weight) {
        // The same weight always rounds the same way. Example: 4.3 becomes 5 for about 30% of
        // weights and 4 for the rest.
        int whole = (int) Math.floor(value);
        // The weight's bits times an odd constant; the top 53 bits then scale to a fraction in [0,
        // 1).
        long mixed = Double.doubleToLongBits(weight) * -7046029254386353131L;
        return whole + ((mixed >>> 11) * 0x1P-53 < value - whole ? 1 : 0);
    }

    /**
     * Under 6 gives 40, 6 to under 9 gives 90, and 9 or more gives 130.
     */
    public static int giantXp(double length) {
        return GIANT_XP
            + (length >= GIANT_MONSTER_LENGTH ? MONSTER_XP : 0)
            + (length >= GIANT_MONSTER_LENGTH + 3 ? GIANT_NINE_XP : 0);
    }

    /** Current freshness of a kind, floored at MIN_FRESHNESS. */
    public double freshness(Item kind, long time) {
        // 0.8 to the power of fatigue: 0 gives 1, 3 gives 0.512, and past about 10.3 points the
        // floor of 0.10 holds.
        return Math.max(MIN_FRESHNESS, Math.pow(FRESHNESS_STEP, fatigue(kind, time)));
    }

    /** Current fatigue of a kind (one point a day recovers). */
    public double fatigue(Item kind, long time) {
        Identifier id = BuiltInRegistries.ITEM.getKey(kind);
        CompoundTag fish = data.getCompoundOrEmpty(FISH);
        if (id == null || !fish.contains(id.toString())) return 0;
        CompoundTag one = fish.getCompoundOrEmpty(id.toString());
        double fatigue = one.getDoubleOr(FATIGUE, 0);
        long since = Math.max(0, time - one.getLongOr(FATIGUE_AT, 0));
        return Math.max(0, fatigue - since / (double) DAY);
    }

    /** Longest giant ever caught. */
    public double longestGiant() {
        return data.getDoubleOr(LONGEST, 0);
    }

    /** Remembers the highest level whose gates were passed. */
    public void passGates(int target) {
        // Stores the target as given, so level() skips the gate check for every level up to it.
        data.putInt(GATES_PASSED, target);
    }

    /** Ticks spent fishing. */
    public long fishingTicks() {
        return data.getLongOr(FISHING_TICKS, 0);
    }

    public void addFishingTicks(long ticks) {
        data.putLong(FISHING_TICKS, fishingTicks() + ticks);
    }

    public int catches() {
        return data.getIntOr(CATCHES, 0);
    }

    public int giants() {
        return data.getIntOr(GIANTS, 0);
    }

    public int kinds() {
        // Counts every stored key, so it can exceed caughtKinds().size() when a stored id no
        // longer resolves to an item.
        return data.getCompoundOrEmpty(FISH).size();
    }

    /** How many of the given kinds have a record. */
    public int kindsOf(java.util.List<Item> kinds) {
        int caught = 0;
        for (Item kind : kinds) {
            caught += record(kind) != null ? 1 : 0;
        }
        return caught;
    }

    /** Every kind with a record. */
    public java.util.List<Item> caughtKinds() {
        java.util.List<Item> kinds = new java.util.ArrayList<>();
        for (String key : data.getCompoundOrEmpty(FISH).keySet()) {
            Identifier id = Identifier.tryParse(key);
            // An unknown id comes back as AIR from the defaulted item registry, hence the AIR
            // check.
            Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
            if (item != null && item != Items.AIR) kinds.add(item);
        }
        return kinds;
    }

    /**
     * count of catches, best weight at two decimals, and highest stars seen.
     */
    public record Record(int count, double best, int stars) {
    }

    @Nullable
    public Record record(Item kind) {
        Identifier id = BuiltInRegistries.ITEM.getKey(kind);
        CompoundTag fish = data.getCompoundOrEmpty(FISH);
        if (id == null || !fish.contains(id.toString())) return null;
        CompoundTag one = fish.getCompoundOrEmpty(id.toString());
        return new Record(one.getIntOr(COUNT, 0), one.getDoubleOr(BEST, 0), one.getIntOr(STARS, 0));
    }

    public int bestStars() {
        int best = 0;
        CompoundTag fish = data.getCompoundOrEmpty(FISH);
        for (String key : fish.keySet()) {
            best = Math.max(best, fish.getCompoundOrEmpty(key).getIntOr(STARS, 0));
        }
        return best;
    }

    public double heaviest() {
        double best = 0;
        CompoundTag fish = data.getCompoundOrEmpty(FISH);
        for (String key : fish.keySet()) {
            best = Math.max(best, fish.getCompoundOrEmpty(key).getDoubleOr(BEST, 0));
        }
        return best;
    }

    public record Landed(int xp, int levelBefore, int levelAfter, boolean newKind, boolean newBest, boolean newPlace,
                         double freshness) {
    }

    /** Records a catch and banks the XP. */
    public Landed add(Item kind, double weight, int stars, int power, boolean giant) {
        // Uses time 0, so freshness and the fatigue stamp are taken as of tick 0.
        return add(kind, weight, stars, power, giant ? AnglerProgress.GIANT_FIRST_LENGTH : 0, true, 0);
    }

    /**
     * Order matters. The level before is read before xp moves, the habitat test runs before the
     * record exists, and fatigue is added only after freshness is used.
     */
    public Landed add(Item kind, double weight, int stars, int power, double length, boolean paid, long time) {
        int before = level();
        boolean giant = length > 0;
        // Only paid giants reset the giant counter. Every other catch from GIANT_LEVEL on adds
        // one, and below it the counter is left alone.
        if (giant && paid) data.putInt(SINCE_GIANT, 0);
        else if (before >= GIANT_LEVEL) data.putInt(SINCE_GIANT, sinceGiant() + 1);
        Identifier id = BuiltInRegistries.ITEM.getKey(kind);
        CompoundTag fish = data.getCompoundOrEmpty(FISH);
        String key = id == null ? "" : id.toString();
        boolean newKind = id != null && !fish.contains(key);
        // Only listed kinds can open a new habitat
        boolean newPlace = newKind && FishGuide.listed(kind)
            && !placeFished(FishGuide.habitat(kind));

        CompoundTag one = fish.getCompoundOrEmpty(key);
        // Strict comparison against the stored two-decimal best. The first catch of a kind with a
        // positive weight is always a new best.
        boolean newWeight = weight > one.getDoubleOr(BEST, 0);
        // A new best weight ignores fatigue and pays in full.
        double freshness = newWeight ? 1 : freshness(kind, time);
        int x = 0;
        // Unpaid catches are still counted, but give no xp
        if (paid) {
            // Example: 3 stars and power 1 give base 7; at freshness 0.512 that is 3.584, which
            // rounds to 3 or 4, plus 10 for a new kind.
            x = rounded(baseXp(stars, power) * freshness, weight)
                + (newKind ? NEW_KIND_XP : 0) + (newPlace ? NEW_PLACE_XP : 0)
                + (giant ? giantXp(length) : 0);
            if (giant) {
                data.putInt(GIANTS, giants() + 1);
                data.putDouble(LONGEST, Math.max(longestGiant(), length));
            }
        }
        data.putInt(XP, xp() + x);
        data.putInt(CATCHES, catches() + 1);
        // With no registry id the xp and catch count still bank, but no record, fatigue or last
        // kind is kept.
        if (id != null) {
            tire(one, kind, time);  // after the yield
            one.putInt(COUNT, one.getIntOr(COUNT, 0) + 1);
            // Two-decimal rounding, as in Catches.setWeight. Example: 1.004 beats a stored 1.0 yet
            // is stored as 1.0.
            if (newWeight) one.putDouble(BEST, Math.round(weight * 100.0) / 100.0);
            one.putInt(STARS, Math.max(one.getIntOr(STARS, 0), stars));
            fish.put(key, one);
            data.put(FISH, fish);
            data.putString("last", key);
        }
        int after = level();
        boolean newBest = newWeight && !newKind;
        return new Landed(x, before, after, newKind, newBest, newPlace, freshness);
    }

    /** A released catch: half the base xp, scaled by freshness, at least one.
     * Tires the kind if it has a record. */
    public int release(Item kind, int stars, double recordWeight, long time) {
        // Power counts as 0. Example: 3 stars give 6 / 2 = 3 times freshness, and the result is
        // never below 1. Freshness is read before this release tires the kind. A kind with no
        // record releases at full freshness and gains no fatigue.
        int x = Math.max(1, rounded(baseXp(stars, 0) / 2.0 * freshness(kind, time), recordWeight));
        data.putInt(XP, xp() + x);
        data.putInt(RELEASED, released() + 1);
        Identifier id = BuiltInRegistries.ITEM.getKey(kind);
        CompoundTag fish = data.getCompoundOrEmpty(FISH);
        if (id != null && fish.contains(id.toString())) {
            CompoundTag one = fish.getCompoundOrEmpty(id.toString());
            tire(one, kind, time);
            fish.put(id.toString(), one);
            data.put(FISH, fish);
        }
        return x;
    }

    private void tire(CompoundTag one, Item kind, long time) {
        double now = fatigue(kind, time);
        // Decays fatigue to now before adding one point. Example: 2 points stamped a day ago
        // become 1 + 1 = 2, restamped at time.
        one.putDouble(FATIGUE, now + 1);
        one.putLong(FATIGUE_AT, time);
    }

    /**
     * Scans every guide kind and looks up its record, so the cost grows with the guide.
     */
    private boolean placeFished(FishGuide.Habitat place) {
        for (Item kind : FishGuide.kinds()) {
            if (FishGuide.habitat(kind) == place && record(kind) != null) return true;
        }
        return false;
    }

    public int released() {
        return data.getIntOr(RELEASED, 0);
    }

    public boolean did(String what) {
        return data.getCompoundOrEmpty(FIRSTS).getBooleanOr(what, false);
    }

    /** Latches a first-time; reports whether this was it. */
    public boolean first(String what) {
        CompoundTag firsts = data.getCompoundOrEmpty(FIRSTS);
        if (firsts.getBooleanOr(what, false)) return false;
        firsts.putBoolean(what, true);
        data.put(FIRSTS, firsts);
        return true;
    }

    public String last() {
        return data.getStringOr("last", "");
    }

    public void reset() {
        // Iterates over a copy of the keys because entries are removed along the way. The tag
        // itself is cleared in place, so the player's stored tag and existing views stay the same
        // object.
        for (String key : List.copyOf(data.keySet())) {
            data.remove(key);
        }
    }

    public void setXp(int xp) {
        // Negative values are stored as 0. Gates passed are left as they are.
        data.putInt(XP, Math.max(0, xp));
    }
}
