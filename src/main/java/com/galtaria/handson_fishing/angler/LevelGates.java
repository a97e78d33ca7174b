package com.galtaria.handson_fishing.angler;

import com.galtaria.handson_fishing.compat.Starcatcher;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;

/**
 * What an angler must prove before a level unlocks: a share of the kinds,
 * a number of habitats, counts of 3★ and 4★ kinds, giants, and for the top
 * level one giant of a given length.
 */
public final class LevelGates {
    /** Fraction of the kind roster owed at each level. */
    private static final double[] KINDS = {0, 0.054, 0.108, 0.19, 0.27, 0.38, 0.49, 0.60, 0.70, 0.85};
    /** Habitats owed at each level. */
    private static final int[] HABITATS = {0, 1, 1, 2, 3, 4, 5, 6, 7, Integer.MAX_VALUE};
    /** 3★-or-better kinds owed at each level. */
    private static final int[] THREE_STAR_KINDS = {0, 0, 0, 0, 0, 0, 3, 0, 0, 0};
    /** 4★ kinds owed at each level. */
    private static final int[] FOUR_STAR_KINDS = {0, 0, 0, 0, 0, 0, 0, 5, 8, 12};
    /** Giants owed at each level. */
    private static final int[] GIANTS = {0, 0, 0, 0, 0, 0, 0, 0, 1, 3};
    /** Length the longest giant must reach for the top level. */
    public static final double TOP_GIANT_LENGTH = 2.5;

    private LevelGates() {}

    /**
     * One unmet part of a level's demands. {@code habitats} lists where to go
     * for a "habitats" need; empty for everything else.
     */
    public record Need(String what, int more, List<FishGuide.Habitat> habitats) {}

    /** What's still owed for {@code level}'s gate; empty means the level is open. The top level also turns on the longest giant's length. */
    public static List<Need> missing(AnglerProgress progress, int level) {
        return missing(progress, level, FishGuide.gateKinds());
    }

    /**
     * What's still owed for {@code level}'s gate, graded over {@code gateKinds}.
     * One row per unmet part: what's owed, how many more, and for habitats
     * where to go. Kinds caught outside the roster count too when the guide
     * or Starcatcher knows them.
     */
    public static List<Need> missing(AnglerProgress progress, int level, List<Item> gateKinds) {
        List<Need> needs = new ArrayList<>();
        // Levels 1 and below, and levels past MAX_LEVEL, have no gate. The empty list reads as
        // open.
        if (level <= 1 || level > AnglerProgress.MAX_LEVEL) return needs;
        // Level 2 reads index 1. The arrays hold ten entries, so MAX_LEVEL above 10 would index
        // past them.
        int place = level - 1; // index of the gate this level climbs

        int kinds = 0, threeStars = 0, fourStars = 0;
        Set<FishGuide.Habitat> worldHabitats = EnumSet.noneOf(FishGuide.Habitat.class);
        Set<FishGuide.Habitat> caughtHabitats = EnumSet.noneOf(FishGuide.Habitat.class);
        for (Item kind : gateKinds) {
            // Every roster habitat is collected, caught or not. This bounds how many habitats can
            // be demanded.
            worldHabitats.add(FishGuide.habitat(kind));
            AnglerProgress.Record record = progress.record(kind);
            if (record == null) continue; // not yet
            kinds++;
            caughtHabitats.add(FishGuide.habitat(kind));
            if (record.stars() >= 3) threeStars++;
            if (record.stars() >= 4) fourStars++;
        }
        // Caught kinds outside the roster: their habitat counts if the roster
        // has it, otherwise under ANY when the roster has that.
        Map<Item, FishGuide.Entry> book = FishGuide.entries();
        for (Item kind : progress.caughtKinds()) {
            AnglerProgress.Record record = progress.record(kind);
            // Roster kinds were counted above and gate kinds belong to a roster, so skipping them
            // keeps any kind from counting twice.
            if (record == null || gateKinds.contains(kind) || FishGuide.gateKind(kind)) continue;
            // A kind counts only if the guide or Starcatcher knows it.
            if (!book.containsKey(kind) && !otherModsFish(kind)) continue;
            kinds++;
            FishGuide.Entry entry = book.get(kind);
            // A Starcatcher-only kind has no guide entry, so it falls under ANY.
            FishGuide.Habitat where = entry == null ? FishGuide.Habitat.ANY : entry.habitat();
            if (worldHabitats.contains(where)) caughtHabitats.add(where);
            else if (worldHabitats.contains(FishGuide.Habitat.ANY)) caughtHabitats.add(FishGuide.Habitat.ANY);
            if (record.stars() >= 3) threeStars++;
            if (record.stars() >= 4) fourStars++;
        }

        // The share is rounded. With a 100-kind roster, level 2 wants round(5.4) = 5. At level 4
        // with 37 kinds, round(7.03) = 7.
        int wantKinds = (int) Math.round(KINDS[place] * gateKinds.size());
        need(needs, "kinds", wantKinds, kinds);
        // Capped at the roster's own habitats. MAX_VALUE at the top level therefore means every
        // one of them.
        int wantHabitats = Math.min(HABITATS[place], worldHabitats.size());
        if (caughtHabitats.size() < wantHabitats) {
            // The habitats still unfished, as places to go.
            List<FishGuide.Habitat> fresh = new ArrayList<>(worldHabitats);
            // This lists every unfished roster habitat, which may be more places than the count
            // still owed.
            fresh.removeAll(caughtHabitats);
            needs.add(new Need("habitats", wantHabitats - caughtHabitats.size(), fresh));
        }
        // Star demands are capped at roster size, so a small roster can still meet them.
        need(needs, "three_stars", Math.min(THREE_STAR_KINDS[place], gateKinds.size()), threeStars);
        need(needs, "four_stars", Math.min(FOUR_STAR_KINDS[place], gateKinds.size()), fourStars);
        // Giants are not capped by the roster.
        need(needs, "giants", GIANTS[place], progress.giants());
        // This is checked on top of the giant count. Three giants are not enough if none reaches
        // the length.
        if (level == AnglerProgress.MAX_LEVEL && progress.longestGiant() < TOP_GIANT_LENGTH) {
            needs.add(new Need("long_giant", 1, List.of()));
        }
        return needs;
    }

    /** The journal line for a need. */
    public static Component text(Need need) {
        String key = "journal.handson_fishing.needs." + need.what();
        if (need.what().equals("habitats")) {
            MutableComponent places = Component.empty();
            // Places are joined with ", " and no leading separator.
            for (int i = 0; i < need.habitats().size(); i++)
                places.append(i == 0 ? Component.empty() : Component.literal(", "))
                        .append(Component.translatable(need.habitats().get(i).key()));
            return Component.translatable(key, places);
        }
        if (need.what().equals("long_giant"))
            return Component.translatable(key, String.format(Locale.ROOT, "%.1f", TOP_GIANT_LENGTH));
        return Component.translatable(key, need.more());
    }

    /** Whether Starcatcher has weights for this fish. */
    private static boolean otherModsFish(Item kind) {
        return Starcatcher.weights(kind) != null;
    }

    /** Adds a need when {@code have} falls short of {@code want}. */
    private static void need(List<Need> needs, String what, int want, int have) {
        // A need's more is therefore always at least 1.
        if (have < want) needs.add(new Need(what, want - have, List.of()));
    }
}
