// Stand-in for NeoForge's client tick events (net.neoforged.neoforge.client.event.ClientTickEvent): only what the mod calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted on NeoForge.EVENT_BUS around each client tick ({@code Minecraft.tick()}). */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    /** Before the client ticks its screen, level, particles and sounds. */
    public static class Pre extends ClientTickEvent {
        public Pre() {
        }
    }

    /** After the client has ticked. */
    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
