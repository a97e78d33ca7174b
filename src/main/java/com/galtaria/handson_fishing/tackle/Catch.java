package com.galtaria.handson_fishing.tackle;

import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.angler.Hints;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.compat.CatchEffects;
import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.life.FishMind;
import com.galtaria.handson_fishing.rod.HookKind;
import com.galtaria.handson_fishing.rod.TackleStats;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/// The catch side of a tackle: what comes to the hook, the live fish beneath it, and the fight once it is struck.
public final class Catch {
    /// A bait-less rod waits three times as long.
    public static final int UNBAITED_WAIT = 3;

    /// Chance that an unforced bite first looks for a fish already nearby.
    public static final float NEAR_FIRST = 0.8f;

    /// Re-rolls spent looking for something that fits the angler's level.
    private static final int REROLLS = 8;

    public static final int MAX_NIBBLES = 2;
    /// Shortest strike window, in ticks.
    public static final int TAKE_MIN = 60;
    /// Ticks a reel lifts a hooked fish for.
    public static final int REEL_LIFT = 10;
    /// Ticks a pole lifts a hooked fish for.
    public static final int POLE_LIFT = 8;
    public static final int HANG = 15;
    public static final int UNHOOK = 24;
    public static final int SHOW = 39;
    public static final int TROPHY_HANG = 20;
    public static final double TROPHY_SHARE = 0.8;
    private final TackleEntity tackle;

    /// Lure speed of the rod, read once here rather than per tick.
    final int lureSpeed;
    /// Ticks left to wait for a bite, or -1 when unset.
    int lureTicks = -1;
    /// When we last twitched.
    int twitchedAt = -1000;
    /// Cleared by [#trusting]; while set, the tackle's stats may re-size or refuse what comes.
    boolean wary = true;
    /// Set by [#eager].
    boolean eager;
    int outOfWater;
    /// The live fish beneath, if there is one.
    @Nullable
    LiveFish fish;
    /// What is coming to the hook, as rolled. Null until something comes.
    @Nullable
    List<ItemStack> coming;
    /// The weight [#coming]'s first fish was drawn at, and which fish that was.
    /// Set when something comes; consumed when it is hooked. A negative weight means not yet weighed.
    double comingWeight = -1;
    @Nullable
    Item comingKind;
    /// The coming fish is too strong for this tackle.
    boolean refuses;
    /// The fish is hidden ([Starcatcher]): its item is withheld until it is lifted.
    boolean hidden;
    // The struck catch, while the fight is on.
    @Nullable
    List<ItemStack> hooked;
    @Nullable
    FishFight fight;
    double weight;
    double share;
    boolean weighed;
    /// Tick count when struck. The fight is read as `tickCount - hookedAt` rather than summed per tick.
    int hookedAt;
    /// The struck fish was let go before.
    boolean again;
    /// The rod the catch was hooked with.
    ItemStack landedWith = ItemStack.EMPTY;

    Catch(TackleEntity tackle, ItemStack rod) {
        this.tackle = tackle;
        this.lureSpeed = CatchRoll.lureSpeed(rod);
    }

    /// Ticks the rod lifts a hooked fish for, short on a pole and long on a reel.
    public static int liftTicks(boolean pole) {
        return pole ? com.galtaria.handson_fishing.tackle.Catch.POLE_LIFT : com.galtaria.handson_fishing.tackle.Catch.REEL_LIFT;
    }

    public static int lureWait(int lureSpeed, boolean baited, RandomSource random) {
        // Between 50 and 300 ticks, 50 fewer per lure level, never under 20.
        int ticks = Math.max(20, Mth.nextInt(random, 50, 300) - lureSpeed * 50);
        return baited ? ticks : ticks * com.galtaria.handson_fishing.tackle.Catch.UNBAITED_WAIT;
    }

    /// Ticks until the next bite, scaled by the tackle's bite stat and Starcatcher's effects.
    int fullWait() {
        // The tackle's bite stat and Starcatcher's scale multiply the wait before rounding.
        return Math.round(lureWait(lureSpeed, tackle.baited(), tackle.randomSource()) * tackle.stats().bite() * worn());
    }

    /**
     * This wait is used after a roll that came to nothing usable.
     */
    int halfWait() {
        return Math.round(lureWait(lureSpeed, tackle.baited(), tackle.randomSource()) * tackle.stats().bite() * worn() / 2.0f);
    }

