// Stand-in for the game's NBT file reader/writer (net.minecraft.nbt.NbtIo): gzip-compressed binary NBT, as the mod calls it.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Reads and writes a root compound as gzip-compressed binary NBT. */
public final class NbtIo {
    private NbtIo() {
    }

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (OutputStream output = Files.newOutputStream(path)) {
            writeCompressed(tag, output);
        }
    }

    /** Writes to the stream; the stream is left open (the gzip trailer is written). */
    public static void writeCompressed(CompoundTag tag, OutputStream output) throws IOException {
        // Unlike the game's version, which closes the caller's stream once the tag is written,
        // this one leaves that stream open.
        GZIPOutputStream gzip = new GZIPOutputStream(new NonClosing(output));
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(gzip));
        data.writeByte(Tag.TAG_COMPOUND);
        data.writeUTF("");
        tag.write(data);
        data.flush();
        gzip.finish();
        output.flush();
    }

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (InputStream input = Files.newInputStream(path)) {
            return readCompressed(input, accounter);
        }
    }

    public static CompoundTag readCompressed(InputStream input, NbtAccounter accounter) throws IOException {
        // The game's version closes the given stream after reading; this one leaves it and the
        // gzip reader wrapped around it open.
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(input)));
        byte type = data.readByte();
        if (type != Tag.TAG_COMPOUND) {
            throw new IOException("Root tag must be a named compound tag");
        }
        data.readUTF();
        return (CompoundTag) readPayload(type, data, accounter);
    }

    private static Tag readPayload(byte type, DataInput input, NbtAccounter accounter) throws IOException {
        switch (type) {
            case Tag.TAG_END -> {
                return EndTag.INSTANCE;
            }
            case Tag.TAG_BYTE -> {
                // Only payload bytes are counted here, while the game also charges each tag a
                // fixed overhead, so a given quota lets more data through than in the game.
                accountBytes(accounter, 1);
                return ByteTag.valueOf(input.readByte());
            }
            case Tag.TAG_SHORT -> {
                accountBytes(accounter, 2);
                return ShortTag.valueOf(input.readShort());
            }
            case Tag.TAG_INT -> {
                accountBytes(accounter, 4);
                return IntTag.valueOf(input.readInt());
            }
            case Tag.TAG_LONG -> {
                accountBytes(accounter, 8);
                return LongTag.valueOf(input.readLong());
            }
            case Tag.TAG_FLOAT -> {
                accountBytes(accounter, 4);
                return FloatTag.valueOf(input.readFloat());
            }
            case Tag.TAG_DOUBLE -> {
                accountBytes(accounter, 8);
                return DoubleTag.valueOf(input.readDouble());
            }
            case Tag.TAG_STRING -> {
                String value = input.readUTF();
                accountBytes(accounter, 2L + value.length() * 2L);
                return StringTag.valueOf(value);
            }
            case Tag.TAG_BYTE_ARRAY -> {
                int length = readLength(input, accounter, 1);
                byte[] values = new byte[length];
                input.readFully(values);
                return new ByteArrayTag(values);
            }
            case Tag.TAG_INT_ARRAY -> {
                int length = readLength(input, accounter, 4);
                int[] values = new int[length];
                for (int i = 0; i < length; i++) {
                    values[i] = input.readInt();
                }
                return new IntArrayTag(values);
            }
            case Tag.TAG_LONG_ARRAY -> {
                int length = readLength(input, accounter, 8);
                long[] values = new long[length];
                for (int i = 0; i < length; i++) {
                    values[i] = input.readLong();
                }
                return new LongArrayTag(values);
            }
            case Tag.TAG_LIST -> {
                accounter.pushDepth();
                byte elementType = input.readByte();
                int length = readLength(input, accounter, 4);
                if (elementType == Tag.TAG_END && length > 0) {
                    throw new IOException("Missing type on a non-empty list");
                }
                List<Tag> elements = new ArrayList<>(Math.min(length, 4096));
                for (int i = 0; i < length; i++) {
                    Tag element = readPayload(elementType, input, accounter);
                    // Mixed lists are stored as compounds wrapping each element under the empty key.
                    if (element instanceof CompoundTag compound && compound.size() == 1 && compound.contains("")) {
                        element = compound.get("");
                    }
                    elements.add(element);
                }
                accounter.popDepth();
                return new ListTag(elements);
            }
            case Tag.TAG_COMPOUND -> {
                accounter.pushDepth();
                Map<String, Tag> tags = new LinkedHashMap<>();
                byte childType;
                while ((childType = input.readByte()) != Tag.TAG_END) {
                    String key = input.readUTF();
                    accountBytes(accounter, 2L + key.length() * 2L);
                    tags.put(key, readPayload(childType, input, accounter));
                }
                accounter.popDepth();
                return new CompoundTag(tags);
            }
            default -> throw new IOException("Unknown NBT tag type " + type);
        }
    }

    private static int readLength(DataInput input, NbtAccounter accounter, int elementBytes) throws IOException {
        int length = input.readInt();
        if (length < 0) {
            throw new IOException("Negative NBT length " + length);
        }
        accountBytes(accounter, 4L + (long) length * elementBytes);
        return length;
    }

    private static void accountBytes(NbtAccounter accounter, long bytes) {
        accounter.accountBytes(bytes);
    }

    /** Lets the gzip stream finish without closing the caller's stream. */
    private static final class NonClosing extends java.io.FilterOutputStream {
        NonClosing(OutputStream output) {
            super(output);
        }

        @Override
        public void write(byte[] bytes, int offset, int length) throws IOException {
            out.write(bytes, offset, length);
        }

        @Override
        public void close() throws IOException {
            flush();
        }
    }
}
