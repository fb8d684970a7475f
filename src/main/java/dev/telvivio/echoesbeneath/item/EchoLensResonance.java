/*
 * Turns a held lens into periodic signals while one of its stored memories resonates at the
 * holder's block position. Each tick is filtered cheaply first: it must be the main hand, the
 * server side and a player holder, the lens must not be empty, and the tick must land on one of
 * two beats. Only then is the memory lookup run. On particle beats, soul particles are sent around
 * the player's eyes. On signal beats, a quiet, high-pitched ping plays at the centre of the
 * resonating memory.
 */
package dev.telvivio.echoesbeneath.item;

import dev.telvivio.echoesbeneath.memory.EchoMemoryLocator;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReference;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReferences;
import dev.telvivio.echoesbeneath.recording.EchoRecordingHooks;
import dev.telvivio.echoesbeneath.registry.EchoSounds;

import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Signals a lens held in the main hand gives while one of its memories
 * resonates at the holder's position: soul particles around the holder and a
 * periodic ping at the memory's centre.
 */
public final class EchoLensResonance {

    /**
     * Beats come from the level's game time, so particles appear every 25 ticks and a ping every
     * 120. Both fall on the same tick every 600 ticks, their least common multiple.
     */
    private static final int PARTICLE_INTERVAL_TICKS = 25;
    private static final int SIGNAL_INTERVAL_TICKS = 120;

    private static final int PARTICLE_COUNT = 2;
    private static final double PARTICLE_SPREAD = 0.4;

    private static final float RESONANCE_VOLUME = 0.25F;
    private static final float RESONANCE_PITCH = 1.6F;

    private EchoLensResonance() {}

    public static void tick(ItemStack stack, Level level, Entity holder, boolean selected) {
        if (!selected || level.isClientSide() || !(holder instanceof ServerPlayer player)) {
            return;
        }

        EchoMemoryReferences references = EchoLensStacks.references(stack);
        if (references.isEmpty()) {
            // Nothing stored, nothing to resonate with.
            return;
        }

        long gameTime = level.getGameTime();
        // These modulo checks come before the locator, so most ticks return without searching the
        // stored memories.
        boolean particleBeat = gameTime % PARTICLE_INTERVAL_TICKS == 0L;
        boolean signalBeat = gameTime % SIGNAL_INTERVAL_TICKS == 0L;
        if (!particleBeat && !signalBeat) {
            return;
        }

        Optional<EchoMemoryReference> resonating = EchoMemoryLocator.resonating(
                references,
                level.dimension(),
                player.blockPosition()
        );
        if (resonating.isEmpty()) {
            return;
        }

        ServerLevel serverLevel = player.level();
        if (particleBeat) {
            // Sends two particles per beat at eye height, spread 0.4 on each axis, with zero
            // speed.
            serverLevel.sendParticles(
                    player,
                    ParticleTypes.SCULK_SOUL,
                    false,
                    false,
                    player.getX(),
                    player.getEyeY(),
                    player.getZ(),
                    PARTICLE_COUNT,
                    PARTICLE_SPREAD,
                    PARTICLE_SPREAD,
                    PARTICLE_SPREAD,
                    0.0
            );
        }

        if (signalBeat) {
            announce(serverLevel, player, resonating.get());
        }
    }

    /**
     * Plays with a null player, so no one is excluded from hearing it. The 0.5 offsets move the
     * sound from the block's corner to its middle.
     */
    private static void announce(
            ServerLevel serverLevel,
            ServerPlayer player,
            EchoMemoryReference reference
    ) {
        // Played outside capture so the ping never ends up in a recording.
        EchoRecordingHooks.runWithoutCapture(() -> serverLevel.playSound(
                null,
                reference.center().getX() + 0.5,
                reference.center().getY() + 0.5,
                reference.center().getZ() + 0.5,
                EchoSounds.RESONANCE_PING,
                SoundSource.AMBIENT,
                RESONANCE_VOLUME,
                RESONANCE_PITCH
        ));
    }
}
