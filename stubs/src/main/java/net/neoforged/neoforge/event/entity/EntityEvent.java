// Stand-in for NeoForge's base entity event (net.neoforged.neoforge.event.entity.EntityEvent): only what the mod calls.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

/** Base of events about one entity. Abstract, as the bus requires of every listened event's supertypes. */
public abstract class EntityEvent extends Event {
    private final Entity entity;

    protected EntityEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