    /// Starcatcher's scale on the wait.
    private float worn() {
        return Starcatcher.effects(tackle.angler(), ItemStack.EMPTY).waitScale();
    }

    /// Rolls what comes to the tackle. `forced` names the catch outright; otherwise most bites look first for a fish already nearby.
    public void somethingComes(@Nullable List<ItemStack> forced) {
        // A forced catch never seeks a nearby fish.
        somethingComes(forced, forced == null && tackle.randomSource().nextFloat() < NEAR_FIRST);
    }

    /// `seek` is whether to look for a nearby fish first.
    public void somethingComes(@Nullable List<ItemStack> forced, boolean seek) {
        // Nothing is rolled on the client.
        if (!(tackle.level() instanceof ServerLevel level)) return;
        Player holder = tackle.angler();
        Supplier<List<ItemStack>> roller = CatchRoll.roller(tackle);
        List<ItemStack> rolled = forced != null ? forced : roller.get();
        // Cleared before anything else, so even an empty roll leaves the wait unset.
        lureTicks = -1;
        if (rolled.isEmpty()) {
            if (tackle.aloft() && holder != null) holder.sendOverlayMessage(Component.translatable("message.handson_fishing.air_empty"));
            return;
        }

        // A fish that does not fit the angler's level is re-rolled; a forced catch only keeps what it was given.
        ItemStack first = rolled.get(0);
        // State from any earlier roll is reset before this one is judged.
        comingWeight = -1;
        comingKind = null;
        refuses = hidden = false;
        if (first.is(ItemTags.FISHES) && !fits(first.getItem(), holder)) {
            // A forced catch re-rolls with List::of, so every re-roll is empty and skipped. Only
            // the forced roll itself can come back, and only if its fish may be caught at all.
            rolled = forLevel(rolled, forced == null ? roller : List::of,
                    candidate -> CatchRoll.comes(candidate, holder), candidate -> fits(candidate, holder));
            if (rolled == null) {
                lureTicks = halfWait();
                return;
            }
            first = rolled.get(0);
        }
        coming = rolled;
        // A non-fish keeps coming set and turns into a snag.
        if (!first.is(ItemTags.FISHES)) {
            tackle.to(TackleState.SNAG);
            return;
        }

        Vec3 hook = tackle.hookPoint();
        LiveFish found = null;
        // Starcatcher may hide the catch; never aloft.
        float hides = tackle.aloft() ? 0 : Starcatcher.effects(holder, ItemStack.EMPTY).hidden();
        // The hide chance is a probability from 0 to 1.
        hidden = hides > 0 && tackle.randomSource().nextFloat() < hides;
        // No live fish comes on lava, in the air, or for a hidden catch.
        boolean lava = WaterSurface.onLava(level, tackle.blockPosition()) || tackle.aloft() || hidden;
        if (seek && !lava) {
            // A nearby fish that fits replaces the first item of the roll with its own kind.
            found = LiveFish.seekAny(level, hook, item -> new ItemStack(item).is(ItemTags.FISHES) && fits(item, holder));
            if (found != null) {
                rolled = withFirst(rolled, found.item());
                coming = rolled;
                first = rolled.get(0);
            }
        }
        if (found == null && !lava) found = LiveFish.seek(level, hook, first.getItem());
        // Otherwise bring one in towards the hook.
        if (found == null && holder != null && !lava) found = LiveFish.arrive(level, hook, holder.position(), first.getItem(), tackle.randomSource());
        comingKind = first.getItem();
        double rolledWeight = CatchRoll.weigh(comingKind, tackle.stats(), holder, tackle.waterDepth,
                Spot.of(tackle), tackle.randomSource());
        comingWeight = fitted(comingKind, rolledWeight);
        // A negative weight from the fit means the fish does not suit this tackle.
        if (comingWeight < 0) {
            // Nothing fit this tackle: let any fish go and wait half as long.
            if (found != null) found.release(hook, 0.05, holder, 1);
            coming = null;
            comingKind = null;
            lureTicks = halfWait();
            return;
        }

        tackle.getEntityData().set(TackleEntity.DATA_WEIGHT, (float) comingWeight);
        tackle.getEntityData().set(TackleEntity.DATA_FISH_SCALE, Catches.scale(comingKind, comingWeight));
        // With a live fish, refuses stays set and is acted on later by turnAway.
        if (found == null) {
            // With no live fish to turn away, a fish too strong for the tackle is told now and the wait restarts.
            if (refuses) {
                tellTooStrong();
                refuses = false;
                coming = null;
                lureTicks = halfWait();
                return;
            }
            tackle.to(TackleState.NIBBLE);
            return;
        }
        fish = found;
        tackle.getEntityData().set(TackleEntity.DATA_FISH, found.id());
        tackle.to(TackleState.APPROACH);
    }

