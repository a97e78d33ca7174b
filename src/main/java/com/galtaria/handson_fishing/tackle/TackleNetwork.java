/*
 * Sends the angler's strike keystroke from client to server as an empty packet, and on the server
 * makes the tackle linked to that player strike its spoon. The listener added by register must be
 * on the mod bus before strike is called, so the packet type is known when sent. The packet
 * carries no data: writing puts nothing in the buffer and reading returns a fresh instance.
 */
package com.galtaria.handson_fishing.tackle;

import com.galtaria.handson_fishing.HandsOnFishing;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** The tackle's packets: the client tells the server when the angler strikes. */
public final class TackleNetwork {
    /**
     * Protocol version the strike packet is registered under.
     */
    private static final String VERSION = "1";

    private TackleNetwork() {}

    /** Registers the strike packet, sent from client to server. */
    public static void register(IEventBus modBus) {
        modBus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar(VERSION)
                .playToServer(Strike.TYPE, Strike.CODEC, Strike::handle));}

    /** Sends the strike keystroke to the server. */
    public static void strike() {ClientPacketDistributor.sendToServer(new Strike());}

    public record Strike() implements CustomPacketPayload {static final Type<Strike> TYPE =
            new Type<>(HandsOnFishing.id("tackle_strike"));
        static final StreamCodec<FriendlyByteBuf, Strike> CODEC =
                StreamCodec.of((buffer, packet) -> write(packet, buffer), TackleNetwork.Strike::read);

        @Override public Type<Strike> type() {return TYPE;}

        /**
         * No fields, so nothing is written; read consumes nothing to match.
         */
        static void write(Strike packet, FriendlyByteBuf buffer) {}

        static Strike read(FriendlyByteBuf buffer) {return new Strike();}

        static void handle(Strike packet, IPayloadContext context) {
            // A sender that is not a server player yields null, and the queued work then does
            // nothing.
            ServerPlayer player = context.player() instanceof ServerPlayer server ? server : null;
            // The tackle lookup and strike run as queued main-thread work rather than directly in
            // the packet handler.
            context.enqueueWork(() -> {
                TackleEntity tackle = player == null ? null : AnglerLink.of(player);
                // Without a linked tackle the keystroke is ignored.
                if (tackle != null)tackle.strikeSpoon(player);});
        }
    }
}
