/*
 * Checks what a playback does to a hostile mob. A zombie present when the playback starts loses
 * its AI, reports itself suppressed through EchoSuppressedEntity and cannot be pushed, and all
 * three revert after /echo stop_playback. With suppressHostileMobs set to false, a zombie that
 * arrives after the start keeps its AI. Each test records a memory first, then starts the playback
 * with /echo play_nearby.
 */
package dev.telvivio.echoesbeneath.playback;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.playback.suppression.EchoSuppressedEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

class HostileMobSuppressionTest {

    /**
     * Creates a zombie at y 64 at the given x and z and adds it to the overworld right away.
     */
    private static Zombie zombieAt(EchoTestWorld world, double x, double z) {
        Zombie zombie = EntityType.ZOMBIE.create(world.server.overworld());
        zombie.setPos(x, 64, z);
        world.server.overworld().addFreshEntity(zombie);
        return zombie;
    }

    // Job 18: a tagged mob in a playback is frozen and restored when it stops
    @Test
    void taggedMobInAStartedPlaybackIsFrozenAndRestoredWhenItStops() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.recordMemory();
            // The zombie at (3.5, 3.5) is added before play_nearby, so the start of the playback
            // finds it inside the region.
            Zombie zombie = zombieAt(world, 3.5, 3.5);

            world.type("/echo play_nearby");
            world.tick(5);
            assertTrue(zombie.isNoAi());
            // The cast works only because the zombie implements EchoSuppressedEntity; the flag
            // must follow the same on/off pattern as isNoAi.
            assertTrue(((EchoSuppressedEntity) zombie).echoesBeneath$isSuppressed());
            assertFalse(zombie.isPushable());

            world.type("/echo stop_playback");
            world.tick(5);
            assertFalse(zombie.isNoAi());
            assertFalse(((EchoSuppressedEntity) zombie).echoesBeneath$isSuppressed());
            assertTrue(zombie.isPushable());
        }
    }

    // Job 18: the sweep follows suppressHostileMobs
    @Test
    void mobWalkingIntoAPlaybackIsLeftAloneWhenSuppressionIsOff() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.recordMemory();
            // The config is changed before the playback starts; the finally block resets it so
            // later tests run with the defaults.
            EchoTestWorld.serverConfig("suppressHostileMobs=false");
            try {
                world.type("/echo play_nearby");
                world.tick(2);
                // The zombie appears two ticks after the start, so only the ongoing sweep could
                // reach it, not the start of the playback.
                Zombie zombie = zombieAt(world, -3.5, 2.5);
                // Forty ticks give the sweep time to run; with suppression off, the zombie must
                // still have its AI afterwards.
                world.tick(40);
                assertFalse(zombie.isNoAi());
            } finally {
                EchoTestWorld.serverConfig();
            }
        }
    }
}
