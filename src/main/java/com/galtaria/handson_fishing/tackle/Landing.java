package com.galtaria.handson_fishing.tackle;

import com.galtaria.handson_fishing.Config;
import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.angler.FishTraits;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.compat.LandedCatch;
import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.compat.Tide;
import com.galtaria.handson_fishing.registry.FishingSounds;
import com.galtaria.handson_fishing.rod.CastGuard;
import com.galtaria.handson_fishing.rod.HookKind;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodItem;
import com.galtaria.handson_fishing.rod.RodTackle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Resolving a landed catch: the haul with its double-catch roll, the XP orbs, the trophy sound, and the bait wear. */
final class Landing {
    private Landing() {}

    /** Lands whatever the line is carrying and hands it to {@code angler}. */
    static void land(TackleEntity tackle, Player angler) {
        // Cast guard and entity event go out first, before any of the catch is resolved, and run
        // even when nothing is on the line.
        Level level = tackle.level();
        RandomSource random = tackle.randomSource();

        CastGuard.block(angler); // no instant re-cast
        level.broadcastEntityEvent(tackle, TackleEntity.GUARD_EVENT);

        ItemStack rod = AnglerLink.rodInHand(angler);
        if (rod.isEmpty()) {
            rod = tackle.onLine.landedWith; // rod was swapped away or left the hand mid-catch
        }
        // Copies the hooked list so the adds and removals below never change onLine.hooked; a null
        // list lands as nothing.
        List<ItemStack> caught = new ArrayList<>(tackle.onLine.hooked == null ? List.of() : tackle.onLine.hooked);

        if (!caught.isEmpty()) {
            ItemStack first = caught.get(0);
            if (tackle.onLine.weighed) {
                // Weight data is recorded only for a weighed catch and only for the first stack;
                // second catches and Starcatcher extras get none.
                CatchWeights.landed(angler, first, new CatchWeights.Weighed(
                        tackle.onLine.weight, tackle.onLine.share, tackle.onLine.share > 1.0, power(tackle), tackle.onLine.again));
            }
            aquacultureWeight(first);

            HookKind hook = CatchRoll.hook(rod);
            // Some hooks have a chance to land a second catch.
            if (hook.doubleCatch() > 0.0 && random.nextDouble() <= hook.doubleCatch()) {
                List<ItemStack> second = CatchRoll.rollSecond(tackle);
                if (!second.isEmpty()) {
                    second.forEach(Landing::aquacultureWeight);
                    caught.addAll(second);
                    level.playSound(null, angler.getX(), angler.getY(), angler.getZ(),
                            SoundEvents.FISHING_BOBBER_SPLASH, SoundSource.NEUTRAL, 0.25F,
                            1.0F + (random.nextFloat() - random.nextFloat()) * 0.4F);
                }
            }

            List<ItemStack> counted = new ArrayList<>();
            // Computed from the original first stack before Starcatcher can remove or replace it,
            // and credited only to that same stack by identity.
            boolean perfect = tackle.onLine.weighed && Catches.stars(first) >= Catches.MAX_STARS;
            boolean bucketed = false;
            // Starcatcher may count, remove or replace each catch; Tide logs what is left as it is.
            if (angler instanceof ServerPlayer serverAngler) {
                CriteriaTriggers.FISHING_ROD_HOOKED.trigger(serverAngler, rod, CatchRoll.probe(tackle), caught);
                Tide.fished(serverAngler, WaterSurface.onLava(level, tackle.blockPosition()), tackle.aloft());
                for (int i = 0; i < caught.size(); i++) {
                    ItemStack fish = caught.get(i);
                    LandedCatch landed = Starcatcher.landed(serverAngler, rod, fish, tackle.position(),
                            tackle.onLine.fightTicks(), perfect && fish == first, fish == first);
                    if (landed.counted()) {
                        counted.add(fish);
                    }
                    if (landed.gone()) {
                        // Steps the index back so the stack that shifted into slot i is not
                        // skipped.
                        caught.remove(i--); // gone — nothing to hand over
                    } else if (landed.instead() != null) {
                        // The replacement is not added to counted, so give() may still award the
                        // fish stat for it.
                        caught.set(i, landed.instead()); // replaced; the live bait gets used up
                        bucketed = true;
                    } else {
                        Tide.landed(serverAngler, fish);
                    }
                }
            }

            // Starcatcher effects may add extra copies of a regular fish
            if (first.is(ItemTags.FISHES)) {
                for (int extra = Starcatcher.effects(angler, rod).extraFish(perfect); extra > 0; extra--) {
                    caught.add(new ItemStack(first.getItem()));
                }
            }

            // Bucket and bait are spent only after the items are handed over, and only when
            // something was caught.
            give(angler, caught, counted, random);
            if (bucketed) {
                useBucket(angler, rod);
            }
            useBait(angler, rod, random);
        }

        // experience from the catch's power
        int power = power(tackle);
        if (power > 0) {
            level.addFreshEntity(new ExperienceOrb(level, angler.getX(), angler.getY() + 0.5, angler.getZ() + 0.5, power));
        }
        // Trophy sound needs a weighed catch with a share of at least 0.8, whether or not any
        // items remained.
        if (tackle.onLine.weighed && tackle.onLine.share >= Catch.TROPHY_SHARE) {
            level.playSound(null, angler.getX(), angler.getEyeY(), angler.getZ(), FishingSounds.TROPHY.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        // Guarded so a tackle already removed is not discarded twice.
        if (!tackle.isRemoved()) {
            tackle.discard();
        }
    }

    /** The XP yield — fight power once hooked, else the hooked item's roll. */
    private static int power(TackleEntity tackle) {
        // An active fight's power takes precedence over the rolled item's.
        if (tackle.onLine.fight != null) {
            return tackle.onLine.fight.power();
        }
        List<ItemStack> hooked = tackle.onLine.hooked;
        return hooked == null || hooked.isEmpty() ? 0 : CatchRoll.power(hooked.get(0).getItem(), tackle.onLine.weight);
    }

    /** Hands each catch to the angler (dropping what doesn't fit) with an XP orb apiece; fish not already
     *  counted add to the fish-caught stat. */
    private static void give(Player angler, List<ItemStack> caught, List<ItemStack> counted, RandomSource random) {
        Level level = angler.level();
        for (ItemStack stack : caught) {
            // Hands over a copy, so the stacks in caught and counted stay untouched.
            ItemStack give = stack.copy();
            // Identity match: only the exact stacks Starcatcher counted are skipped, so a fish is
            // never counted twice.
            if (give.is(ItemTags.FISHES) && counted.stream().noneMatch(c -> c == stack)) {
                angler.awardStat(Stats.FISH_CAUGHT, 1);
            }
            if (!angler.getInventory().add(give)) {
                angler.drop(give, false, Prediction.SERVER_ONLY);
            }
            level.addFreshEntity(new ExperienceOrb(level, angler.getX(), angler.getY() + 0.5, angler.getZ() + 0.5,
                    random.nextInt(6) + 1));
        }
        level.playSound(null, angler.getX(), angler.getY(), angler.getZ(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS,
                0.2F, (random.nextFloat() - random.nextFloat()) * 1.4F + 2.0F);
    }

    /** Wears or uses up the bait in the rod's bait slot, unless the rod has a lure or the angler is in creative. */
    static void useBait(Player angler, ItemStack rod, RandomSource random) {
        if (angler.getAbilities().instabuild || !(rod.getItem() instanceof RodItem) || RodData.hasLure(rod)) {
            return;
        }
        RodTackle tackle = RodTackle.of(rod);
        // Slot 1 is the bait slot; useBucket reads the same slot.
        ItemStack bait = tackle.getStackInSlot(RodTackle.BAIT);
        if (bait.isEmpty() || Starcatcher.liveBait(bait)) {
            return; // live bait is only spent through useBucket
        }
        if (bait.isDamageableItem()) {
            // Each landing adds one wear; with a max damage of 3, the third landing uses up one
            // bait.
            bait.setDamageValue(bait.getDamageValue() + 1);
            if (bait.getDamageValue() >= bait.getMaxDamage()) {
                // Resets damage so the next bait in the stack starts unworn.
                bait.setDamageValue(0);
                bait.shrink(1);
                SoundEvent sound = Aquaculture.baitBreakSound();
                if (sound != null) {
                    angler.level().playSound(null, angler.getX(), angler.getY(), angler.getZ(), sound, SoundSource.NEUTRAL, 0.7F, 0.2F);
                }
            }
        } else {
            bait.shrink(1);
        }
        // Writes the changed stack back to the rod's tackle.
        tackle.setStackInSlot(RodTackle.BAIT, bait);
    }

    /** Spends one live bait from the bait slot when a catch was replaced by another stack. */
    private static void useBucket(Player angler, ItemStack rod) {
        if (angler.getAbilities().instabuild || !(rod.getItem() instanceof RodItem)) {
            return;
        }
        RodTackle tackle = RodTackle.of(rod);
        ItemStack bucket = tackle.getStackInSlot(RodTackle.BAIT);
        if (Starcatcher.liveBait(bucket)) {
            bucket.shrink(1);
            tackle.setStackInSlot(RodTackle.BAIT, bucket);
        }
    }

    /** Gives a fish a random Aquaculture weight between its kind's minimum and maximum, unless trophy weights
     *  are on or Aquaculture's random weights are off. */
    private static void aquacultureWeight(ItemStack fish) {
        if (Config.trophyWeights() || !Aquaculture.randomWeight()) {
            return;
        }
        FishTraits.Weights traits = FishTraits.of(fish.getItem());
        if (traits == null) {
            return;
        }
        double min = traits.min();
        double max = traits.max();
        // Uniform between min and max: with min 1, max 5 and a draw of 0.5 it gives 3 kg. Uses
        // Math.random, not the tackle's random source.
        double kg = min + Math.random() * (max - min);
        Aquaculture.setRandomWeight(fish, (float) kg, max);
    }
}
