// Stand-in for FML's per-mod container (net.neoforged.fml.ModContainer): only what the mod calls.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** One loaded mod: its id, its own mod event bus and the extension points it registered. */
public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    public ModContainer(String modId) {
        this(modId, BusBuilder.builder().build());
    }

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modId;
    }

    /** The mod bus handed to the mod's constructor. */
    public IEventBus getEventBus() {
        return eventBus;
    }

    /** Registers (or replaces) the extension for the given point type. */
    public <T> void registerExtensionPoint(Class<T> point, T extension) {
        extensionPoints.put(point, extension);
    }

    public <T> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensionPoints.get(point)));
    }
}
