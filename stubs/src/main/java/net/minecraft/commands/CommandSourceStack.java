// Stand-in for net.minecraft.commands.CommandSourceStack: who runs a command, where, and with what permission.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                              MinecraftServer server, Entity entity) {
        this(source, position, level, permissionLevel, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                               MinecraftServer server, Entity entity, boolean silent) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    public CommandSourceStack withPosition(Vec3 position) {
        return new CommandSourceStack(source, position, level, permissionLevel, server, entity, silent);
    }

    public CommandSourceStack withLevel(ServerLevel level) {
        return new CommandSourceStack(source, position, level, permissionLevel, server, entity, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(source, position, level, permissionLevel, server, entity, true);
    }

    public Vec3 getPosition() {
        return position;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    // Feedback goes to the source unless output is suppressed; when broadcast, the other operators online see it too.
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        if (silent) {
            return;
        }
        Component text = message.get();
        source.sendSystemMessage(text);
        // This stub checks no game rule, while the game sends to operators only when command
        // feedback is on and logs to the server console by its own rule.
        if (broadcastToAdmins && server != null) {
            Component name = entity == null ? Component.literal("Server") : entity.getDisplayName();
            Component told = Component.literal("[").append(name).append(": ").append(text).append("]")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (player != entity && server.getPlayerList().isOp(player.getGameProfile())) {
                    player.sendSystemMessage(told);
                }
            }
        }
    }

    public void sendFailure(Component message) {
        if (!silent) {
            source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
        }
    }
}
