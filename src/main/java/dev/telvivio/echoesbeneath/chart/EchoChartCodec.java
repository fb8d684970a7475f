package dev.telvivio.echoesbeneath.chart;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A sounding set flattened and gzipped for the wire: a palette of state ids,
 * the height bounds, then a position and a palette index per block.
 *
 * The client decodes to {@link EchoChartCloud} arrays and never to a block-pos
 * object per point.
 *
 * The encoded bytes are split into fixed-size chunks, sent one per packet and
 * joined again on arrival.
 */
public final class EchoChartCodec {
    private EchoChartCodec() {
    }

    /**
     * Write order must match decode field for field. Each palette index is written as a short, so
     * it must fit in 16 bits.
     */
    public static byte[] encode(EchoChartShape shape) {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(new GZIPOutputStream(bytes))) {
            List<BlockState> states = shape.palette().states();
            out.writeInt(states.size());
            for (BlockState state : states) {
                out.writeInt(Block.getId(state));
            }
            out.writeInt(shape.lowestRelativeY());
            out.writeInt(shape.highestRelativeY());
            out.writeInt(shape.recordedVision());
            out.writeInt(shape.size());
            for (int i = 0; i < shape.size(); i++) {
                out.writeInt(shape.positions().getInt(i));
                out.writeShort(shape.states().getInt(i));
            }
            // Closing finishes the gzip stream. Reading the bytes before that would miss its
            // trailer.
            out.flush();
            out.close();
            return bytes.toByteArray();
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }

    public static EchoChartCloud decode(byte[] encoded) {
        // An empty array is what is sent when there is no chart to show.
        if (encoded.length == 0) {
            throw new IllegalArgumentException("Chart carries no bytes");
        }
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(
                new ByteArrayInputStream(encoded)))) {
            int paletteSize = in.readInt();
            // 65,536 slots is the most that a 16-bit unsigned index can address.
            if (paletteSize < 0 || paletteSize > 65_536) {
                throw new IllegalArgumentException("Chart palette of " + paletteSize + " is out of range");
            }
            List<BlockState> palette = new ArrayList<>(paletteSize);
            for (int i = 0; i < paletteSize; i++) {
                palette.add(Block.stateById(in.readInt()));
            }
            int lowest = in.readInt();
            int highest = in.readInt();
            int vision = in.readInt();
            int count = in.readInt();
            // Caps allocation from a size read off the wire. 200,000 points is about 1.2 MB at 6
            // bytes each.
            if (count < 0 || count > EchoChartLimits.MAX_CHARTED_BLOCKS) {
                throw new IllegalArgumentException("Chart of " + count + " blocks is out of range");
            }
            IntList positions = new IntArrayList(count);
            IntList states = new IntArrayList(count);
            for (int i = 0; i < count; i++) {
                positions.add(in.readInt());
                states.add(in.readUnsignedShort());
            }
            return new EchoChartCloud(List.copyOf(palette), positions, states, lowest, highest, vision);
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }

    /** Splits the encoded chart into chunks small enough to send one per packet. */
    public static List<byte[]> split(byte[] encoded) {
        // Fixed-size chunks keep every single payload small.
        final int chunkBytes = 30_000;
        List<byte[]> chunks = new ArrayList<>();
        for (int offset = 0; offset < encoded.length; offset += chunkBytes) {
            int length = Math.min(chunkBytes, encoded.length - offset);
            byte[] chunk = new byte[length];
            System.arraycopy(encoded, offset, chunk, 0, length);
            chunks.add(chunk);
        }
        if (chunks.isEmpty()) {
            chunks.add(new byte[0]);
        }
        return chunks;
    }

    /**
     * Concatenates in list order, so chunks must already be sorted by index.
     */
    public static byte[] join(List<byte[]> chunks) {
        int total = 0;
        for (byte[] chunk : chunks) {
            total += chunk.length;
        }
        byte[] joined = new byte[total];
        int offset = 0;
        for (byte[] chunk : chunks) {
            System.arraycopy(chunk, 0, joined, offset, chunk.length);
            offset += chunk.length;
        }
        return joined;
    }
}
