/*
 * Game tests that check fish entities made from Starcatcher items get the same FishMind life as
 * other AbstractFish once Starcatcher.dress has run. Minnows of one kind must form one school of
 * three, with the pike kept out as a predator. A hunting pike must scatter the minnows. A fish
 * added to the level before dressing must have no mind until it is dressed. Each test fills the
 * pool with LifeTests.deepPool and places a watching player. It then spawns fish, mostly through
 * standIn. Its succeedWhen lambda, which is re-run until the checks hold or the timeout ends,
 * finally discards the fish and calls LifeTests.leave.
 */
package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.life.FishMind;
import com.galtaria.handson_fishing.life.School;
import com.galtaria.handson_fishing.tackle.LiveFish;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;

/**
 * Starcatcher's stand-ins live the same fish life as any other {@code AbstractFish}.
 */
@PrefixGameTestTemplate(false)
public final class StarcatcherLifeTests {
    /**
     * Not instantiable; the class holds only static test methods and a helper.
     */
    private StarcatcherLifeTests() {
    }

    /** Minnows school together by kind; the pike stays a hunting loner outside their school. */
    @GameTest(template = "pool", timeoutTicks = 240, batch = "fish_life")
    public static void standInsSchoolByKind(GameTestHelper helper) {
        LifeTests.deepPool(helper);
        ServerPlayer player = LifeTests.watcher(helper, new Vec3(5.5, 2, -10));
        Item minnow = Anglers.item("starcatcher", "crystalback_minnow");
        // The three minnows sit on three corners of a square six blocks wide and the pike on the
        // fourth, so a school of three has to form rather than exist at spawn.
        List<AbstractFish> minnows = new ArrayList<>(List.of(
                standIn(helper, minnow, 2.5, 2.5), standIn(helper, minnow, 8.5, 2.5), standIn(helper, minnow, 2.5, 8.5)));
        AbstractFish pike = standIn(helper, Anglers.item("starcatcher", "aquamarine_pike"), 8.5, 8.5);

        FishMind pikeMind = FishMind.of(pike);
        // Checked once before waiting, since dressing has already given the pike its mind.
        FightTests.check(helper, pikeMind.predator() && !pikeMind.schools() && pikeMind.kind() != FishMind.of(minnows.get(0)).kind(),
                "the pike is a hunting loner of its own kind");

        helper.succeedWhen(() -> {
            // The school is read from the first minnow, and the loop then requires every minnow to
            // hold that very same School object.
            School school = FishMind.of(minnows.get(0)).school();
            FightTests.check(helper, school != null && school.size() == 3, "not one school of three yet: " + (school == null ? 0 : school.size()));
            for (AbstractFish one : minnows) {
                FightTests.check(helper, FishMind.of(one).school() == school, "a minnow swims apart");
            }
            // The pike must be kept apart from both sides: absent from the minnows' school and
            // holding no school of its own.
            FightTests.check(helper, !school.has(pike) && pikeMind.school() == null, "the pike joined the minnows");
            // Clean-up runs inside the success lambda, so it happens only on the pass that meets
            // every check.
            minnows.forEach(Entity::discard);
            pike.discard();
            LifeTests.leave(helper, player);
        });
    }

    /** A hunting stand-in pike scatters the minnows. */
    @GameTest(template = "pool", timeoutTicks = 300, batch = "fish_life")
    public static void standInPikeScattersMinnows(GameTestHelper helper) {
        LifeTests.deepPool(helper);
        ServerPlayer player = LifeTests.watcher(helper, new Vec3(5.5, 2, -10));
        Item minnow = Anglers.item("starcatcher", "crystalback_minnow");
        List<AbstractFish> minnows = new ArrayList<>(List.of(
                standIn(helper, minnow, 7, 7), standIn(helper, minnow, 7.8, 7.2), standIn(helper, minnow, 7.2, 7.9)));
        AbstractFish pike = standIn(helper, Anglers.item("starcatcher", "aquamarine_pike"), 2, 2);
        // The pike is told to hunt up front, so the wait covers the chase and the scattering.
        FishMind.of(pike).wantHunt();

        helper.succeedWhen(() -> {
            LifeTests.huntScatters(helper, pike, minnows);
            minnows.forEach(Entity::discard);
            pike.discard();
            LifeTests.leave(helper, player);
        });
    }

    /** A stand-in added to the world undressed has no life; once dressed, it gets the life of its kind. */
    @GameTest(template = "pool", timeoutTicks = 20, batch = "fish_life")
    public static void pouredStandInComesToLife(GameTestHelper helper) {
        LifeTests.deepPool(helper);
        ServerPlayer player = LifeTests.watcher(helper, new Vec3(5.5, 2, -10));
        Item minnow = Anglers.item("starcatcher", "crystalback_minnow");
        // Unlike standIn, this fish is created and added without being dressed.
        AbstractFish fish = (AbstractFish) LiveFish.typeOf(minnow).get().create(helper.getLevel(), EntitySpawnReason.MOB_SUMMONED);
        Vec3 at = helper.absoluteVec(new Vec3(5.5, 0.3, 5.5));
        fish.snapTo(at.x, at.y, at.z, 0, 0);
        helper.getLevel().addFreshEntity(fish);
        // Checked right after addFreshEntity, before any dressing.
        FightTests.check(helper, !FishMind.has(fish), "an undressed stand-in got a life of no kind");

        // The fish is dressed while already in the level, and the 20-tick timeout gives its mind
        // little time to appear.
        Starcatcher.dress(fish, minnow);
        helper.succeedWhen(() -> {
            FightTests.check(helper, FishMind.has(fish) && FishMind.of(fish).kind() == minnow && FishMind.of(fish).schools(),
                    "the poured minnow has no life of its kind yet");
            fish.discard();
            LifeTests.leave(helper, player);
        });
    }

    private static AbstractFish standIn(GameTestHelper helper, Item kind, double x, double z) {
        AbstractFish fish = (AbstractFish) LiveFish.typeOf(kind).get().create(helper.getLevel(), EntitySpawnReason.MOB_SUMMONED);
        // Dressing comes before addFreshEntity, so the fish enters the level already carrying its
        // kind.
        Starcatcher.dress(fish, kind);
        // The x and z values are relative to the test structure; absoluteVec turns them into level
        // coordinates, with y 0.3 just above the pool floor.
        Vec3 at = helper.absoluteVec(new Vec3(x, 0.3, z));
        fish.snapTo(at.x, at.y, at.z, 0, 0);
        // Persistence keeps the fish from despawning while a test waits.
        fish.setPersistenceRequired();
        helper.getLevel().addFreshEntity(fish);
        return fish;
    }
}
