/*
 * Registers a gamemaster-only command tree under "angler life" whose four branches each pair a
 * fish filter with a want setter on FishMind. The shared ask method gathers matching fish around
 * the command source, applies the setter to each one, sends a translated reply and returns the
 * count as the command result.
 */
package com.galtaria.handson_fishing.life;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * {@code /angler life <gulp|feed|leap|hunt>}: sets the matching want on every
 * eligible free fish near the command source and reports how many were asked.
 */
public final class LifeCommand {

    /** Reach around the command source. */
    private static final double NEAR = 16;

    private LifeCommand() {}

    public static void onRegister(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The gulp and leap branches filter with small, feed keeps bottom feeders and hunt keeps
        // predators.
        dispatcher.register(Commands.literal("angler")
            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
            .then(Commands.literal("life")
                .then(Commands.literal("gulp").executes(c -> ask(c, "gulp",
                    LifeCommand::small, FishMind::wantGulp)))
                .then(Commands.literal("feed").executes(c -> ask(c, "feed",
                    f -> FishMind.of(f).bottomFeeder(), FishMind::wantFeed)))
                .then(Commands.literal("leap").executes(c -> ask(c, "leap",
                    LifeCommand::small, FishMind::wantLeap)))
                .then(Commands.literal("hunt").executes(c -> ask(c, "hunt",
                    f -> FishMind.of(f).predator(), FishMind::wantHunt)))));
    }

    /** Gulps and leaps are only asked of {@link AbstractFish} bodies. */
    private static boolean small(WaterAnimal fish) {
        return fish instanceof AbstractFish;
    }

    private static int ask(CommandContext<CommandSourceStack> c, String what,
                           Predicate<WaterAnimal> which, Consumer<FishMind> want) {
        CommandSourceStack source = c.getSource();
        Vec3 here = source.getPosition();
        // The box reaches 16 blocks in every direction from the source. FishMind.has is tested
        // first so that the filters, which call FishMind.of, only see fish that have a mind.
        List<WaterAnimal> fish = source.getLevel().getEntitiesOfClass(
            WaterAnimal.class,
            new AABB(here, here).inflate(NEAR),
            one -> FishMind.has(one) && FishMind.free(one) && which.test(one));

        fish.forEach(one -> want.accept(FishMind.of(one)));

        // The reply key names the action, or "none" when no fish was found.
        String why = fish.isEmpty() ? "none" : what;
        // For example, three predators found for "hunt" give key
        // commands.handson_fishing.life.hunt with argument 3, while no fish gives the "none" key
        // with 0. Passing true also shares the reply with other operators.
        source.sendSuccess(() -> Component.translatable(
            "commands.handson_fishing.life." + why, fish.size()), true);
        // The count becomes the command's result, 0 when nothing matched.
        return fish.size();
    }
}
