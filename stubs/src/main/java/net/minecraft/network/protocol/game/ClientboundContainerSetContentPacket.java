// Stand-in for net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket: a container's full contents sent to a client.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public record ClientboundContainerSetContentPacket(int containerId, int stateId, List<ItemStack> items,
                                                   ItemStack carriedItem) implements Packet {
}
