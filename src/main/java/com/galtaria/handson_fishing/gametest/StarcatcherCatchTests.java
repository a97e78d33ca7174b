/*
 * Game tests for how the rod handles Starcatcher's catches: junk, trophies, message bottles,
 * buckets, tournaments, hats, potions, the cloud float and gunpowder bait. Each test places an
 * angler in the "pool" template through Anglers. It then either rolls the catch pool with
 * CatchRoll.roll or drives the float by hand through onLine() (trusting, somethingComes, hook),
 * and checks results with FightTests.check. Tests that need a real fight register reelIn, which
 * reels on each tick, and finish in succeedWhen once the float is removed, reading the player's
 * inventory through find. Short tests call angler.leave and then succeed directly.
 */
package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.angler.FishTraits;
import com.galtaria.handson_fishing.compat.CatchEffects;
import com.galtaria.handson_fishing.compat.LandedCatch;
import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.compat.starcatcher.StarcatcherBridge;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.rod.Tackle;
import com.galtaria.handson_fishing.rod.TackleStats;
import com.galtaria.handson_fishing.rod.TackleTable;
import com.galtaria.handson_fishing.tackle.CatchRoll;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** What our fishing brings up from Starcatcher's waters: the junk that snags the hook, the trophy earned before any fish, and the message in a bottle sailing the same seas. */
@PrefixGameTestTemplate(false)
public final class StarcatcherCatchTests {

    /**
     * Only static test methods live here, so the class is never instantiated.
     */
    private StarcatcherCatchTests() {}

    /**
     * Runs all its steps within one tick and succeeds at once, so the 40-tick timeout is never
     * reached on success.
     */
    @GameTest(template = "pool", timeoutTicks = 40)
    public static void starcatcherJunkSnags(GameTestHelper helper) {
        Anglers.Out angler = Anglers.out(helper, RodMaterial.WOODEN, true, false);
        // Starcatcher's catches that are no fish have no traits and no weight.
        for (String name : List.of("boot", "clam", "trophy_copper")) {
            // The check below rejects Items.AIR, so the lookup must yield a real Starcatcher item
            // before its traits and weight are judged.
            Item kind = Anglers.item("starcatcher", name);
            FightTests.check(helper, kind != Items.AIR && FishTraits.of(kind) == null
                    && Catches.maxWeight(kind) == 0.0, "its " + name + " is no fish to weigh");
        }
        // Roll the pool many times and log which of Starcatcher's non-fish catches come up.
        Map<String, Integer> kinds = new TreeMap<>();
        // The 3000 rolls are only counted and logged, never asserted, so this loop cannot fail the
        // test; the TreeMap keeps the log sorted by item id.
        for (int i = 0; i < 3000; i++) {
            List<ItemStack> loot = CatchRoll.roll(angler.tackle());
            // Only the first stack of each roll is looked at; an empty roll is skipped, and a
            // stack counts only if it lacks the fishes tag and its id's namespace is
            // "starcatcher".
            if (!loot.isEmpty() && !loot.get(0).is(ItemTags.FISHES)
                    && BuiltInRegistries.ITEM.getKey(loot.get(0).getItem()).getNamespace().equals("starcatcher")) {
                kinds.merge(BuiltInRegistries.ITEM.getKey(loot.get(0).getItem()).toString(), 1, Integer::sum);
            }
        }
        HandsOnFishing.LOGGER.info("Starcatcher's catches that are no fish, rolled in the test pool: {}",
                kinds);

        // Passing the boot straight to somethingComes skips the random roll, so the SNAG state
        // checked next does not depend on luck.
        angler.tackle().onLine().somethingComes(List.of(new ItemStack(Anglers.item("starcatcher", "boot"))));
        FightTests.check(helper, angler.tackle().state() == TackleState.SNAG,
                "its boot snags the hook: " + angler.tackle().state());
        // The angler leaves before succeed so the test ends with nothing of it left in the pool.
        angler.leave(helper);
        helper.succeed();
    }

