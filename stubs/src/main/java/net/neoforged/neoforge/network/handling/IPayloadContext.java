// Stand-in for NeoForge's payload handling context (net.neoforged.neoforge.network.handling.IPayloadContext): only what the mod calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/** What a payload handler gets besides the payload. */
public interface IPayloadContext {
    /** Runs the task on the main thread; the future completes when it has run. */
    CompletableFuture<Void> enqueueWork(Runnable task);

    /** The player the payload concerns (the receiving player for clientbound payloads). */
    Player player();
}
