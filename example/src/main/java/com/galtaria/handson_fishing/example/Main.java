/*
 * Parses the flags, loads the mod for the client or dedicated-server dist, and starts a server. It
 * then takes one of two paths. With --gametest it runs every registered game test, printing a PASS
 * or FAIL line for each and then a tally. Otherwise it joins Dev and feeds standard-input lines to
 * the server as console commands until input ends or a "stop" line arrives. Both paths reach the
 * single server.stop at the end.
 */
package com.galtaria.handson_fishing.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Starts the mod as its host would: the stand-in loader constructs it, then the stand-in server starts with the
 * operator {@code Dev} online and reads console commands from standard input, one a line, as a dedicated server
 * does. {@code --gametest} runs the registered game tests instead; {@code --client} loads the client side too.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        List<String> flags = List.of(args);
        boolean gameTests = flags.contains("--gametest");
        if (gameTests) {
            // The property is set before the loader and the server start, so anything they read
            // during startup sees it.
            System.setProperty("neoforge.enableGameTest", "true");
        }
        boolean client = flags.contains("--client");
        ModLoader.load(client ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        MinecraftServer server = new MinecraftServer();
        server.start();
        if (gameTests) {
            int passed = 0;
            int failed = 0;
            // The filter accepts every id, so all registered tests run. A failure comes back as a
            // result carrying its error, so each one is counted and the tally still prints.
            for (GameTestRunner.Result result : GameTestRunner.runAll(server, id -> true)) {
                System.out.println((result.passed() ? "PASS " : "FAIL ") + result.id()
                        + (result.passed() ? "" : ": " + result.error()));
                if (result.passed()) passed++;
                else failed++;
            }
            System.out.println(passed + " passed, " + failed + " failed");
        } else {
            ServerPlayer dev = server.joinPlayer("Dev", true);
            if (client) {
                // On a client the game plays as Dev: the client's level mirrors the server's.
                Minecraft.getInstance().join(dev);
            }
            // Replies go to standard output. The source sits at the origin of the overworld, has
            // permission level 4 (the highest) and has no entity attached.
            CommandSourceStack console = new CommandSourceStack(reply -> System.out.println(reply.getString()),
                    Vec3.ZERO, server.overworld(), 4, server, null);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            // The loop ends when readLine returns null or at a line that reads "stop" once
            // trimmed; "  stop " ends it too. The stop line itself is never sent as a command.
            for (String line = in.readLine(); line != null && !line.strip().equals("stop"); line = in.readLine()) {
                if (!line.isBlank()) {
                    server.runCommand(console, line.strip());
                }
                // The server ticks once for every line read, blank ones included, so the world
                // advances one tick per input line.
                server.tickServer();
            }
        }
        server.stop();
    }
}
