/*
 * Follows the lens entity through one full recording. It arrives and shows arrival particles,
 * reports progress, and flies back into the inventory once recording stops. A copy saved
 * mid-recording is later loaded and put into the world after its session has ended; it drops as a
 * lens item that never despawns and tells the owner. The save and load round trip is checked on
 * mode, owner, session, position and lens identity before the copy is used.
 */
package dev.telvivio.echoesbeneath.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoStops;
import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.item.EchoLensStacks;
import dev.telvivio.echoesbeneath.registry.EchoEntities;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

import org.junit.jupiter.api.Test;

class EchoLensEntityTest {

    // Job 21: the lens entity arrives, shows progress, flies home, and a saved lens whose session is gone drops
    @Test
    void lensArrivesShowsProgressReturnsAndASavedCopyWithoutItsSessionDrops() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            ServerLevel level = world.server.overworld();
            world.type("/echo give");
            world.type("/echo start_recording");
            // start_recording sends the lens out as an entity, which EchoStops.lens finds.
            EchoLensEntity lens = EchoStops.lens(world);
            assertTrue(lens.isArriving());
            world.tick(12);
            assertFalse(lens.isArriving());
            // The arrival burst is 30 sculk charge particles at the lens's own x and y.
            assertTrue(level.sentParticles.stream().anyMatch(particle -> particle.options() == ParticleTypes.SCULK_CHARGE_POP
                    && particle.x() == lens.getX() && particle.y() == lens.getY() && particle.count() == 30));
            world.tick(48);
            assertEquals(0.02F, lens.getProgress(), 0.001F);

            TagValueOutput saved = TagValueOutput.createWithContext(level.registryAccess());
            // The copy is saved while the session is still running, so after stop_recording it
            // refers to a session that no longer exists.
            lens.saveWithoutId(saved);
            EchoLensEntity copy = new EchoLensEntity(EchoEntities.ECHO_LENS, level);
            copy.load(TagValueInput.create(saved.buildResult(), level.registryAccess()));
            assertEquals(List.of(lens.getMode(), lens.getOwnerId(), lens.getSessionId(), lens.position(),
                    EchoLensStacks.identityOrNull(lens.getLens())), List.of(copy.getMode(), copy.getOwnerId(),
                    copy.getSessionId(), copy.position(), EchoLensStacks.identityOrNull(copy.getLens())));

            world.type("/echo stop_recording");
            world.tick(40);
            // Within 40 ticks of stopping, the original lens is removed and its memory fills a
            // slot on the lens back in the inventory.
            assertTrue(lens.isRemoved());
            assertEquals(1, EchoStops.filledSlotsInInventory(world));

            // The player is moved away before the stale copy is added to the world.
            world.player.setPos(20.5, 64, 20.5);
            level.addFreshEntity(copy);
            world.tick(42);
            ItemEntity dropped = level.getEntitiesOfClass(ItemEntity.class, copy.getBoundingBox().inflate(1),
                    item -> EchoLensStacks.isLens(item.getItem())).getFirst();
            // The dropped lens is given an unlimited lifetime, so the item does not despawn while
            // it lies on the ground.
            assertTrue(dropped.hasUnlimitedLifetime());
            assertEquals("Your Echo Lens fell back to the ground", world.lastMessage());
        }
    }
}