    /// Looks for a predator to chase the spoon. `forced` names the catch outright.
    public void spoonBite(@Nullable List<ItemStack> forced) {
        Player holder = tackle.angler();
        // A spoon bite needs both the server and an angler.
        if (!(tackle.level() instanceof ServerLevel level) || holder == null) return;
        List<ItemStack> rolled = forced != null ? forced : CatchRoll.rollPredator(tackle);
        if (rolled.isEmpty()) return;
        Item kind = rolled.get(0).getItem();
        Vec3 spoon = tackle.position();
        LiveFish found = null;
        // Usually a predator already near the spoon takes it.
        if (forced == null && tackle.randomSource().nextFloat() < com.galtaria.handson_fishing.tackle.Catch.NEAR_FIRST) {
            // This searches within 6 blocks, for predators the angler may catch.
            found = LiveFish.seekAny(level, spoon, LiveFish.DASH_NOTICE, item -> LiveFish.typeOf(item).map(type -> type.builtInRegistryHolder().is(FishMind.PREDATORS)).orElse(false)
                    && CatchRoll.comes(item, holder));
            if (found != null) {
                rolled = withFirst(rolled, found.item());
                kind = rolled.get(0).getItem();
            }
        }
        if (found == null) found = LiveFish.seek(level, spoon, kind, LiveFish.DASH_NOTICE);
        if (found == null) found = LiveFish.below(level, spoon, holder.position(), kind, tackle.randomSource());
        if (found == null) return;
        coming = rolled;
        comingKind = kind;
        // The spoon's weight skips fitted, so the tackle's stats never re-size or refuse it here.
        comingWeight = CatchRoll.weigh(kind, tackle.stats(), holder, tackle.waterDepth, Spot.of(tackle), tackle.randomSource());
        tackle.getEntityData().set(TackleEntity.DATA_WEIGHT, (float) comingWeight);
        tackle.getEntityData().set(TackleEntity.DATA_FISH_SCALE, Catches.scale(kind, comingWeight));
        fish = found;
        tackle.getEntityData().set(TackleEntity.DATA_FISH, found.id());
        tackle.to(TackleState.CHASE);
    }

    /// Re-rolls up to [#REROLLS] times for a fish that fits the angler's level.
    /// Falls back to the first roll whose fish the angler may catch at all, or `null` if there is none.
    @Nullable
    public static List<ItemStack> forLevel(List<ItemStack> rolled, Supplier<List<ItemStack>> roll,
                                           Predicate<Item> comes, Predicate<Item> fits) {
        // The fallback starts as the original roll, if its fish may be caught, even when it is too
        // small.
        List<ItemStack> small = comes.test(rolled.get(0).getItem()) ? rolled : null;
        for (int tries = 0; tries < com.galtaria.handson_fishing.tackle.Catch.REROLLS; tries++) {
            List<ItemStack> again = roll.get();
            // Empty, non-fish or uncatchable re-rolls still use up a try.
            if (again.isEmpty() || !again.get(0).is(ItemTags.FISHES) || !comes.test(again.get(0).getItem())) continue;
            if (fits.test(again.get(0).getItem())) return again;
            // Only the first catchable but too-small re-roll is kept as the fallback.
            if (small == null) small = again;
        }

        return small;
    }

    /// Whether the angler may catch this kind and it is not too small for them.
    private static boolean fits(Item kind, @Nullable Player angler) {
        return CatchRoll.comes(kind, angler) && !CatchRoll.tooSmall(kind, angler);
    }

    /// The roll with its first item swapped for one of the given fish.
    private static List<ItemStack> withFirst(List<ItemStack> rolled, ItemStack fish) {
        List<ItemStack> mine = new ArrayList<>(rolled);
        mine.set(0, fish.copyWithCount(1));
        return mine;
    }

    void spoonBite() {
        spoonBite(null);
    }

    /// The fish has arrived: start nibbling.
    public void arrive() {
        tackle.to(TackleState.NIBBLE);
    }

    /// Lets what comes through at its rolled weight, without the tackle's fit.
    public void trusting() {
        wary = false;
    }

