package com.galtaria.handson_fishing.tackle;

import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.compat.CatchPool;
import com.galtaria.handson_fishing.rod.TackleStats;
import com.galtaria.handson_fishing.rod.TackleTable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Catches from a hook fishing in lava. With Aquaculture loaded its lava (or, under a ceiling, nether) table is
 * rolled first; otherwise luck-weighted shares decide between fish, junk and treasure.
 */
public final class LavaRoll {
    static final ResourceKey<LootTable> AQUACULTURE_LAVA =
            table("aquaculture", "gameplay/fishing/lava/fishing");
    static final ResourceKey<LootTable> AQUACULTURE_NETHER =
            table("aquaculture", "gameplay/fishing/nether/fishing");
    public static final ResourceKey<LootTable> JUNK = table("handson_fishing", "gameplay/fishing/lava/junk");
    public static final ResourceKey<LootTable> TREASURE = table("handson_fishing", "gameplay/fishing/lava/treasure");

    /**
     * Shares out of a base of 100, each shifted per point of luck: at luck 0, fish 85, junk 10,
     * treasure 5; at luck 5, fish 80, junk 0, treasure 15.
     */
    private static final int FISH = 85;
    private static final int FISH_QUALITY = -1;
    private static final int JUNK_SHARE = 10;
    private static final int JUNK_QUALITY = -2;
    private static final int TREASURE_SHARE = 5;
    private static final int TREASURE_QUALITY = 2;

    private LavaRoll() {}

    /** A cast hook that can fish in lava. */
    public static boolean fishes(TackleEntity tackle) {
        // Spoons never fish in lava, whatever the rod's features.
        return !tackle.spoon() && tackle.stats().features().contains(TackleTable.LAVA);
    }

    /** The same test for a rod. */
    public static boolean fishes(ItemStack rod) {
        return !CatchRoll.hook(rod).isNone()
                && TackleStats.of(rod).features().contains(TackleTable.LAVA);
    }

    /** Refuses a lava cast: smoke, lava sparks and a fizz, a message to the angler, then the hook is retrieved. */
    static void refuse(TackleEntity tackle) {
        if (tackle.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.LARGE_SMOKE, tackle.getX(), tackle.getY() + 0.1, tackle.getZ(),
                    6, 0.1, 0.05, 0.1, 0.02);
            server.sendParticles(ParticleTypes.LAVA, tackle.getX(), tackle.getY() + 0.1, tackle.getZ(),
                    2, 0.05, 0.0, 0.05, 0.0);
            server.playSound(null, tackle.getX(), tackle.getY(), tackle.getZ(), SoundEvents.FIRE_EXTINGUISH,
                    SoundSource.NEUTRAL, 0.6F, 1.6F + tackle.randomSource().nextFloat() * 0.3F);
        }
        Player holder = tackle.angler();
        if (holder != null) {
            holder.sendOverlayMessage(Component.translatable(
                    "message.handson_fishing.lava_hook"));
        }
        tackle.retrieve();
    }

    /**
     * One catch from the lava. A non-fish result from the Aquaculture table is kept as is. Otherwise, when that
     * table gave nothing, a luck-weighted roll may go to junk or treasure; else a fish is drawn from one of the
     * available sources — the table's fish, the Starcatcher pool or Tide's lava pool — picked uniformly. If no fish
     * comes of it, junk or treasure is rolled instead.
     */
    static List<ItemStack> roll(TackleEntity tackle, ServerLevel server, LootParams params, float luck,
                                Supplier<CatchPool> starcatcher, Supplier<CatchPool> tide) {
        RandomSource random = tackle.randomSource();

        List<ItemStack> fish = List.of();
        if (Aquaculture.loaded()) {
            ResourceKey<LootTable> table =
                    server.dimensionType().hasCeiling() ? AQUACULTURE_NETHER : AQUACULTURE_LAVA;
            fish = server.getServer().reloadableRegistries().getLootTable(table).getRandomItems(params);
        }

        // Only the first stack decides whether the table gave a fish.
        boolean fromModpack = !fish.isEmpty() && fish.get(0).is(ItemTags.FISHES);
        // The modpack landed something that isn't a fish (junk): keep it rather than forcing our own junk/treasure.
        if (!fish.isEmpty() && !fromModpack) {
            return fish;
        }

        // Only when the table gave nothing: a fish is kept with chance fishShare/total, 85 in 100
        // at luck 0. A table fish skips this roll.
        if (fish.isEmpty() && share(luck, FISH, FISH_QUALITY) <= random.nextInt(total(luck))) {
            return junkOrTreasure(server, params, luck, random);
        }

        // Sources to draw a fish from: the modpack table's fish and one pick from each of the Starcatcher and Tide
        // pools.
        List<Supplier<List<ItemStack>>> sources = new ArrayList<>();
        if (fromModpack) {
            // Effectively final copy for the lambda.
            List<ItemStack> modpackFish = fish;
            sources.add(() -> modpackFish);
        }
        for (CatchPool pool : List.of(starcatcher.get(), tide.get())) {
            if (!pool.isEmpty()) {
                // The pool is drawn lazily, so random is consumed only if this source is picked.
                sources.add(() -> {
                    ItemStack caught = pool.pick(random);
                    return caught.isEmpty() ? List.of() : List.of(caught);
                });
            }
        }
        // Pick a source uniformly, then draw from it.
        List<ItemStack> caught = sources.isEmpty()
                ? List.of() : sources.get(random.nextInt(sources.size())).get();

        // No source, or an empty draw, falls back to junk or treasure without a second fish roll.
        return caught.isEmpty() ? junkOrTreasure(server, params, luck, random) : caught;
    }

    private static List<ItemStack> junkOrTreasure(ServerLevel server, LootParams params, float luck,
                                                  RandomSource random) {
        int junk = share(luck, JUNK_SHARE, JUNK_QUALITY);
        int treasure = share(luck, TREASURE_SHARE, TREASURE_QUALITY);
        // With both shares at zero it is always junk; otherwise junk wins with chance
        // junk/(junk+treasure).
        boolean junky = junk + treasure <= 0 || random.nextInt(junk + treasure) < junk;
        return server.getServer().reloadableRegistries()
                .getLootTable(junky ? JUNK : TREASURE).getRandomItems(params);
    }

    private static int share(float luck, int base, int perLuck) {
        // Floored and clamped at 0, so high luck can zero the junk share.
        return Math.max(Mth.floor(base + perLuck * luck), 0);
    }

    private static int total(float luck) {
        // At least 1 so nextInt always gets a positive bound.
        return Math.max(1, share(luck, FISH, FISH_QUALITY) + share(luck, JUNK_SHARE, JUNK_QUALITY)
                + share(luck, TREASURE_SHARE, TREASURE_QUALITY));
    }

    private static ResourceKey<LootTable> table(String namespace, String path) {
        return ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath(namespace, path));
    }
}