    /**
     * 800 ticks leaves room for the reeled fight that lands the trophy in succeedWhen.
     */
    @GameTest(template = "pool", timeoutTicks = 800)
    public static void starcatcherTrophyComesFirst(GameTestHelper helper) {
        Anglers.Out angler = Anglers.out(helper, RodMaterial.NEPTUNIUM, true, true);
        ServerPlayer player = (ServerPlayer) angler.player();
        Item trophy = Anglers.item("starcatcher", "trophy_copper");
        // entry throws if the guide has no entry with this path, which ends the test before any
        // fishing.
        Identifier trophyEntry = entry(helper, "trophy_copper");
        // Nothing has been caught yet, so the trophy is not earned and cannot come up.
        FightTests.check(helper, !CatchRoll.roll(angler.tackle()).get(0).is(trophy),
                "no trophy before it is earned");
        // Mark the first twelve fish entries of the guide as caught.
        StarcatcherBridge.fishEntries(helper.getLevel()).stream().limit(12)
                .forEach(kind -> StarcatcherBridge.markCaught(player, kind, 3));

        // Each roll that is neither the trophy nor a fish is landed through Starcatcher.landed
        // before rolling again, so at most 21 rolls happen; the check after the loop fails if a
        // fish came first or the trophy never showed within them.
        List<ItemStack> rolled = CatchRoll.roll(angler.tackle());
        for (int i = 0; i < 20 && !rolled.get(0).is(trophy) && !rolled.get(0).is(ItemTags.FISHES); i++) {
            Starcatcher.landed(player, angler.rod(), rolled.get(0), angler.tackle().position(), 20, false, true);
            rolled = CatchRoll.roll(angler.tackle());
        }
        FightTests.check(helper, rolled.size() == 1 && rolled.get(0).is(trophy),
                "the trophy earned comes before any fish: " + rolled);

        // Hooking a trophy is like hooking a boot: it snags, and is landed as it is.
        angler.tackle().onLine().somethingComes(rolled);
        // A trophy must go to SNAG, the same state the boot reached in starcatcherJunkSnags.
        FightTests.check(helper, angler.tackle().state() == TackleState.SNAG,
                "it snags the hook: " + angler.tackle().state());
        // The rolled list is hooked as it is, so the stack checked later in the inventory is the
        // trophy from the roll.
        angler.tackle().onLine().hook(rolled, angler.rod());
        // reelIn only registers a per-tick handler; the fight then advances over later ticks while
        // succeedWhen keeps retrying.
        reelIn(helper, angler);
        // succeedWhen reruns this block each tick; assertTrue throws while the float is still out,
        // so the inventory checks run only after the catch is landed.
        helper.succeedWhen(() -> {
            helper.assertTrue(angler.tackle().isRemoved(), "still fishing: " + angler.tackle().state());
            // The trophy lands as it is, with no fish's weight to it, and shows in the guide.
            ItemStack landed = find(player, trophy);
            // The test expects Catches.weight to report a negative value for an unweighed item and
            // no data components added to the trophy stack.
            FightTests.check(helper, !landed.isEmpty() && Catches.weight(landed) < 0.0
                            && landed.getComponentsPatch().isEmpty(),
                    "the trophy lands as it is: " + landed.getComponentsPatch());
            // trophyEntry was looked up before fishing, so this checks the very guide entry whose
            // path is "trophy_copper".
            FightTests.check(helper, StarcatcherBridge.entryCaught(player, trophyEntry),
                    "and is in Starcatcher's guide");
            // A trophy is no fish caught.
            FightTests.check(helper, player.getStats().getValue(Stats.CUSTOM.get(Stats.FISH_CAUGHT)) == 0,
                    "a trophy is no fish caught");
            // A fresh float cast again: the trophy comes only once.
            TackleEntity again = TackleEntity.placed(player, angler.rod(),
                    helper.absoluteVec(new Vec3(5.5, 1.85, 5.5)), TackleState.WAIT);
            // A second float placed at the same spot in WAIT rolls again; the trophy must not come
            // up now that it has been landed once.
            FightTests.check(helper, !CatchRoll.roll(again).get(0).is(trophy), "it comes once");
            // The extra float is discarded so only the angler's own tackle is left for leave to
            // clean up.
            again.discard();
            angler.leave(helper);
        });
    }

