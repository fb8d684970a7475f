// Stand-in for NeoForge's base player event (net.neoforged.neoforge.event.entity.player.PlayerEvent): only what the mod calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.EntityEvent;

/** Base of events about one player. */
public abstract class PlayerEvent extends EntityEvent {
    private final Player player;

    protected PlayerEvent(Player player) {
        super(player);
        this.player = player;
    }

    @Override
    public Player getEntity() {
        return player;
    }

    /** Posted when a player leaves the server, before it is removed from the player list. */
    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }
}
