// Stand-in for net.minecraft.network.protocol.Packet: marks a game packet a Connection sends.
package net.minecraft.network.protocol;

/**
 * Empty here; the game's Packet is generic over its listener type and declares type and handle
 * methods.
 */
public interface Packet {
}
