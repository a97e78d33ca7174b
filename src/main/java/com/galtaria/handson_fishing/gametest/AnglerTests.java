package com.galtaria.handson_fishing.gametest;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.galtaria.handson_fishing.angler.AnglerProgress;
import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.angler.FishGuide;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.tackle.TackleState;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

/**
 * Game tests for angler progress, catches and the angler command. Each method takes the helper of
 * one test and ends in succeed() or a failed check.
 */
final class AnglerTests {

    private AnglerTests() {
    }

// wear and tear don't exist -------------------------------------------------------------------

    static void rodsNeverWear(GameTestHelper helper) {
        ItemStack rod = new ItemStack(FishingItems.ROD.get());
        check(helper, !rod.isDamageableItem(), "a rod is not damageable");

        // Even if wear is forced onto the stack directly, nothing shows and nothing is counted
        rod.setDamageValue(30);
        check(helper, rod.getDamageValue() == 0 && !rod.isBarVisible(),
                "a rod's wear stays at none");

        helper.succeed();
    }

// the record of every catch -------------------------------------------------------------------

    static void catchStarsAndSize(GameTestHelper helper) {
        // Stars are drawn by the share a catch holds of its kind's size
        check(helper, Catches.stars(0.20, false) == 1
                && Catches.stars(0.50, false) == 2
                && Catches.stars(0.70, false) == 3
                && Catches.stars(0.95, false) == 4
                && Catches.stars(1.60, true) == 5,
                "stars by share");

        // size reads against the kind's range: the smallest is drawn below normal size, the
        // biggest above it, and past the range it keeps growing
        Item cod = Items.COD;
        double max = Catches.maxWeight(cod);
        float small = Catches.scale(cod, Catches.minWeight(cod));
        float big = Catches.scale(cod, max);
        // Twice the kind's maximum weight, to show the scale keeps growing past the range.
        float giant = Catches.scale(cod, max * 2);
        check(helper, small < 1.0F && big > 1.0F && giant > big,
                "sizes by weight: " + small + " " + big + " " + giant);

        // a giant's stack carries all of this — weight, stars and the giant mark
        ItemStack fish = new ItemStack(cod);
        // Weight 1.5 times the kind's maximum, share 1.5 and the giant mark. The check expects
        // this to read back as 5 stars.
        Catches.write(fish, max * 1.5, 1.5, true);
        check(helper, Catches.stars(fish) == 5 && Catches.giant(fish)
                        && Catches.weight(fish) > max && Catches.scale(fish) > big,
                "a giant's stack carries its weight and stars");

        helper.succeed();
    }

// levels and the sizes they earn --------------------------------------------------------------

    static void levels(GameTestHelper helper) {
        // the level follows from the experience
        check(helper, AnglerProgress.level(0) == 1
                        && AnglerProgress.level(AnglerProgress.xpFor(AnglerProgress.MAX_LEVEL))
                        == AnglerProgress.MAX_LEVEL,
                "levels from experience");

        // at the start the reach covers only small fish
        check(helper, AnglerProgress.sizeShare(1) < 0.5
                        && AnglerProgress.sizeShare(AnglerProgress.MAX_LEVEL) == 1.0
                        && AnglerProgress.comes(12, 1) && !AnglerProgress.comes(30, 1)
                        && AnglerProgress.comes(500, AnglerProgress.MAX_LEVEL),
                "a beginner meets small fish and no big kinds");

        // giants belong to experienced anglers: a beginner never meets one, a master does
        check(helper, AnglerProgress.giantChance(1, 3) == 0.0
                        && AnglerProgress.giantChance(AnglerProgress.MAX_LEVEL, 0) > 0.0,
                "giants come to the experienced");

        // fish only get bigger: a master meets no small fish of a kind, while a newcomer can
        // hook whatever is there
        check(helper, AnglerProgress.sizeFloor(1) == 0.0
                        && AnglerProgress.sizeFloor(AnglerProgress.MAX_LEVEL) >= 0.5
                        && !AnglerProgress.tooSmall(2, 1)
                        && AnglerProgress.tooSmall(2, AnglerProgress.MAX_LEVEL)
                        && !AnglerProgress.tooSmall(50, AnglerProgress.MAX_LEVEL),
                "a master meets no small fish");

        // and the giants grow with the angler too: a newcomer meets small giants, a master
        // meets big ones, and the lengths keep climbing past the top level
        double atStart = AnglerProgress.giantLength(AnglerProgress.xpFor(AnglerProgress.GIANT_LEVEL));
        // These are compared with ==, so giantLength must return exactly 0.0 one point below level
        // 7's experience, 1.5 at it and 12.0 at 30000.
        double atTop = AnglerProgress.giantLength(AnglerProgress.xpFor(AnglerProgress.MAX_LEVEL));
        double longest = AnglerProgress.giantLength(30000);
        check(helper, AnglerProgress.giantLength(AnglerProgress.xpFor(AnglerProgress.GIANT_LEVEL) - 1) == 0.0
                        && atStart == 1.5 && atStart < atTop && atTop < longest && longest == 12.0,
                "giants grow with experience, past the top level: "
                        + atStart + ", " + atTop + ", " + longest);

        // a monster far past its kind's range is drawn many times its kind's size
        check(helper, Catches.scale(Items.COD, Catches.maxWeight(Items.COD) * 500) > 5.0F,
                "a monster is drawn many times its kind's size");

        // the record of a kind: the first catch opens it, a heavier one takes the best weight
        // and its stars
        Player player = helper.makeMockPlayer(GameType.CREATIVE);
        // A mock player is enough here: the progress is read and written without a connection.
        AnglerProgress progress = AnglerProgress.of(player);
        AnglerProgress.Landed first = progress.add(Items.COD, 3.0, 2, 2, false);
        AnglerProgress.Landed second = progress.add(Items.COD, 4.5, 3, 2, false);
        // Read back through of(player) so the record is checked as the player holds it, not only
        // through the local reference.
        AnglerProgress.Record record = AnglerProgress.of(player).record(Items.COD);
        check(helper, first.newKind() && !second.newKind() && second.newBest()
                        && record != null && record.count() == 2 && record.best() == 4.5
                        && record.stars() == 3,
                "the record of a kind: " + record);
        // a catch just short of the next level raises it
        progress.setXp(AnglerProgress.xpFor(5) - 1);
        progress.passGates(5);
        // Any catch that gives experience takes the level from 4 to 5.
        AnglerProgress.Landed up = progress.add(Items.SALMON, 2.0, 1, 2, false);
        check(helper, up.levelBefore() == 4 && up.levelAfter() == 5,
                "a catch raises the level: " + up);

        helper.succeed();
    }

// a big fish keeps away from a beginner ----------------------------------------------------
    // What the angler may meet is decided by the journal: a tuna is out of reach at the start,
    // and the journal says when it starts to come.

