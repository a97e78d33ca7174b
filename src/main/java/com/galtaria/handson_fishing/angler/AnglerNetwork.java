/*
 * Declares three server-to-client payloads and the sends that use them: a player's angler progress
 * as an NBT tag, one fish entity's display scale for a number of ticks, and the weight traits for
 * each fish item. All three are registered under one version string. Every send first checks that
 * the player's connection has the payload's channel, so clients without it receive nothing.
 * Progress goes out on login, on respawn and whenever sync is called, weights go out on each
 * datapack sync, and sizes go only to players tracking the fish's chunk. Each client handler
 * defers its store to the main thread.
 */
package com.galtaria.handson_fishing.angler;

import com.galtaria.handson_fishing.HandsOnFishing;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Server-to-client payloads: angler progress, fish sizes and fish weights. */
public final class AnglerNetwork {
    /**
     * Passed to the registrar as the network version shared by all three payloads, so it applies
     * to every encoding below.
     */
    private static final String VERSION = "2";

    private AnglerNetwork() {
    }

    public static void register(IEventBus modBus) {
        modBus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar(VERSION)
            .playToClient(Sync.TYPE, Sync.CODEC, Sync::handle)
            .playToClient(FishSize.TYPE, FishSize.CODEC, FishSize::handle)
            .playToClient(FishWeights.TYPE, FishWeights.CODEC, FishWeights::handle));
    }

    /** Weight traits go to clients on every datapack sync. */
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // One message built from all traits is reused for every relevant player, whether the event
        // covers a single joining player or everyone on a reload.
        FishWeights message = new FishWeights(FishTraits.all());
        event.getRelevantPlayers().forEach(player -> {
            if (player.connection.hasChannel(FishWeights.TYPE)) {
                PacketDistributor.sendToPlayer(player, message);
            }
        });
    }

    public static void sync(ServerPlayer player) {
        if (player.connection.hasChannel(Sync.TYPE)) {
            // The tag is copied first, so later changes to the stored progress cannot alter the
            // payload that is already queued.
            PacketDistributor.sendToPlayer(player, new Sync(AnglerProgress.of(player).data().copy()));
        }
    }

    /**
     * Sends a fish's size to the players watching its chunk.
     */
    public static void fishSize(Entity fish, float scale, int ticks) {
        // Only a server level has the chunk map used to find watchers; on any other level this
        // method does nothing.
        if (fish.level() instanceof ServerLevel level) {
            FishSize message = new FishSize(fish.getId(), scale, ticks);
            // Passing false asks for all players tracking the chunk, not only those at its
            // boundary.
            for (ServerPlayer player : level.getChunkSource().chunkMap.getPlayers(fish.chunkPosition(), false)) {
                if (player.connection.hasChannel(FishSize.TYPE)) {
                    PacketDistributor.sendToPlayer(player, message);
                }
            }
        }
    }

    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Only server-side players are synced, both here and on respawn.
            sync(player);
        }
    }

    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player);
        }
    }

    /**
     * Carries the whole progress tag, which the client stores through setClient.
     */
    public record Sync(CompoundTag data) implements CustomPacketPayload {
        static final Type<Sync> TYPE = new Type<>(HandsOnFishing.id("angler_sync"));
        static final StreamCodec<FriendlyByteBuf, Sync> CODEC =
            StreamCodec.of((buffer, message) -> write(message, buffer), buffer -> read(buffer));

        @Override
        public Type<Sync> type() {
            return TYPE;
        }

        static void write(Sync message, FriendlyByteBuf buffer) {
            buffer.writeNbt(message.data);
        }

        static Sync read(FriendlyByteBuf buffer) {
            CompoundTag data = buffer.readNbt();
            // readNbt can yield null, so an empty tag is stored instead and the client never
            // receives null.
            return new Sync(data == null ? new CompoundTag() : data);
        }

        static void handle(Sync message, net.neoforged.neoforge.network.handling.IPayloadContext context) {
            // Payload handlers can run off the main thread, so enqueueWork moves the store onto
            // it.
            context.enqueueWork(() -> AnglerProgress.setClient(message.data));
        }
    }

    /**
     * The server's size for one fish, held on the client for the given ticks.
     */
    public record FishSize(int id, float scale, int ticks) implements CustomPacketPayload {
        static final Type<FishSize> TYPE = new Type<>(HandsOnFishing.id("angler_fish_size"));
        static final StreamCodec<FriendlyByteBuf, FishSize> CODEC =
            StreamCodec.of((buffer, message) -> write(message, buffer), buffer -> read(buffer));

        @Override
        public Type<FishSize> type() {
            return TYPE;
        }

        static void write(FishSize message, FriendlyByteBuf buffer) {
            // Written as id, scale, ticks and read back in that same order; id and ticks are
            // varints, so small values take fewer bytes.
            buffer.writeVarInt(message.id);
            buffer.writeFloat(message.scale);
            buffer.writeVarInt(message.ticks);
        }

        static FishSize read(FriendlyByteBuf buffer) {
            return new FishSize(buffer.readVarInt(), buffer.readFloat(), buffer.readVarInt());
        }

        static void handle(FishSize message, net.neoforged.neoforge.network.handling.IPayloadContext context) {
            // Stored by entity id and held for the given ticks.
            context.enqueueWork(() -> FishSizes.hold(message.id, message.scale, message.ticks));
        }
    }

    /** The server's weight traits, keyed by fish. */
    public record FishWeights(java.util.Map<net.minecraft.world.item.Item, FishTraits.Weights> weights)
        implements CustomPacketPayload {
        static final Type<FishWeights> TYPE = new Type<>(HandsOnFishing.id("angler_fish_weights"));
        static final StreamCodec<FriendlyByteBuf, FishWeights> CODEC =
            StreamCodec.of((buffer, message) -> write(message, buffer), buffer -> read(buffer));

        @Override
        public Type<FishWeights> type() {
            return TYPE;
        }

        static void write(FishWeights message, FriendlyByteBuf buffer) {
            // Writes the count first, then each kind's registry key followed by its trait bytes;
            // read depends on this exact order.
            buffer.writeVarInt(message.weights.size());
            message.weights.forEach((kind, weights) -> {
                buffer.writeIdentifier(BuiltInRegistries.ITEM.getKey(kind));
                weights.write(buffer);
            });
        }

        static FishWeights read(FriendlyByteBuf buffer) {
            int size = buffer.readVarInt();
            java.util.Map<net.minecraft.world.item.Item, FishTraits.Weights> weights = new java.util.HashMap<>();
            for (int i = 0; i < size; i++) {
                net.minecraft.world.item.Item kind =
                    BuiltInRegistries.ITEM.getValue(buffer.readIdentifier());
                // The traits are read even for an unknown item, so the buffer stays aligned with
                // the next entry.
                FishTraits.Weights read = FishTraits.Weights.read(buffer);
                // Keys missing from the client's item registry resolve to air and are dropped, so
                // the map holds only items the client knows.
                if (kind != net.minecraft.world.item.Items.AIR) {
                    weights.put(kind, read);
                }
            }
            return new FishWeights(weights);
        }

        static void handle(FishWeights message, net.neoforged.neoforge.network.handling.IPayloadContext context) {
            // Runs on the main thread, like the other two handlers, before the decoded map is
            // handed to FishTraits.
            context.enqueueWork(() -> FishTraits.setClient(message.weights));
        }
    }
}