    /// Marks this cast as eager.
    public void eager() {
        eager = true;
    }

    enum TurnAway {
        NONE,
        SHY,
        STRONG
    }

    /// Whether the fish turns away from the tackle, and why.
    TurnAway turnAway() {
        // The shy check comes first, so a shy turn-away hides a too-strong one.
        if (tackle.randomSource().nextFloat() < tackle.stats().wary()) {
            Hints.tell(tackle.angler(), "shy");
            return TurnAway.SHY;
        }
        if (refuses) {
            tellTooStrong();
            return TurnAway.STRONG;
        }
        return TurnAway.NONE;
    }

    /// Lets the tackle's [TackleStats] re-size or refuse the catch, unless the cast is trusting.
    private double fitted(Item kind, double rolled) {
        if (!wary) {
            refuses = false;
            return rolled;
        }
        CatchRoll.Fit fit = CatchRoll.fit(kind, rolled, tackle.stats(), tackle.randomSource());
        refuses = fit.refuses();
        return fit.weight();
    }

    private void tellTooStrong() {
        // Power reads 0 when nothing has been weighed, which gives the plain hint. A power of 6 or
        // more gives the monster hint.
        int power = comingWeight < 0 || comingKind == null ? 0 : CatchRoll.power(comingKind, comingWeight);
        // The hint for the strongest fish differs when Aquaculture is loaded.
        String monster = Aquaculture.loaded() ? "monster" : "monster_alone";
        Hints.tell(tackle.angler(), power >= CatchRoll.MONSTER ? monster : "too_strong");
    }

    /// Ticks the angler has to strike.
    public int strikeWindow() {
        // A spoon's window is 30 plus the bonus, never under 10.
        if (tackle.spoon()) return Math.max(10, 30 + tackle.stats().strikeBonus());
        // The hook's catchable range, if it has one, sets the window.
        HookKind hook = CatchRoll.hook(tackle.rod());
        int window = hook.maxCatchable() > 0
                ? Mth.nextInt(tackle.randomSource(), hook.minCatchable(), hook.maxCatchable())
                : Mth.nextInt(tackle.randomSource(), 20, 40);
        // The TAKE_MIN floor applies before the bonus, so the plain 20 to 40 roll always becomes
        // 60, and a negative bonus can go below it.
        return Math.max(com.galtaria.handson_fishing.tackle.Catch.TAKE_MIN, window) + tackle.stats().strikeBonus();
    }

    /// Angle from the holder to the catch, with some random spread.
    float awayFrom(Player holder) {
        Vec3 at = catchAt();
        // The spread is in radians, from -1.2 to 1.2 and peaking at 0.
        return (float) Mth.atan2(at.z - holder.getZ(), at.x - holder.getX()) + (float) tackle.randomSource().triangle(0, 1.2);
    }

    /// Where the catch is: the live fish if there is one, otherwise the tackle.
    public Vec3 catchAt() {
        return fish != null ? fish.position() : tackle.position();
    }

    /// Releases the live fish at `speed` and forgets it.
    void letGo(double speed) {
        if (fish != null) fish.release(tackle.hookPoint(), speed, tackle.angler(), tackle.fishScale());
        fishGone();
    }

    /// Forgets the fish and what was coming, without releasing it.
    void fishGone() {
        fish = null;
        coming = null;
        tackle.getEntityData().set(TackleEntity.DATA_WEIGHT, 0.0f);
        tackle.getEntityData().set(TackleEntity.DATA_FISH, -1);
        // Clear the live-fish flag.
        tackle.setFlags((byte) (tackle.getEntityData().get(TackleEntity.DATA_FLAGS) & ~TackleEntity.HOLDS));
    }

    /// Lifts the live fish out of the water.
    void liftFish() {
        if (fish != null) {
            fish.lift();
            // Dropping the fish after lifting means a later letGo will not release it.
            fish = null;
        }

        tackle.getEntityData().set(TackleEntity.DATA_FISH, -1);
        // A hidden catch is shown once lifted.
        if (hidden && hooked != null && !hooked.isEmpty()) {
            hidden = false;
            tackle.getEntityData().set(TackleEntity.DATA_CATCH, hooked.get(0).copyWithCount(1));
        }
    }

    /// Lets the fish go and waits for the next bite.
    void restart() {
        restart(0.25);
    }

