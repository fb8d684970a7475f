// Stand-in for the game's local player (net.minecraft.client.player.LocalPlayer): only what the mod calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * The client's own player. In the stand-in it mirrors the integrated server's player: same profile
 * and UUID, and {@link #syncFromServer()} copies position, rotation, experience levels and abilities
 * (the client calls it on joining and every client tick).
 */
public class LocalPlayer extends AbstractClientPlayer {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getGameProfile());
        this.serverPlayer = serverPlayer;
        this.setUUID(serverPlayer.getUUID());
        this.syncFromServer();
    }

    /** The integrated server's player this one mirrors. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** Copies the server player's state the client would have been sent. */
    public void syncFromServer() {
        this.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        this.setYRot(serverPlayer.getYRot());
        this.setXRot(serverPlayer.getXRot());
        this.setOnGround(serverPlayer.onGround());
        this.setShiftKeyDown(serverPlayer.isShiftKeyDown());
        this.setPose(serverPlayer.getPose());
        this.experienceLevel = serverPlayer.experienceLevel;
        this.getAbilities().invulnerable = serverPlayer.getAbilities().invulnerable;
        this.getAbilities().flying = serverPlayer.getAbilities().flying;
        this.getAbilities().mayfly = serverPlayer.getAbilities().mayfly;
        this.getAbilities().instabuild = serverPlayer.getAbilities().instabuild;
        this.getAbilities().mayBuild = serverPlayer.getAbilities().mayBuild;
    }
}