    /**
     * Kept in its own batch; the messages it throws and clears are held on the level, not on this
     * angler.
     */
    @GameTest(template = "pool", timeoutTicks = 40, batch = "starcatcher_bottle")
    public static void starcatcherBottleComes(GameTestHelper helper) {
        Anglers.Out angler = Anglers.out(helper, RodMaterial.WOODEN, true, true);
        ServerPlayer player = (ServerPlayer) angler.player();
        Item bottle = Anglers.item("starcatcher", "message_in_a_bottle");
        // Clearing first makes the sea start empty, so the count of messages checked after landing
        // is exact.
        StarcatcherBridge.clearMessages(helper.getLevel());

        // An angler never fishes up their own message.
        StarcatcherBridge.throwMessage(helper.getLevel(), player.getUUID(), "my own");
        // 300 rolls with only the angler's own message at sea; any roll reading "my own" fails at
        // once.
        for (int i = 0; i < 300; i++) {
            ItemStack rolled = CatchRoll.roll(angler.tackle()).get(0);
            FightTests.check(helper, !StarcatcherBridge.messageText(rolled).equals("my own"),
                    "an angler never fishes up their own message");
        }

        // Another player's message comes up in a bottle now and then.
        StarcatcherBridge.throwMessage(helper.getLevel(), UUID.randomUUID(), "from afar");
        ItemStack caught = ItemStack.EMPTY;
        // Stops at the first bottle reading "from afar", or after 600 rolls; if none came, caught
        // stays EMPTY and the next check fails.
        for (int i = 0; i < 600 && caught.isEmpty(); i++) {
            List<ItemStack> rolled = CatchRoll.roll(angler.tackle());
            if (rolled.get(0).is(bottle)
                    && StarcatcherBridge.messageText(rolled.get(0)).equals("from afar")) {
                caught = rolled.get(0);
            }
        }
        FightTests.check(helper, !caught.isEmpty(), "another player's message comes now and then");

        // The caught bottle is fed in directly, so the snag check does not depend on another roll.
        angler.tackle().onLine().somethingComes(List.of(caught));
        FightTests.check(helper, angler.tackle().state() == TackleState.SNAG,
                "a bottle snags the hook: " + angler.tackle().state());
        // The bottle is landed directly rather than reeled, which makes the result available at
        // once.
        LandedCatch landed = Starcatcher.landed(player, angler.rod(), caught,
                angler.tackle().position(), 20, false, true);
        // A landed bottle must not count as a fish caught, must not vanish, and must not be
        // swapped for anything else.
        FightTests.check(helper, !landed.counted() && !landed.gone() && landed.instead() == null,
                "it lands as the bottle");
        // Two messages were thrown ("my own" and "from afar") and landing takes one out, so 2 − 1
        // = 1 is left at sea.
        FightTests.check(helper, StarcatcherBridge.messagesAtSea(helper.getLevel()) == 1,
                "landed, it is out of the sea");
        // Clearing again leaves no messages at sea after the test.
        StarcatcherBridge.clearMessages(helper.getLevel());
        angler.leave(helper);
        helper.succeed();
    }

