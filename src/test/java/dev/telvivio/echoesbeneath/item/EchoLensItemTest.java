/*
 * Checks that a held lens tells the player when they stand inside its memory. It sends particles
 * to the holder alone, pings at the memory's centre and adds resonance lines to the tooltip, and
 * all of this stops once the player walks out of range. A helper counts both kinds of signal and
 * clears the level's records, so each call sees only what happened since the previous one.
 */
package dev.telvivio.echoesbeneath.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.registry.EchoSounds;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

class EchoLensItemTest {

    private static List<String> tooltip(EchoTestWorld world) {
        return world.player.getMainHandItem().getTooltipLines(Item.TooltipContext.of(world.server.overworld()),
                world.player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    /** Particles sent to the holder alone, and pings at the memory's centre. */
    private static List<Long> resonanceSignals(ServerLevel level) {
        List<Long> signals = List.of(
                level.sentParticles.stream().filter(p -> p.viewer() != null && p.options() == ParticleTypes.SCULK_SOUL)
                        .count(),
                level.playedSounds.stream().filter(s -> s.sound().value() == EchoSounds.RESONANCE_PING
                        && s.x() == 0.5 && s.y() == 64.5 && s.z() == 0.5).count());
        level.sentParticles.clear();
        level.playedSounds.clear();
        return signals;
    }

    // Job 20: a held lens whose memory resonates gives particles, pings and says so in its tooltip
    @Test
    void heldLensResonatesInsideItsMemoryOnly() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.recordMemory();
            ServerLevel level = world.server.overworld();
            // The first call only discards the signals left over from the recording.
            resonanceSignals(level);
            world.tick(120);
            assertTrue(resonanceSignals(level).stream().allMatch(count -> count > 0));
            List<String> lines = tooltip(world);
            assertEquals(List.of("Memories: 1 / 1", "Every memory slot is full", "Radius 16, sensitivity 0, vision 0",
                    "Memory I resonates here"), lines.subList(1, 5));
            assertTrue(lines.get(5).startsWith("Length: "), lines::toString);

            world.player.setPos(40.5, 64, 40.5);
            world.tick(120);
            // At 40.5, 40.5 the player is outside the 16-block radius, so both counts are zero.
            assertEquals(List.of(0L, 0L), resonanceSignals(level));
            // Only four tooltip lines remain, because the resonance line and the length line that
            // followed it are gone.
            assertEquals(4, tooltip(world).size());
        }
    }
}
