// Stand-in for NeoForge's key mapping registration event (net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent): only what the mod calls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

/** Mod-bus event adding key mappings to the controls; keeps them in order. */
public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }

    public List<KeyMapping> getMappings() {
        return Collections.unmodifiableList(mappings);
    }
}