    /**
     * Long timeout for the forced bite after 5 ticks followed by a full reeled fight.
     */
    @GameTest(template = "pool", timeoutTicks = 1600)
    public static void bucketBringsTheFishAlive(GameTestHelper helper) {
        Item minnow = Anglers.item("starcatcher", "crystalback_minnow");
        Item bucket = Anglers.item("starcatcher", "starcaught_bucket");

        // A bucket goes on the hook, but no fish is lured to it.
        ItemStack buckets = new ItemStack(Items.BUCKET, 2);
        // A stack of two buckets must fit the bait slot yet give a lure of 0.
        FightTests.check(helper, Tackle.fits(RodTackle.BAIT, buckets) && Tackle.baitLure(buckets) == 0,
                "a bucket goes on the hook and lures no fish");

        Anglers.pour(helper);
        Anglers.deepen(helper);
        ServerPlayer player = (ServerPlayer) Anglers.onBank(helper, true);
        // The angler is put in survival before the rod is handed over; the later check expects the
        // two buckets to drop to one.
        player.setGameMode(GameType.SURVIVAL);
        ItemStack rod = Anglers.rod(RodMaterial.NEPTUNIUM, true, true);
        RodTackle.slots(rod).setStackInSlot(RodTackle.BAIT, buckets);
        player.setItemInHand(InteractionHand.MAIN_HAND, rod);
        // The Out is built by hand instead of through Anglers.out because the bucket must sit in
        // the bait slot before the float is placed.
        Anglers.Out angler = new Anglers.Out(player, TackleEntity.placed(player, rod,
                helper.absoluteVec(new Vec3(5.5, 1.85, 5.5)), TackleState.WAIT));
        // Despite filling the bait slot, the bucket must leave the float unbaited.
        FightTests.check(helper, !angler.tackle().baited(), "a bucket is no bait to the wait");

        // Five ticks after placing, the bite is forced in order: trusting, then somethingComes,
        // then hook with a fresh minnow stack.
        helper.runAfterDelay(5L, () -> {
            angler.tackle().onLine().trusting();
            angler.tackle().onLine().somethingComes(List.of(new ItemStack(minnow)));
            angler.tackle().onLine().hook(List.of(new ItemStack(minnow)), angler.rod());
        });
        // Reeling runs from the tick after registration until the float is removed.
        reelIn(helper, angler);

        helper.succeedWhen(() -> {
            helper.assertTrue(angler.tackle().isRemoved(), "still fishing: " + angler.tackle().state());
            // The minnow comes home in Starcatcher's bucket, the very fish inside it.
            ItemStack landed = find(player, bucket);
            // The minnow must arrive inside a bucket, with no loose minnow in the inventory.
            FightTests.check(helper, !landed.isEmpty() && find(player, minnow).isEmpty(),
                    "the minnow comes home in Starcatcher's bucket");
            // The fish read back out of the bucket must be the minnow and carry both a positive
            // weight and positive grams.
            ItemStack inside = StarcatcherBridge.bucketedFish(landed);
            FightTests.check(helper, inside.is(minnow) && Catches.weight(inside) > 0.0
                            && StarcatcherBridge.gramsOn(inside) > 0.0,
                    "the very fish, with its weight: " + inside);
            // One of the two buckets on the rod is used up.
            FightTests.check(helper, RodTackle.bait(angler.rod()).is(Items.BUCKET)
                            && RodTackle.bait(angler.rod()).getCount() == 1,
                    "one bucket left on the rod: " + RodTackle.bait(angler.rod()));
            // The bucketed catch must still be recorded in Starcatcher's guide.
            FightTests.check(helper, StarcatcherBridge.inGuide(player, minnow),
                    "and the catch is in the guide");
            angler.leave(helper);
        });
    }

    /**
     * Everything here is landed directly, so the test finishes in the same tick.
     */
    @GameTest(template = "pool", timeoutTicks = 40)
    public static void tournamentCountsOurCatch(GameTestHelper helper) {
        Anglers.Out angler = Anglers.out(helper, RodMaterial.WOODEN, true, true);
        ServerPlayer player = (ServerPlayer) angler.player();
        // The tournament is kept only as an opaque object and handed back to endTournament.
        Object tournament = StarcatcherBridge.startTournament(player);
        Vec3 at = angler.tackle().position();

        // A trophy and a fish come in: the tournament scores only the fish — the trophy is no
        // fish caught.
        Starcatcher.landed(player, angler.rod(), new ItemStack(Anglers.item("starcatcher", "trophy_copper")),
                at, 20, false, true);
        // Only the minnow's result is kept; the trophy landed just before is there to show it adds
        // nothing to the score.
        LandedCatch landed = Starcatcher.landed(player, angler.rod(),
                new ItemStack(Anglers.item("starcatcher", "crystalback_minnow")), at, 20, false, true);

        // The tournament is ended after both landings, so its score covers the trophy and the
        // minnow.
        float score = StarcatcherBridge.endTournament(tournament, player);
        FightTests.check(helper, landed.counted(), "Starcatcher counts the minnow as a fish caught");
        // The expected total is 0 for the trophy plus 10 for the minnow, compared within 0.01 to
        // allow float rounding.
        FightTests.check(helper, Math.abs(score - 10f) < 0.01f,
                "the fish scores, the trophy does not: " + score);
        angler.leave(helper);
        helper.succeed();
    }

