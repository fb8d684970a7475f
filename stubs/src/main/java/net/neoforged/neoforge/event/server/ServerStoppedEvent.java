// Stand-in for NeoForge's server lifecycle event (net.neoforged.neoforge.event.server.ServerStoppedEvent): only what the mod calls.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted after the server has stopped. */
public class ServerStoppedEvent extends ServerLifecycleEvent {
    public ServerStoppedEvent(MinecraftServer server) {
        super(server);
    }
}
