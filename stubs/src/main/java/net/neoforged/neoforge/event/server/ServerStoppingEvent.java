// Stand-in for NeoForge's server lifecycle event (net.neoforged.neoforge.event.server.ServerStoppingEvent): only what the mod calls.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted when the server begins to stop. */
public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}
