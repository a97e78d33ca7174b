// Stand-in for net.minecraft.network.protocol.game.ClientboundEntityEventPacket: an entity event sent to the clients that see the entity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundEntityEventPacket(int entityId, byte eventId) implements Packet {
}
