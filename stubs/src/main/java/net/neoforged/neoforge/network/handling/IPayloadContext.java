// Stand-in for NeoForge's IPayloadContext: what a payload handler gets besides the payload.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    // Runs the task on the receiving side's main thread.
    CompletableFuture<Void> enqueueWork(Runnable task);

    // The player on this end's side of the connection: the sender on the server, the local player on the client.
    Player player();
}
