// Stand-in for the game's other-player body (net.minecraft.client.player.RemotePlayer): only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

/** Another player's body on the client; it carries the profile's UUID and name. */
public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }
}