    static void bigFishKeepAway(GameTestHelper helper) {
        // Both anglers get the same rod, so only experience and gates differ between them.
        Anglers.Out beginner = Anglers.out(helper, RodMaterial.NEPTUNIUM, true, false);
        Anglers.Out master = Anglers.out(helper, RodMaterial.NEPTUNIUM, true, false);
        // The master needs both the experience and the passed gates; either one alone does not
        // raise the level.
        AnglerProgress.of(master.player()).setXp(AnglerProgress.xpFor(AnglerProgress.MAX_LEVEL));
        AnglerProgress.of(master.player()).passGates(AnglerProgress.MAX_LEVEL);
        Item tuna = item("aquaculture", "tuna");

        helper.runAfterDelay(5, () -> {
            beginner.tackle().onLine().somethingComes(List.of(new ItemStack(tuna)));
            master.tackle().onLine().somethingComes(List.of(new ItemStack(tuna)));

            // the beginner sees no fish and the line stays quiet
            check(helper, beginner.tackle().state() == TackleState.WAIT
                            && beginner.tackle().fishWeight() == 0,
                    "nothing comes to the beginner: " + beginner.tackle().state());
            // the tuna comes to a master
            check(helper, master.tackle().fishWeight() > 0, "the tuna comes to the master");
            // and the journal says when it starts to come
            check(helper, FishGuide.levelFor(tuna) > 1,
                    "the journal says when a tuna starts to come: " + FishGuide.levelFor(tuna));

            beginner.leave(helper);
            master.leave(helper);
            helper.succeed();
        });
    }

// the levels through the command -----------------------------------------------------------

    static void command(GameTestHelper helper) {
        Anglers.Out angler = Anglers.out(helper, RodMaterial.WOODEN, true, true);
        MinecraftServer server = helper.getLevel().getServer();
        CommandSourceStack source = server.createCommandSourceStack()
                .withPosition(angler.player().position())
                .withLevel(helper.getLevel())
                .withSuppressedOutput();
        String who = "@p"; // the player is the only one in the test
        // run returns null on success and the error text otherwise, so a failure message carries
        // why the command was refused.
        String failed = run(server, source, "angler level set " + who + " 5");
        check(helper, AnglerProgress.of(angler.player()).level() == 5,
                "level set to 5: " + failed);

        // the level never outruns the journal: experience alone stops at the journal's gate
        run(server, source, "angler xp add " + who + " 3000");
        check(helper, AnglerProgress.of(angler.player()).level() == 5,
                "experience alone stops at the journal's gate");
        run(server, source, "angler level set " + who + " " + AnglerProgress.MAX_LEVEL);
        check(helper, AnglerProgress.of(angler.player()).level() == AnglerProgress.MAX_LEVEL,
                "level set to the top");
        run(server, source, "angler reset " + who);
        check(helper, AnglerProgress.of(angler.player()).xp() == 0, "reset");

        angler.leave(helper);
        helper.succeed();
    }

    /**
     * Only CommandSyntaxException is turned into text. Any other exception from the command passes
     * through and fails the test, and the command's result count is ignored.
     */
    private static String run(MinecraftServer server, CommandSourceStack source, String command) {
        try {
            server.getCommands().getDispatcher().execute(command, source);
            return null;
        } catch (CommandSyntaxException e) {
            return e.getMessage();
        }
    }

// helpers --------------------------------------------------------------------------------------

    private static Item item(String namespace, String path) {
        // An id not in the item registry yields the registry's default item, not null.
        return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath(namespace, path));
    }

    private static void check(GameTestHelper helper, boolean condition, String what) {
        if (!condition) {
            // fail ends the test, so later checks in the same method do not run.
            helper.fail(what);
        }
    }
}
