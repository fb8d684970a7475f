// Stand-in for NeoForge's level events (net.neoforged.neoforge.event.level.LevelEvent): only what the mod calls.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

/** Base of events about a whole level (client or server). */
public abstract class LevelEvent extends Event {
    private final Level level;

    protected LevelEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    /** Posted when a level has been loaded. */
    public static class Load extends LevelEvent {
        public Load(Level level) {
            super(level);
        }
    }

    /** Posted when a level is about to be unloaded. */
    public static class Unload extends LevelEvent {
        public Unload(Level level) {
            super(level);
        }
    }
}
