// Stand-in for net.minecraft.network.Connection: a netty handler whose channel carries packets to the other side.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

public class Connection extends ChannelInboundHandlerAdapter {
    private final PacketFlow receiving;
    private Channel channel;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    @Override
    public void handlerAdded(ChannelHandlerContext context) {
        this.channel = context.channel();
    }

    public PacketFlow getReceiving() {
        return receiving;
    }

    public Channel channel() {
        return channel;
    }

    public boolean isConnected() {
        return channel != null && channel.isOpen();
    }

    // Written to the channel and flushed; a connection without an open channel drops it.
    public void send(Packet packet) {
        // Minecraft's Connection instead queues such a packet and sends it once the channel is up.
        if (isConnected()) {
            channel.writeAndFlush(packet);
        }
    }
}
