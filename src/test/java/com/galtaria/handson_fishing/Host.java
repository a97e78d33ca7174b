/*
 * Holds one server, started lazily, for the whole test process. The first call to server loads the
 * mod for the given dist, starts the server and joins Dev. Every later call returns that same
 * server, whatever dist it names. dev, command and tick all go through server, so any of them can
 * be the first call.
 */
package com.galtaria.handson_fishing;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Starts the mod the way the example does: the stand-in loader, then the stand-in server with the operator
 * {@code Dev} online. Each test class runs in a process of its own, so one start serves the class.
 */
public final class Host {
    private static MinecraftServer server;

    private Host() {
    }

    public static MinecraftServer server(Dist dist) {
        // Only the first call's dist counts; a later server(Dist.CLIENT) still gets the server
        // started by the first call.
        if (server == null) {
            ModLoader.load(dist);
            server = new MinecraftServer();
            server.start();
            server.joinPlayer("Dev", true);
        }
        return server;
    }

    public static MinecraftServer server() {
        return server(Dist.DEDICATED_SERVER);
    }

    public static ServerPlayer dev() {
        return server().getPlayerList().getPlayerByName("Dev");
    }

    /** Runs a console command and returns its replies as English text. */
    public static List<String> command(String command) {
        List<String> replies = new ArrayList<>();
        // Replies are collected into the list in the order they arrive, and permission level 4
        // lets every command run.
        server().runCommand(new CommandSourceStack(reply -> replies.add(reply.getString()), Vec3.ZERO,
                server().overworld(), 4, server(), null), command);
        return replies;
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server().tickServer();
        }
    }
}
