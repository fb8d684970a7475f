// Stand-in for the game's client-side player base (net.minecraft.client.player.AbstractClientPlayer): only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** A player as the client sees it, in a {@link ClientLevel}. */
public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public ClientLevel level() {
        return (ClientLevel) super.level();
    }
}
