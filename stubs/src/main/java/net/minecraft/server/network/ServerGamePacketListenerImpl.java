// Stand-in for Minecraft's ServerGamePacketListenerImpl: a joined player's side of the connection.
package net.minecraft.server.network;

import java.util.Set;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.ChannelAttributes;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final Connection connection;

    /**
     * The server and cookie are ignored here, whereas the game keeps the server and takes the
     * latency and transfer flag from the cookie.
     */
    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        this.connection = connection;
        this.player = player;
    }

    public Connection getConnection() {
        return connection;
    }

    public void send(Packet packet) {
        connection.send(packet);
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return hasChannel(type.id());
    }

    // The channels the other side declared, as kept on the netty channel.
    public boolean hasChannel(Identifier id) {
        if (connection.channel() == null) return false;
        Set<Identifier> channels = connection.channel().attr(ChannelAttributes.ADHOC_CHANNELS).get();
        return channels != null && channels.contains(id);
    }
}
