// Stand-in for NeoForge's base server lifecycle event (net.neoforged.neoforge.event.server.ServerLifecycleEvent): only what the mod calls.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

/** Base of the server start/stop events. */
public abstract class ServerLifecycleEvent extends Event {
    private final MinecraftServer server;

    protected ServerLifecycleEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
