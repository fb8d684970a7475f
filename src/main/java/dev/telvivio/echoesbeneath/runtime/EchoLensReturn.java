package dev.telvivio.echoesbeneath.runtime;

import dev.telvivio.echoesbeneath.entity.EchoLensEntity;
import dev.telvivio.echoesbeneath.entity.EchoLensMode;
import dev.telvivio.echoesbeneath.recording.EchoRecordingHooks;
import dev.telvivio.echoesbeneath.registry.EchoSounds;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Helpers for checking a lens's bound session, stopping it early, and returning the lens item.
 *
 * <p>The lens is given to its owner's inventory; if it does not fit, or there is no one to take it, it is dropped as an
 * item that never despawns and cannot be destroyed.
 */
public final class EchoLensReturn {
    private static final float RETURN_VOLUME = 0.6F;
    private static final float RETURN_PITCH = 1.4F;

    private EchoLensReturn() {}

    /** Whether the lens's bound manager session is still running. */
    public static boolean hasLiveSession(ServerLevel level, EchoLensEntity lens) {
        // With no attached state, as before server start or after stop, no session can be live.
        EchoServerState state = EchoServerState.current();
        if (state == null) return false;

        Optional<UUID> sessionId = lens.getSessionId();
        if (sessionId.isEmpty()) {
            return false;
        }
        // Only RECORDING and PLAYBACK map to a manager. Any other mode, or a session id the
        // manager no longer holds, counts as not live.
        if (lens.getMode() == EchoLensMode.RECORDING) {
            return state.recordings().session(sessionId.get()).isPresent();
        }
        if (lens.getMode() == EchoLensMode.PLAYBACK) {
            return state.playbacks().session(sessionId.get()).isPresent();
        }

        return false;
    }

    /** Requests an early stop of the bound recording or playback. */
    public static boolean requestEarlyStop(EchoLensEntity lens, Player player) {
        EchoServerState state = EchoServerState.current();
        if (state == null) return false;

        Optional<UUID> sessionId = lens.getSessionId();
        if (sessionId.isEmpty()) {
            return false;
        }
        if (lens.getMode() == EchoLensMode.RECORDING) {
            // The requesting player's id goes to the manager, and its answer is returned. Modes
            // other than RECORDING and PLAYBACK always return false.
            return state.recordings().requestEarlyStop(sessionId.get(), player.getUUID());
        }
        if (lens.getMode() == EchoLensMode.PLAYBACK) {
            return state.playbacks().requestEarlyStop(sessionId.get(), player.getUUID());
        }

        return false;
    }

    /** Delivers the lens to its owner, dropping it at their feet if the inventory is full. */
    public static void deliverTo(EchoLensEntity lens, Player owner) {
        // takeLens may yield an empty stack. Then nothing is given or dropped, but the sound still
        // plays and the entity is still discarded.
        ItemStack stack = lens.takeLens();
        if (!stack.isEmpty() && !owner.getInventory().add(stack)) {
            // The cast is reached only when the inventory rejects the stack, and it requires the
            // owner to be in a server level.
            dropForOwner((ServerLevel) owner.level(), stack, owner);
        }
        if (owner.level() instanceof ServerLevel serverLevel) {
            // Wrapped in runWithoutCapture so this sound stays out of any recording capture.
            EchoRecordingHooks.runWithoutCapture(() -> serverLevel.playSound(null, owner.getX(), owner.getY(), owner.getZ(),
                    EchoSounds.LENS_RETURN, SoundSource.PLAYERS, RETURN_VOLUME, RETURN_PITCH));
        }
        // Discarded only after the stack has been taken, so the item is handed off before the
        // entity goes.
        lens.discard();
    }

    /**
     * Drops the lens at the emitter's position and notifies the emitter's owner when they are online.
     */
    public static void dropAtSelf(EchoLensEntity lens) {
        ItemStack stack = lens.takeLens();
        // An empty stack or a non-server level skips both the drop and the notice, but the lens is
        // still discarded.
        if (!stack.isEmpty() && lens.level() instanceof ServerLevel serverLevel) {
            spawnRecoverableDrop(serverLevel, stack, lens.getX(), lens.getY(), lens.getZ());
            notifyOwner(serverLevel, lens.getOwnerId().orElse(null));
        }
        lens.discard();
    }

    private static void dropForOwner(ServerLevel level, ItemStack stack, Player owner) {
        spawnRecoverableDrop(level, stack, owner.getX(), owner.getY(), owner.getZ());
    }

    /**
     * Places a dropped item where the player can recover it: zero pickup delay so it can be grabbed immediately,
     * and a lifetime that never expires.
     */
    private static void spawnRecoverableDrop(ServerLevel level, ItemStack stack, double x, double y, double z) {
        ItemEntity dropped = new ItemEntity(level, x, y, z, stack);
        dropped.setPickUpDelay(0);
        // Never despawns and cannot be destroyed by damage.
        dropped.setUnlimitedLifetime();
        dropped.setInvulnerable(true);
        level.addFreshEntity(dropped);
    }

    private static void notifyOwner(ServerLevel level, UUID ownerId) {
        if (ownerId == null) {
            return;
        }
        // An owner who is offline gets no message. The drop itself does not depend on this.
        Player owner = level.getServer().getPlayerList().getPlayer(ownerId);
        if (owner != null) {
            owner.sendOverlayMessage(Component.translatable("message.echoes_beneath.lens_returned_to_ground"));
        }
    }
}