    @GameTest(template = "pool", timeoutTicks = 1600)
    public static void hatsWorkOnOurRod(GameTestHelper helper) {
        Item minnow = Anglers.item("starcatcher", "crystalback_minnow");
        // This Out is built with one more flag than the other tests pass to Anglers.out.
        Anglers.Out angler = Anglers.out(helper, RodMaterial.NEPTUNIUM, true, true, true);
        ServerPlayer player = (ServerPlayer) angler.player();

        // Each hat changes the catch effects on our rod; a bare head changes nothing.
        CatchEffects bare = Starcatcher.effects(player, angler.rod());
        // Bare-headed, every multiplier must be 1, extra fish and hidden 0, and neither noGolden
        // nor neverLost set.
        FightTests.check(helper, bare.extraFish(true) == 0 && !bare.noGolden()
                        && bare.hidden() == 0f && bare.stamina() == 1f && bare.waitScale() == 1f
                        && bare.cast() == 1f && bare.reel() == 1f && bare.slack() == 1f
                        && bare.tearing() == 1f && !bare.neverLost(),
                "bare-headed nothing changes: " + bare);
        // Even bare-headed, the golden chance list must not be empty on this rod.
        FightTests.check(helper, !bare.golden().isEmpty(), "a golden catch has Starcatcher's own chance on our rod: " + bare.golden());
        // Each setItemSlot replaces the head slot, so each effects read sees exactly one hat.
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Anglers.item("starcatcher", "fisherman_hat_green")));
        CatchEffects green = Starcatcher.effects(player, angler.rod());
        FightTests.check(helper, green.extraExperience() && green.slack() > 1f,
                "its green hat: " + green);
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Anglers.item("starcatcher", "fisherman_hat_cyan")));
        FightTests.check(helper, Starcatcher.effects(player, angler.rod()).slack() < 1f,
                "its cyan hat keeps a fish on a slack line longer");
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Anglers.item("starcatcher", "fisherman_hat_magenta")));
        FightTests.check(helper, Starcatcher.effects(player, angler.rod()).reel() > 1f,
                "its magenta hat turns the reel faster");
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Anglers.item("starcatcher", "fisherman_hat_light_gray")));
        CatchEffects gray = Starcatcher.effects(player, angler.rod());
        // The light gray hat stays on for the rest of the test; its hidden value of 1 and extra
        // fish are what the unknown fish and the second minnow below rely on.
        FightTests.check(helper, gray.extraFish(false) == 1 && gray.noGolden() && gray.hidden() == 1f,
                "its light gray hat: " + gray);

        // The unknown fish, under our rod: hidden on the hook, shown when reeled up.
        Item unknown = Anglers.item("starcatcher", "unknown_fish");
        // Five ticks in, the bite is forced; with the gray hat on, no live fish shows while
        // nibbling, and the hooked catch reads as the unknown fish.
        helper.runAfterDelay(5L, () -> {
            TackleEntity tackle = angler.tackle();
            tackle.onLine().trusting();
            tackle.onLine().somethingComes(List.of(new ItemStack(minnow)));
            FightTests.check(helper, tackle.onLine().liveFish() == null
                            && tackle.state() == TackleState.NIBBLE,
                    "the catch bites unseen: " + tackle.state());
            tackle.onLine().hook(List.of(new ItemStack(minnow)), angler.rod());
            FightTests.check(helper, tackle.caught().is(unknown),
                    "and is an unknown fish on the line: " + tackle.caught());
        });
        // A one-element array lets the tick lambda record the reveal, since a local captured by a
        // lambda must stay effectively final.
        boolean[] shown = {false};
        // Each tick, the catch is marked shown if the float is in LIFT and its catch reads as the
        // real minnow.
        helper.onEachTick(() -> {
            TackleEntity tackle = angler.tackle();
            if (!tackle.isRemoved() && tackle.state() == TackleState.LIFT
                    && tackle.caught().is(minnow)) {
                shown[0] = true;
            }
        });
        // Reeling is registered after the watcher, and both handlers run on the same ticks.
        reelIn(helper, angler);

        helper.succeedWhen(() -> {
            helper.assertTrue(angler.tackle().isRemoved(), "still fishing: " + angler.tackle().state());
            FightTests.check(helper, shown[0], "lifted out, it shows itself");
            // Our rod, our hat: one fish fought, one more comes with it.
            int minnows = 0;
            int weighed = 0;
            for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
                if (stack.is(minnow)) {
                    minnows += stack.getCount();
                    weighed += Catches.weight(stack) > 0 ? stack.getCount() : 0;
                }
            }
            // Two minnows in total, only one weighed: for example, stacks of 1 weighed and 1
            // unweighed give minnows 2, weighed 1.
            FightTests.check(helper, minnows == 2 && weighed == 1, "one more minnow comes with the one fought: " + minnows);
            angler.leave(helper);
        });
    }

    @GameTest(template = "pool", timeoutTicks = 40)
    public static void potionWorksOnOurRod(GameTestHelper helper) {
        // Like the tournament test, no ticks are needed, so the test succeeds at once.
        Anglers.Out angler = Anglers.out(helper, RodMaterial.WOODEN, true, true);
        ServerPlayer player = (ServerPlayer) angler.player();
        // Luck on the player turns our reel faster.
        float reel = Starcatcher.effects(player, angler.rod()).reel();
        // LUCK with amplifier 1 (level II) for 200 ticks; the reel is read again while it is
        // active.
        player.addEffect(new MobEffectInstance(MobEffects.LUCK, 200, 1));
        CatchEffects drunk = Starcatcher.effects(player, angler.rod());
        FightTests.check(helper, drunk.reel() > reel, "luck turns the reel faster: " + drunk);
        // All effects are removed so the luck does not carry over to whatever runs later with this
        // player.
        player.removeAllEffects();
        angler.leave(helper);
        helper.succeed();
    }

    @GameTest(template = "pool", timeoutTicks = 1600)
    public static void cloudFloatFishesTheAir(GameTestHelper helper) {
        Item chorusMinnow = Anglers.item("starcatcher", "chorus_minnow");
        // onBank returns a Player here; it is cast to ServerPlayer only where find needs one.
        Player player = Anglers.onBank(helper, true);
        // A cloud float on our rod: it hangs in the air where it lands.
        ItemStack rod = Anglers.rod(RodMaterial.NEPTUNIUM, true, false);
        // Putting the cloud bobber in the bobber slot is what gives the rod the AIR feature
        // checked next.
        RodTackle.slots(rod).setStackInSlot(RodTackle.BOBBER, new ItemStack(Anglers.item("starcatcher", "cloud_bobber")));
        player.setItemInHand(InteractionHand.MAIN_HAND, rod);
        FightTests.check(helper, TackleStats.of(rod).features().contains(TackleTable.AIR),
                "its cloud bobber hangs in the air");
        // The float is placed twelve blocks up, above the pool, where it can only hang in the air.
        Vec3 high = helper.absoluteVec(new Vec3(5.5, 12.0, 6.5));
        // Placed in GROUND, the float is a cloud but not yet aloft until hover is called.
        TackleEntity tackle = TackleEntity.placed(player, rod, high, TackleState.GROUND);
        FightTests.check(helper, tackle.cloud() && !tackle.aloft(), "a cloud float is on the line");
        tackle.hover();
        Anglers.Out angler = new Anglers.Out(player, tackle);

        // After 40 ticks the float must still be within 0.05 of the height it was placed at, and
        // waiting.
        helper.runAfterDelay(40L, () -> {
            FightTests.check(helper, tackle.aloft() && tackle.state() == TackleState.WAIT
                            && Math.abs(tackle.getY() - high.y) < 0.05,
                    "hung, it stays up and waits: " + tackle.state() + " at " + tackle.getY());
            // Nothing of the water below comes to it; only a bottle may.
            for (int i = 0; i < 200; i++) {
                // Each of 200 rolls must be empty or a message bottle; anything from the water
                // below fails.
                List<ItemStack> rolled = CatchRoll.roll(tackle);
                FightTests.check(helper, rolled.isEmpty() || rolled.get(0).is(Anglers.item("starcatcher", "message_in_a_bottle")),
                        "nothing of the water comes to a float in the air: " + rolled);
            }
            // A fish of the air bites unseen and is hooked.
            tackle.onLine().trusting();
            // The chorus minnow is forced on the line, as the random rolls above never bring a
            // fish here.
            tackle.onLine().somethingComes(List.of(new ItemStack(chorusMinnow)));
            FightTests.check(helper, tackle.onLine().liveFish() == null
                    && tackle.state() == TackleState.NIBBLE,
                    "a fish of the air bites unseen: " + tackle.state());
            tackle.onLine().hook(List.of(new ItemStack(chorusMinnow)), rod);
        });
        reelIn(helper, angler);
        // succeedWhen waits for the float to be removed, then the landed chorus minnow must carry
        // a positive weight.
        helper.succeedWhen(() -> {
            helper.assertTrue(tackle.isRemoved(), "still fishing: " + tackle.state());
            ItemStack landed = find((ServerPlayer) player, chorusMinnow);
            FightTests.check(helper, !landed.isEmpty() && Catches.weight(landed) > 0.0,
                    "the fish of the air is landed, weighed: " + landed);
            angler.leave(helper);
        });
    }

    @GameTest(template = "pool", timeoutTicks = 40)
    public static void starcatcherCreeperComesOut(GameTestHelper helper) {
        // Only pour is called here, not deepen as in the bucket test.
        Anglers.pour(helper);
        ServerPlayer player = (ServerPlayer) Anglers.onBank(helper, true);
        // Gunpowder bait on the hook.
        ItemStack rod = Anglers.rod(RodMaterial.WOODEN, true, true);
        // Eight gunpowder baits are loaded, enough to cover rolls that use bait up.
        RodTackle.slots(rod).setStackInSlot(RodTackle.BAIT,
                new ItemStack(Anglers.item("starcatcher", "gunpowder_bait"), 8));
        player.setItemInHand(InteractionHand.MAIN_HAND, rod);
        Anglers.Out angler = new Anglers.Out(player, TackleEntity.placed(player, rod,
                helper.absoluteVec(new Vec3(5.5, 1.85, 5.5)), TackleState.WAIT));

        ItemStack head = ItemStack.EMPTY;
        // Up to 200 rolls until a creeper head comes; if none does, head stays EMPTY and the check
        // below fails.
        for (int i = 0; i < 200 && head.isEmpty(); i++) {
            List<ItemStack> rolled = CatchRoll.roll(angler.tackle());
            if (rolled.get(0).is(Items.CREEPER_HEAD)) head = rolled.get(0);
        }
        FightTests.check(helper, !head.isEmpty(), "its gunpowder bait calls the creeper up");

        // The rolled head is fed straight in and must snag, like other non-fish.
        angler.tackle().onLine().somethingComes(List.of(head));
        FightTests.check(helper, angler.tackle().state() == TackleState.SNAG,
                "it snags the hook: " + angler.tackle().state());
        Vec3 at = angler.tackle().position();
        // A head caught from elsewhere is only a head.
        LandedCatch plain = Starcatcher.landed(player, rod, new ItemStack(Items.CREEPER_HEAD), at, 20, false, true);
        // This plain head is the same item as the rolled one, so it shows that the item kind alone
        // does not bring out a creeper.
        FightTests.check(helper, !plain.gone(), "a head from elsewhere is only a head");
        LandedCatch landed = Starcatcher.landed(player, rod, head, at, 20, false, true);
        // Creepers are searched in a box reaching 2 blocks around the float's position, where the
        // landing took place.
        List<Creeper> creepers = helper.getLevel().getEntitiesOfClass(Creeper.class,
                new AABB(at, at).inflate(2.0));
        // The landing must report the item gone and leave exactly one creeper nearby.
        FightTests.check(helper, landed.gone() && creepers.size() == 1,
                "landed, it is the creeper and no item: " + creepers.size());
        // The creeper is discarded so it is not left in the test area.
        creepers.forEach(Entity::discard);
        angler.leave(helper);
        helper.succeed();
    }

    /**
     * Registers a handler that runs on every later tick; it reels only while the float is in a
     * fighting state other than LIFT with an unlocked fight, and does nothing once the float is
     * removed.
     */
    private static void reelIn(GameTestHelper helper, Anglers.Out angler) {
        helper.onEachTick(() -> {
            TackleEntity tackle = angler.tackle();
            if (!tackle.isRemoved() && tackle.state().fighting() && tackle.state() != TackleState.LIFT
                    && tackle.onLine().fight() != null && !tackle.onLine().fight().locked()) {
                angler.reel();
            }
        });
    }

    /**
     * Returns the first matching stack, not a total, or EMPTY if there is none, which is why
     * callers test isEmpty.
     */
    private static ItemStack find(ServerPlayer player, Item kind) {
        for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
            if (stack.is(kind)) return stack;
        }
        return ItemStack.EMPTY;
    }

    /**
     * Matches on the id's path alone, whatever its namespace; orElseThrow throws if the guide
     * holds no such entry.
     */
    private static Identifier entry(GameTestHelper helper, String path) {
        return StarcatcherBridge.entries(helper.getLevel()).stream()
                .filter(id -> id.getPath().equals(path)).findFirst().orElseThrow();
    }
}
