/*
 * Checks that a recorded memory shows up on the client as echo geometry. A helper records a zombie
 * near the player, and another starts playback, renders frames and keeps only the nodes drawn with
 * the echo render type. The first test changes the world after recording, so anything drawn
 * through the echo must come from the memory. The second edits the stored memory file on disk and
 * clears the storage cache, so playback reads the edited copy with an item id that no registry
 * holds.
 */
package dev.telvivio.echoesbeneath.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.client.render.EchoRenderTypes;
import dev.telvivio.echoesbeneath.item.EchoLensStacks;
import dev.telvivio.echoesbeneath.memory.storage.EchoMemoryStorage;
import dev.telvivio.echoesbeneath.runtime.EchoServerState;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RecordingSubmitNodeCollector;
import net.minecraft.client.renderer.RecordingSubmitNodeCollector.Kind;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class EchoPlaybackRenderTest {

    /** Records 100 ticks around a zombie holding {@code held}; the zombie is gone afterwards. */
    private static void recordZombie(EchoTestWorld world, ItemStack held) {
        Zombie zombie = EntityType.ZOMBIE.create(world.server.overworld());
        // 3.5, 64, 3.5 is the centre of a block a few blocks from the origin, well inside the
        // 16-block recording radius reported elsewhere for a default recording.
        zombie.setPos(3.5, 64, 3.5);
        zombie.setItemSlot(EquipmentSlot.MAINHAND, held);
        world.server.overworld().addFreshEntity(zombie);
        world.type("/echo start_recording");
        world.tick(100);
        world.type("/echo stop_recording");
        // The live zombie is removed once recording stops, so any MODEL node found during playback
        // has to be the remembered puppet.
        zombie.discard();
    }

    /** Plays the memory nearby for 30 frames and returns what the last frame drew through the silhouette. */
    private static List<RecordingSubmitNodeCollector.Node> playedEchoes(EchoTestWorld world) {
        world.type("/echo play_nearby");
        for (int frame = 0; frame < 30; frame++) {
            // The server advances one tick before each frame is rendered, so the playback moves on
            // between frames.
            world.tick(1);
            Minecraft.getInstance().renderFrame();
        }
        // The filter compares render types by identity, so it keeps only nodes drawn with the echo
        // type itself.
        return Minecraft.getInstance().gameRenderer.submits().nodes()
                .stream().filter(node -> node.renderType() == EchoRenderTypes.ECHO_TEXELS).toList();
    }

    // Job 29: the echo draws remembered blocks and puppets through the silhouette collector
    @Test
    void echoOfAPlaybackShowsRememberedBlocksAndPuppetsThroughTheSilhouette() {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.type("/echo give");
            // The planks exist only while the recording runs and are removed right after it, so an
            // oak planks block model in the echo pass can only come from the memory.
            world.type("/setblock 2 64 2 minecraft:oak_planks");
            recordZombie(world, ItemStack.EMPTY);
            world.type("/setblock 2 64 2 minecraft:air");
            // Waiting 200 ticks lets the stopped recording be stored and referenced by the held
            // lens before playback looks for it.
            world.tick(200);

            List<RecordingSubmitNodeCollector.Node> echoes = playedEchoes(world);
            assertTrue(echoes.stream().anyMatch(node -> node.kind() == Kind.BLOCK_MODEL
                    && node.blockState().is(Blocks.OAK_PLANKS)), echoes::toString);
            assertTrue(echoes.stream().anyMatch(node -> node.kind() == Kind.MODEL), echoes::toString);
        }
    }

    // Job 29: a remembered item that the game no longer knows leaves the puppet empty-handed, and frames still draw
    @Test
    void puppetHoldingAnItemNoLongerRegisteredStillDraws() throws IOException {
        try (EchoTestWorld world = new EchoTestWorld()) {
            world.type("/echo give");
            recordZombie(world, new ItemStack(Items.IRON_SWORD));
            world.tick(200);
            // The lens holds a single memory here, so its first entry is the one just recorded.
            UUID id = EchoLensStacks.references(world.player.getMainHandItem()).entries().getFirst().memoryId();
            EchoMemoryStorage storage = EchoServerState.current().storage();
            CompoundTag saved = storage.load(id).orElseThrow().toNbt();
            ListTag items = saved.getCompoundOrEmpty("entity_timeline").getListOrEmpty("items");
            // An entry that is not a string tag reads as an empty string and is kept; only the
            // iron sword's id is swapped for one the game does not know.
            items.replaceAll(item -> item.asString().orElse("").equals("minecraft:iron_sword")
                    ? StringTag.valueOf("removed_mod:relic") : item);
            // Overwrites the memory's file, named by its id plus ".echo", and clears the cache so
            // the next load reads this edited file rather than the cached record.
            NbtIo.writeCompressed(saved, storage.root().resolve(id + ".echo"));
            storage.clearCache();

            // The puppet still draws as a model even though its held item can no longer be
            // resolved.
            assertTrue(playedEchoes(world).stream().anyMatch(node -> node.kind() == Kind.MODEL));
        }
    }
}
