/*
 * Registers the operator-only /angler command tree and runs its subcommands against each target
 * player's angler progress. The xp, level and reset branches change every selected player's stored
 * progress. They then push the new state to that player's client and send one feedback line that
 * is also shown to other operators, and each returns the number of players changed. The query
 * branch only reads: it reports level, rank, XP and catch pace, the five most-caught kinds with
 * their freshness, and the first unmet gate when XP would allow a higher level than the player
 * holds.
 */
package com.galtaria.handson_fishing.angler;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** {@code /angler} — operator tools for angler progress. */
public final class AnglerCommand {
    /**
     * Prefix of every feedback translation key; report appends the action name and a .single or
     * .multiple suffix.
     */
    private static final String KEY = "commands.handson_fishing.angler.";

    private AnglerCommand() {
    }

    public static void onRegister(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // xp add takes any integer, so a negative amount subtracts. xp set requires at least 0 and
        // level set requires 1 to MAX_LEVEL, and the argument parser rejects out-of-range input
        // before any handler runs.
        dispatcher.register(Commands.literal("angler")
            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
            .then(Commands.literal("xp")
                .then(Commands.literal("add").then(Commands.argument("targets", EntityArgument.players())
                    .then(Commands.argument("amount", IntegerArgumentType.integer())
                        .executes(context -> change(context, false)))))
                .then(Commands.literal("set").then(Commands.argument("targets", EntityArgument.players())
                    .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                        .executes(context -> change(context, true))))))
            .then(Commands.literal("level").then(Commands.literal("set")
                .then(Commands.argument("targets", EntityArgument.players())
                    .then(Commands.argument("level", IntegerArgumentType.integer(1, AnglerProgress.MAX_LEVEL))
                        .executes(AnglerCommand::setLevel)))))
            .then(Commands.literal("query").then(Commands.argument("target", EntityArgument.player())
                .executes(AnglerCommand::query)))
            .then(Commands.literal("reset").then(Commands.argument("targets", EntityArgument.players())
                .executes(AnglerCommand::reset))));
    }

    /**
     * Shared by xp add and xp set. Set replaces the XP with the amount, while add sums it with the
     * current XP, e.g. current 150 plus amount -40 stores 110.
     */
    private static int change(CommandContext<CommandSourceStack> context, boolean set) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(context, "targets");
        int amount = IntegerArgumentType.getInteger(context, "amount");
        for (ServerPlayer player : targets) {
            AnglerProgress progress = AnglerProgress.of(player);
            progress.setXp(set ? amount : progress.xp() + amount);
            // Synced after each change so the client matches the server; otherwise the player
            // would see stale progress until the next login or respawn sync.
            AnglerNetwork.sync(player);
        }
        report(context, targets, set ? "xp.set" : "xp.add", amount);
        // Brigadier uses the returned count as the command's result value.
        return targets.size();
    }

    /** Sets the level directly: the XP for it, and its gates passed. */
    private static int setLevel(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(context, "targets");
        int level = IntegerArgumentType.getInteger(context, "level");
        for (ServerPlayer player : targets) {
            AnglerProgress progress = AnglerProgress.of(player);
            // Gates are passed as well as setting XP, since query shows that level() can sit below
            // the level the XP alone would give.
            progress.setXp(AnglerProgress.xpFor(level));
            progress.passGates(level);
            AnglerNetwork.sync(player);
        }
        report(context, targets, "level", level);
        return targets.size();
    }

    /** Reports the player's level, pace and most-caught kinds, and the first missing gate when one holds the level back. */
    private static int query(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(context, "target");
        AnglerProgress progress = AnglerProgress.of(player);
        int level = progress.level();
        context.getSource().sendSuccess(() -> Component.translatable(KEY + "query",
            player.getDisplayName(), level, Component.translatable("rank.handson_fishing." + level),
            progress.xp()), false);
        // Seconds per catch and XP per fishing hour.
        double minutes = progress.fishingTicks() / 1200.0;
        int catches = progress.catches();
        // A dash replaces each figure when there are no catches or no fishing time, which avoids
        // dividing by zero. For example, 36000 ticks is 30 minutes; with 12 catches and 600 XP,
        // that gives one catch every 30*60/12 = 150 seconds and 600/30*60 = 1200 XP per hour.
        String every = catches == 0 ? "-" : String.format(java.util.Locale.ROOT, "%.0f", minutes * 60.0 / catches);
        String hourly = minutes <= 0
            ? "-" : String.format(java.util.Locale.ROOT, "%.0f", progress.xp() / minutes * 60.0);
        context.getSource().sendSuccess(() -> Component.translatable(
                KEY + "query.pace", catches, String.format(java.util.Locale.ROOT, "%.0f", minutes), every, hourly), false);
        // Count and current freshness of the five most-caught kinds.
        long time = player.level().getGameTime();
        // Kinds without a record are filtered out first because the comparator reads
        // record(kind).count(). The reversed order puts the highest count first.
        List<Item> most = FishGuide.kinds().stream()
            .filter(kind -> progress.record(kind) != null)
            .sorted(java.util.Comparator.<Item>comparingInt(kind -> progress.record(kind).count()).reversed())
            .limit(5)
            .toList();
        // Built before the lambda that sends it. The separator is empty on the first pass because
        // fresh has no siblings yet, and ", " on each later pass; freshness is printed to two
        // decimals for the current game time.
        net.minecraft.network.chat.MutableComponent fresh = Component.empty();
        for (Item kind : most) {
            fresh.append(Component.literal(fresh.getSiblings().isEmpty() ? "" : ", "))
                .append(new ItemStack(kind).getHoverName())
                .append(String.format(java.util.Locale.ROOT, " %d (%.2f)",
                    progress.record(kind).count(), progress.freshness(kind, time)));
        }
        context.getSource().sendSuccess(() -> Component.translatable(KEY + "query.fresh", fresh), false);
        // Only when the XP would allow a higher level than level() reports does a gate hold the
        // player back. The needs for the next level are then fetched and only the first is shown;
        // if none are missing, no gate line is sent.
        if (level < AnglerProgress.level(progress.xp())) {
            List<LevelGates.Need> needs = LevelGates.missing(progress, level + 1);
            if (!needs.isEmpty()) {
                context.getSource().sendSuccess(() -> Component.translatable(KEY + "query.gate",
                    level + 1, LevelGates.text(needs.get(0))), false);
            }
        }
        // The player's level becomes the command's result value.
        return level;
    }

    private static int reset(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(context, "targets");
        for (ServerPlayer player : targets) {
            // Progress is cleared and then synced, so the client's copy is reset too; feedback
            // passes 0 as the amount.
            AnglerProgress.of(player).reset();
            AnglerNetwork.sync(player);
        }
        report(context, targets, "reset", 0);
        return targets.size();
    }

    private static void report(CommandContext<CommandSourceStack> context, Collection<ServerPlayer> targets,
        String what, int amount) {
        // A single target is named by its display name and several are shown as a count, with the
        // key suffix switched to match. The final true also sends the feedback to other operators.
        Component who = targets.size() == 1
            ? targets.iterator().next().getDisplayName() : Component.literal(String.valueOf(targets.size()));
        context.getSource().sendSuccess(() -> Component.translatable(
            KEY + what + (targets.size() == 1 ? ".single" : ".multiple"), amount, who), true);
    }
}
