package com.galtaria.handson_fishing.life;

import com.galtaria.handson_fishing.HandsOnFishing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Fish food dropped into the water, and the places where fish were recently fed.
 *
 * <p>Item entities in {@link #FISH_FEED} are tracked; fish go after them, and each bite that eats one marks the
 * spot as fed for a while.
 */
public final class Feed {
    /** What fish will eat. Datapacks and other mods can add to this; anything in it is edible. */
    public static final TagKey<Item> FISH_FEED = TagKey.create(Registries.ITEM, HandsOnFishing.id("fish_feed"));

    /** How many fish can go after one item at once. */
    static final int CROWD = 5;
    /** How close to a fed spot counts as fed. */
    static final double FED_REACH = 6;
    /** How long, in ticks, a spot stays fed. */
    static final long FED_TIME = 60 * 60;
    /** Pace multiplier near a fed spot. */
    static final double FED_PACE = 1.4;
    /** Most fed spots kept at once; the oldest goes first. */
    private static final int FED_MOST = 32;

    /**
     * A weak set, so items that are discarded and collected drop out on their own. nearest() also
     * prunes any it meets.
     */
    private static final Set<ItemEntity> FOOD = Collections.newSetFromMap(new WeakHashMap<>());
    /** How many fish are currently going after each item. */
    private static final Map<ItemEntity, Integer> EATERS = new WeakHashMap<>();
    private static final List<Fed> FED = new ArrayList<>();

    /**
     * The level is held by its dimension key, so fed spots never keep a Level alive.
     */
    private record Fed(ResourceKey<Level> level, Vec3 at, long until) {}

    private Feed() {}

    public static void onJoin(EntityJoinLevelEvent event) {
        // Only server-side items are tracked. The tag is checked here once and again on every
        // nearest() scan.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof ItemEntity item)) return;
        if (item.getItem().is(FISH_FEED)) FOOD.add(item);
    }

    /** Is there anything to go after at all? */
    static boolean any() {
        return !FOOD.isEmpty();
    }

    /**
     * The nearest food in water within reach that is not already crowded, or nothing. Gone or no longer edible
     * items are dropped from tracking along the way.
     */
    @Nullable
    static ItemEntity nearest(Level level, Vec3 at, double reach) {
        ItemEntity best = null;
        // Starting from reach squared means only items strictly closer than the reach can win.
        double bestDistance = reach * reach;
        for (Iterator<ItemEntity> it = FOOD.iterator(); it.hasNext(); ) {
            ItemEntity item = it.next();
            // Removal goes through the iterator so the scan can keep going over the same set.
            if (item.isRemoved() || !item.getItem().is(FISH_FEED)) {
                it.remove();
                continue;
            }
            // Only food in this level, in water, and with room for one more eater.
            if (item.level() != level || !item.isInWater() || EATERS.getOrDefault(item, 0) >= CROWD) continue;
            double distance = item.distanceToSqr(at);
            if (distance < bestDistance) {
                best = item;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** One more fish about to eat it. Followed by exactly one {@link #leave} wherever it goes. */
    static void join(ItemEntity item) {
        // Counts start at 1 for an item no fish is after yet.
        EATERS.merge(item, 1, Integer::sum);
    }

    static void leave(ItemEntity item) {
        // A count of 1 removes the entry, so EATERS only ever holds positive counts. A leave with
        // no entry does nothing.
        EATERS.computeIfPresent(item, (any, count) -> count > 1 ? count - 1 : null);
    }

    /** A fish got at it: one item fewer, the entity gone with the stack, and the spot marked as fed. */
    static void eat(ItemEntity item) {
        item.getItem().shrink(1);
        // The entity is discarded only when its last item is eaten. Its position and level are
        // still read below.
        if (item.getItem().isEmpty()) item.discard();

        Level level = item.level();
        // 60 * 60 is 3600 ticks.
        long until = level.getGameTime() + FED_TIME;
        // Expired spots go first. Any spot within one block in the same level is replaced, so
        // feeding one place again moves its deadline forward instead of stacking copies.
        FED.removeIf(fed -> fed.until < level.getGameTime()
                || fed.level == level.dimension() && fed.at.distanceToSqr(item.position()) < 1);
        // The list stays in insertion order, so index 0 is the oldest kept spot.
        if (FED.size() >= FED_MOST) FED.remove(0);
        FED.add(new Fed(level.dimension(), item.position(), until));
    }

    /** Pace multiplier at a spot: faster where fish were recently fed. */
    public static double pace(Level level, Vec3 at) {
        return fed(level, at) ? FED_PACE : 1.0;
    }

    public static boolean fed(Level level, Vec3 at) {
        long now = level.getGameTime();
        for (Fed fed : FED) {
            // A spot counts up to and including 6 blocks away, 36 squared. It counts only in the
            // level it was made in.
            if (fed.until >= now && fed.level == level.dimension() && fed.at.distanceToSqr(at) <= FED_REACH * FED_REACH) return true;
        }
        return false;
    }

    /**
     * Only fed spots are cleared. Tracked food and eater counts stay as they are.
     */
    public static void clear() {
        FED.clear();
    }
}
