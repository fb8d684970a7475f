/*
 * Round-trips chart data through its byte and NBT forms. A shape of charted blocks is encoded, cut
 * into network chunks, rejoined and decoded into a cloud, and decode refuses empty or oversized
 * input. Saved chart data and its look pass through their codecs to NBT and back, and a missing
 * key or an out-of-range look value makes parsing fail.
 */
package dev.telvivio.echoesbeneath.chart;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telvivio.echoesbeneath.memory.snapshot.BlockPalette;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class EchoChartCodecTest {

    @Test
    void chartShapeCrossesTheWireInChunksAndOversizedOrEmptyChartsAreRefused() {
        BlockPalette palette = new BlockPalette();
        palette.indexOf(Blocks.WATER.defaultBlockState());
        // The second list holds the blocks' palette indices; 40_000 lies far past the palette's
        // size, which is what the stateAt(1) check below reads.
        EchoChartShape shape = new EchoChartShape(UUID.randomUUID(), palette, IntArrayList.of(7, -3), IntArrayList.of(1, 40_000),
                -4, 6, 2);
        EchoChartCloud cloud = EchoChartCodec.decode(EchoChartCodec.join(EchoChartCodec.split(EchoChartCodec.encode(shape))));
        // The decoded cloud holds the palette as its plain list of states rather than the palette
        // object.
        assertEquals(new EchoChartCloud(palette.states(), IntArrayList.of(7, -3), IntArrayList.of(1, 40_000), -4, 6, 2), cloud);
        // A palette index from the wire past the palette reads as its first entry.
        assertTrue(cloud.stateAt(1).isAir());

        byte[] big = new byte[65_000];
        // A nonzero last byte makes any join that drops or shifts the tail fail the array
        // comparison.
        big[64_999] = 9;
        List<byte[]> chunks = EchoChartCodec.split(big);
        // Chunks hold at most 30_000 bytes, so 65_000 bytes split as 30_000 + 30_000 + 5_000.
        assertEquals(List.of(30_000, 30_000, 5_000), chunks.stream().map(chunk -> chunk.length).toList());
        assertArrayEquals(big, EchoChartCodec.join(chunks));
        // Even no bytes give one empty chunk, so a transfer always has at least one part.
        assertEquals(1, EchoChartCodec.split(new byte[0]).size());

        assertThrows(IllegalArgumentException.class, () -> EchoChartCodec.decode(new byte[0]));
        // One entry past MAX_CHARTED_BLOCKS, all zero; encode still accepts it, so only decode
        // enforces the limit.
        IntArrayList many = new IntArrayList(new int[EchoChartLimits.MAX_CHARTED_BLOCKS + 1]);
        byte[] oversized = EchoChartCodec.encode(new EchoChartShape(shape.memoryId(), palette, many, many, 0, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> EchoChartCodec.decode(oversized));
    }

    @Test
    void savedChartAndLookRoundTripAndAnOutOfRangeLookIsRefused() {
        EchoChartData data = new EchoChartData(UUID.randomUUID(), Level.OVERWORLD, new BlockPos(3, -20, 9), 16, -28, -12, 40);
        CompoundTag saved = (CompoundTag) EchoChartData.CODEC.encodeStart(NbtOps.INSTANCE, data).getOrThrow();
        assertEquals(data, EchoChartData.CODEC.parse(NbtOps.INSTANCE, saved).getOrThrow());
        // Removing the required memory key makes the saved tag unreadable.
        saved.remove("memory");
        assertTrue(EchoChartData.CODEC.parse(NbtOps.INSTANCE, saved).isError());

        EchoChartLook look = new EchoChartLook(false, EchoChartLook.SPIN_BRISK, true, false, EchoChartLook.SIZE_SMALL);
        CompoundTag worn = (CompoundTag) EchoChartLook.CODEC.encodeStart(NbtOps.INSTANCE, look).getOrThrow();
        assertEquals(look, EchoChartLook.CODEC.parse(NbtOps.INSTANCE, worn).getOrThrow());
        // A spin of 3 is out of range; spin is then set back to 0 so that only the size of -1 is
        // wrong in the last check.
        worn.putInt("spin", 3);
        assertTrue(EchoChartLook.CODEC.parse(NbtOps.INSTANCE, worn).isError());
        worn.putInt("spin", 0);
        worn.putInt("size", -1);
        assertTrue(EchoChartLook.CODEC.parse(NbtOps.INSTANCE, worn).isError());
    }
}
