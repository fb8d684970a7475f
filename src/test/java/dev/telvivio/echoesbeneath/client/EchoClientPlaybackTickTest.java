/*
 * Records a short memory holding a block change, a sound, particles and a zombie, then plays it
 * back on the client and checks what the playback produced. Each playback frame ticks the world
 * and renders, keeping the last client session seen and the largest wave count. Afterwards the
 * played sounds, spawned particles, the session's block deltas and puppets, and the darkness level
 * are read.
 */
package dev.telvivio.echoesbeneath.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.client.playback.ClientPlaybackManager;
import dev.telvivio.echoesbeneath.client.playback.ClientPlaybackSession;
import dev.telvivio.echoesbeneath.client.render.EchoDarkness;
import dev.telvivio.echoesbeneath.registry.EchoSounds;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class EchoClientPlaybackTickTest {

    // Job 28: a running playback replays sounds with waves, echoes and bursts, particles, block changes and puppets, under rising darkness and ambience
    @Test
    void playbackReplaysSoundsParticlesBlocksAndPuppetsUnderDarknessAndAmbience() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            ServerLevel level = world.server.overworld();
            Minecraft client = Minecraft.getInstance();
            world.type("/echo give");
            // The zombie is added before recording starts so it is captured, and discarded once
            // recording stops so any puppet seen later can only come from the memory.
            Zombie zombie = EntityType.ZOMBIE.create(level);
            zombie.setPos(3.5, 64, 3.5);
            level.addFreshEntity(zombie);
            world.type("/echo start_recording");
            // The block change, the sound and four particles come five ticks into the recording,
            // so they land inside it.
            world.tick(5);
            // Flag 3 updates neighbours and sends the change to clients.
            level.setBlock(new BlockPos(2, 64, 2), Blocks.STONE.defaultBlockState(), 3);
            level.playSound(null, new BlockPos(1, 64, 1), SoundEvents.AMETHYST_BLOCK_HIT, SoundSource.BLOCKS, 1.0F, 1.0F);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, 1.5, 65, 1.5, 4, 0.0, 0.0, 0.0, 0.0);
            world.tick(60);
            world.type("/echo stop_recording");
            zombie.discard();
            // Two hundred ticks pass before playback, and clearing the particle engine then
            // removes particles left from the live events.
            world.tick(200);
            client.particleEngine.clearParticles();
            world.type("/echo play_nearby");
            ClientPlaybackSession session = null;
            int waves = 0;
            for (int frame = 0; frame < 50; frame++) {
                world.tick(1);
                client.renderFrame();
                // orElse(session) keeps the last session seen when a frame has none, and waves
                // keeps the highest count because waves may come and go between frames.
                session = ClientPlaybackManager.instance().sessions().stream().findFirst().orElse(session);
                waves = Math.max(waves, session == null ? 0 : session.waves().size());
            }
            List<SoundManager.PlayedSound> sounds = client.getSoundManager().played;
            List<ParticleEngine.Spawn> particles = client.particleEngine.spawned;
            BlockPos center = session.region().center();
            assertTrue(waves > 0);
            // The amethyst sound must be heard twice over playback, once at volume 0.8 and once
            // quieter at 0.36.
            assertTrue(sounds.stream().anyMatch(s -> s.sound().equals(SoundEvents.AMETHYST_BLOCK_HIT.location())
                    && Math.abs(s.volume() - 0.8F) < 1e-4), sounds::toString);
            assertTrue(sounds.stream().anyMatch(s -> s.sound().equals(SoundEvents.AMETHYST_BLOCK_HIT.location())
                    && Math.abs(s.volume() - 0.36F) < 1e-4), sounds::toString);
            assertTrue(sounds.stream().anyMatch(s -> s.sound().equals(EchoSounds.PLAYBACK_AMBIENT.location())));
            assertTrue(particles.stream().anyMatch(p -> p.options() == ParticleTypes.SOUL_FIRE_FLAME));
            assertTrue(particles.stream().anyMatch(p -> p.options() == ParticleTypes.SCULK_SOUL));
            // Block deltas are indexed relative to the region's centre, so the stone's world
            // position (2, 64, 2) is shifted by it first.
            assertTrue(session.blockDeltas().isSolidAt(2 - center.getX(), 64 - center.getY(), 2 - center.getZ()));
            assertFalse(session.puppets().isEmpty());
            assertTrue(EchoDarkness.darkness() > 0.5F);
        }
    }
}
