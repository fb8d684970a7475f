// Stand-in for NeoForge's main class (net.neoforged.neoforge.common.NeoForge): only what the mod calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** Holds the game event bus (a real bus from net.neoforged:bus). */
public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
