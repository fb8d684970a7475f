// Stand-in for NeoForge's payload registration event (net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent): only what the mod calls.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Mod-bus event where mods register their payload types. */
public class RegisterPayloadHandlersEvent extends Event {
    public RegisterPayloadHandlersEvent() {
    }

    /** A registrar whose registrations carry the given protocol version. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version);
    }
}
