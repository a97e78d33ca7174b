// Stand-in for net.minecraft.network.protocol.game.ClientboundSoundPacket: a sound played on the server, sent to the clients that hear it.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Coordinates stay exact doubles here; the game's packet stores them as ints scaled by 8 and also
 * carries a seed.
 */
public record ClientboundSoundPacket(SoundEvent sound, SoundSource source, double x, double y, double z, float volume,
        float pitch) implements Packet {
}
