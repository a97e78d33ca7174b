// Stand-in for NeoForge's ChannelAttributes: netty channel attributes NeoForge keeps on a connection.
package net.neoforged.neoforge.network.registration;

import io.netty.util.AttributeKey;

import java.util.Set;

import net.minecraft.resources.Identifier;

public final class ChannelAttributes {
    // The payload channels the other side of the connection declared it understands.
    public static final AttributeKey<Set<Identifier>> ADHOC_CHANNELS = AttributeKey.valueOf("neoforge:adhoc_channels");

    private ChannelAttributes() {
    }
}