    /// Lets the fish go at `speed` and clears the catch.
    void restart(double speed) {
        // This also runs fishGone, which clears coming and the live-fish flag.
        letGo(speed);
        lureTicks = -1;
        hooked = null;
        fight = null;
        weighed = hidden = false;
        landedWith = ItemStack.EMPTY;
        comingWeight = -1;
        comingKind = null;
        tackle.reelTicks = 0;
        tackle.getEntityData().set(TackleEntity.DATA_CATCH, ItemStack.EMPTY);
        tackle.getEntityData().set(TackleEntity.DATA_SIZE, 0.0f);
        tackle.getEntityData().set(TackleEntity.DATA_WEIGHT, 0.0f);
        tackle.setTension(0);
        tackle.setTilt(0);
        tackle.setFlags((byte) 0);
        tackle.setSide(0, 0);
        // A spoon on an empty line still has a bite to make.
        tackle.to(tackle.spoon() ? TackleState.SPOON : TackleState.WAIT);
    }

    /// Strikes with the rod in hand, hooking what is coming or a fresh roll.
    boolean strike(Player player) {
        ItemStack inHand = AnglerLink.rodInHand(player);
        if (inHand.isEmpty()) return false;
        // The coming roll is used up by the strike; with none, the strike rolls afresh.
        List<ItemStack> rolled = coming != null ? coming : CatchRoll.roll(tackle);
        coming = null;
        if (rolled.isEmpty()) return false;
        hook(rolled, inHand);
        return true;
    }

    public void hook(List<ItemStack> rolled, ItemStack withRod) {
        hooked = rolled;
        hookedAt = tackle.tickCount;
        // This is read before fish.hooked(), so the hooking itself does not count.
        again = fish != null && LiveFish.letGoBefore(fish.entity());
        if (fish != null) fish.hooked();
        ItemStack first = rolled.get(0);
        TackleStats stats = TackleStats.of(withRod);
        double max = CatchRoll.maxWeight(first.getItem());
        // A fish already weighed as it came keeps that weight; otherwise weigh it now with the striking rod.
        weight = comingWeight >= 0 && comingKind == first.getItem()
                ? comingWeight
                : CatchRoll.weigh(first.getItem(), stats, tackle.angler(), tackle.waterDepth, Spot.of(tackle), tackle.randomSource());
        comingWeight = -1;
        comingKind = null;
        // With weight 3 and a maximum of 4, share is 0.75. An unknown maximum gives 0 and leaves
        // the fish unweighed.
        share = max > 0 ? weight / max : 0;
        weighed = max > 0;
        fight = new FishFight(CatchRoll.power(first.getItem(), weight), stats.strength(), stats.drag(), stats.ease(),
                stats.grip(), tackle.pole(), tackle.randomSource());
        // Starcatcher's effects change how the fish tires and escapes.
        CatchEffects worn = Starcatcher.effects(tackle.angler(), ItemStack.EMPTY);
        fight.tiring(worn.stamina()).escaping(worn.slack(), worn.tearing(), worn.neverLost());
        landedWith = withRod;
        // Reeling starts five ticks in on a fresh hook.
        tackle.reelTicks = TackleEntity.REEL_HOLD;
        // Show a single of the catch on the bobber.
        ItemStack shown = first.copy();
        shown.setCount(1);
        // A hidden catch shows Starcatcher's unknown item until it is lifted.
        ItemStack unknown = hidden ? Starcatcher.unknownCatch() : ItemStack.EMPTY;
        tackle.getEntityData().set(TackleEntity.DATA_CATCH, unknown.isEmpty() ? shown : unknown);
        tackle.getEntityData().set(TackleEntity.DATA_SIZE, (float) share);
        tackle.getEntityData().set(TackleEntity.DATA_WEIGHT, (float) weight);
        tackle.getEntityData().set(TackleEntity.DATA_FISH_SCALE, Catches.scale(first.getItem(), weight));
        tackle.setTension(fight.tension());
        // Bit 4 marks a live fish on the line.
        tackle.setFlags(fish != null ? TackleEntity.HOLDS : (byte) 0);
        tackle.to(TackleState.FIGHT);
    }

    /// Ticks the fight has been on, at least one.
    int fightTicks() {
        // Clamped so the strike tick reads 1 rather than 0.
        return Math.max(1, tackle.tickCount - hookedAt);
    }

    @Nullable
    public LiveFish liveFish() {
        return fish;
    }

    @Nullable
    public FishFight fight() {
        return fight;
    }
}
