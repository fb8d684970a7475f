// Stand-in for NeoForge's server lifecycle event (net.neoforged.neoforge.event.server.ServerStartedEvent): only what the mod calls.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted once the server has started. */
public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}
