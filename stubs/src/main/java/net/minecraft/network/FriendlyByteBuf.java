// Stand-in for the game's network buffer (net.minecraft.network.FriendlyByteBuf): only what the mod and the stand-ins call.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.util.ByteProcessor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * A ByteBuf view over another ByteBuf (every ByteBuf method goes to the source, indices included)
 * with the game's helpers: VarInts, UUIDs, block positions, ids, UTF strings and byte arrays.
 */
public class FriendlyByteBuf extends ByteBuf {
    private static final int MAX_VARINT_BYTES = 5;
    private static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** Writes 7 bits per byte, low bits first, high bit set on every byte but the last. */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            this.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        this.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        int position = 0;
        byte current;
        do {
            current = this.readByte();
            value |= (current & 0x7F) << (position * 7);
            position++;
            if (position > MAX_VARINT_BYTES) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((current & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf writeUUID(UUID uuid) {
        this.writeLong(uuid.getMostSignificantBits());
        this.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(this.readLong(), this.readLong());
    }

    /** Writes the packed {@link BlockPos#asLong()}. */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        this.writeLong(pos.asLong());
        return this;
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(this.readLong());
    }

    /** Writes a VarInt byte count, then the UTF-8 bytes. */
    public FriendlyByteBuf writeUtf(String text) {
        return writeUtf(text, MAX_STRING_LENGTH);
    }

    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        if (text.length() > maxLength) {
            // This stub throws IllegalArgumentException; the game's buffer throws Netty's
            // EncoderException here, so a caller that catches EncoderException will not see this
            // one.
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        this.writeVarInt(bytes.length);
        this.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        return readUtf(MAX_STRING_LENGTH);
    }

    public String readUtf(int maxLength) {
        int byteCount = this.readVarInt();
        // The checks below throw IllegalArgumentException or IndexOutOfBoundsException in this
        // stub, where the game's buffer throws Netty's DecoderException for a negative, too long
        // or unavailable string, so code that catches DecoderException behaves differently against
        // this stub.
        if (byteCount < 0 || byteCount > maxLength * 3) {
            throw new IllegalArgumentException("String byte length " + byteCount + " out of range (max " + maxLength * 3 + ")");
        }
        if (byteCount > this.readableBytes()) {
            throw new IndexOutOfBoundsException("Not enough bytes for a string of " + byteCount + " bytes");
        }
        byte[] bytes = new byte[byteCount];
        this.readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too long (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    public FriendlyByteBuf writeIdentifier(Identifier id) {
        return writeUtf(id.toString());
    }

    public Identifier readIdentifier() {
        return Identifier.parse(readUtf(MAX_STRING_LENGTH));
    }

    /** Writes only the key's id; the reader names the registry. */
    public FriendlyByteBuf writeResourceKey(ResourceKey<?> key) {
        return writeIdentifier(key.identifier());
    }

    public <T> ResourceKey<T> readResourceKey(ResourceKey<? extends Registry<T>> registryKey) {
        return ResourceKey.create(registryKey, readIdentifier());
    }

    /** Writes a VarInt length, then the bytes. */
    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        this.writeVarInt(bytes.length);
        this.writeBytes(bytes);
        return this;
    }

    public byte[] readByteArray() {
        return readByteArray(this.readableBytes());
    }

    /** Reads a byte array of at most {@code maxLength} bytes; longer ones throw. */
    public byte[] readByteArray(int maxLength) {
        int length = this.readVarInt();
        if (length < 0 || length > maxLength) {
            // This stub throws IllegalArgumentException for an oversized array, where the game's
            // buffer throws Netty's DecoderException with the same kind of message.
            throw new IllegalArgumentException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
        }
        if (length > this.readableBytes()) {
            throw new IndexOutOfBoundsException("ByteArray with size " + length + " but only " + this.readableBytes() + " bytes left");
        }
        byte[] bytes = new byte[length];
        this.readBytes(bytes);
        return bytes;
    }

    // ---- ByteBuf, delegated to the source ----

    @Override
    public int refCnt() {
        return this.source.refCnt();
    }

    @Override
    public boolean release() {
        return this.source.release();
    }

    @Override
    public boolean release(int decrement) {
        return this.source.release(decrement);
    }

    @Override
    public ByteBufAllocator alloc() {
        return this.source.alloc();
    }

    @Override
    public byte[] array() {
        return this.source.array();
    }

    @Override
    public int arrayOffset() {
        return this.source.arrayOffset();
    }

    @Override
    public ByteBuf asReadOnly() {
        ByteBuf result = this.source.asReadOnly();
        return result == this.source ? this : result;
    }

    @Override
    public int bytesBefore(byte a0) {
        return this.source.bytesBefore(a0);
    }

    @Override
    public int bytesBefore(int a0, byte a1) {
        return this.source.bytesBefore(a0, a1);
    }

    @Override
    public int bytesBefore(int a0, int a1, byte a2) {
        return this.source.bytesBefore(a0, a1, a2);
    }

    @Override
    public int capacity() {
        return this.source.capacity();
    }

    @Override
    public ByteBuf capacity(int a0) {
        ByteBuf result = this.source.capacity(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf clear() {
        ByteBuf result = this.source.clear();
        return result == this.source ? this : result;
    }

    @Override
    public int compareTo(ByteBuf a0) {
        return this.source.compareTo(a0);
    }

    @Override
    public ByteBuf copy() {
        ByteBuf result = this.source.copy();
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf copy(int a0, int a1) {
        ByteBuf result = this.source.copy(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf discardReadBytes() {
        ByteBuf result = this.source.discardReadBytes();
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf discardSomeReadBytes() {
        ByteBuf result = this.source.discardSomeReadBytes();
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf duplicate() {
        ByteBuf result = this.source.duplicate();
        return result == this.source ? this : result;
    }

    @Override
    public int ensureWritable(int a0, boolean a1) {
        return this.source.ensureWritable(a0, a1);
    }

    @Override
    public ByteBuf ensureWritable(int a0) {
        ByteBuf result = this.source.ensureWritable(a0);
        return result == this.source ? this : result;
    }

    @Override
    public boolean equals(Object a0) {
        return this.source.equals(a0);
    }

    @Override
    public int forEachByte(int a0, int a1, ByteProcessor a2) {
        return this.source.forEachByte(a0, a1, a2);
    }

    @Override
    public int forEachByte(ByteProcessor a0) {
        return this.source.forEachByte(a0);
    }

    @Override
    public int forEachByteDesc(int a0, int a1, ByteProcessor a2) {
        return this.source.forEachByteDesc(a0, a1, a2);
    }

    @Override
    public int forEachByteDesc(ByteProcessor a0) {
        return this.source.forEachByteDesc(a0);
    }

    @Override
    public boolean getBoolean(int a0) {
        return this.source.getBoolean(a0);
    }

    @Override
    public byte getByte(int a0) {
        return this.source.getByte(a0);
    }

    @Override
    public ByteBuf getBytes(int a0, byte[] a1, int a2, int a3) {
        ByteBuf result = this.source.getBytes(a0, a1, a2, a3);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf getBytes(int a0, byte[] a1) {
        ByteBuf result = this.source.getBytes(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf getBytes(int a0, ByteBuf a1, int a2, int a3) {
        ByteBuf result = this.source.getBytes(a0, a1, a2, a3);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf getBytes(int a0, ByteBuf a1, int a2) {
        ByteBuf result = this.source.getBytes(a0, a1, a2);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf getBytes(int a0, ByteBuf a1) {
        ByteBuf result = this.source.getBytes(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf getBytes(int a0, OutputStream a1, int a2) throws IOException {
        ByteBuf result = this.source.getBytes(a0, a1, a2);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf getBytes(int a0, ByteBuffer a1) {
        ByteBuf result = this.source.getBytes(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public int getBytes(int a0, FileChannel a1, long a2, int a3) throws IOException {
        return this.source.getBytes(a0, a1, a2, a3);
    }

    @Override
    public int getBytes(int a0, GatheringByteChannel a1, int a2) throws IOException {
        return this.source.getBytes(a0, a1, a2);
    }

    @Override
    public char getChar(int a0) {
        return this.source.getChar(a0);
    }

    @Override
    public CharSequence getCharSequence(int a0, int a1, Charset a2) {
        return this.source.getCharSequence(a0, a1, a2);
    }

    @Override
    public double getDouble(int a0) {
        return this.source.getDouble(a0);
    }

    @Override
    public float getFloat(int a0) {
        return this.source.getFloat(a0);
    }

    @Override
    public int getInt(int a0) {
        return this.source.getInt(a0);
    }

    @Override
    public int getIntLE(int a0) {
        return this.source.getIntLE(a0);
    }

    @Override
    public long getLong(int a0) {
        return this.source.getLong(a0);
    }

    @Override
    public long getLongLE(int a0) {
        return this.source.getLongLE(a0);
    }

    @Override
    public int getMedium(int a0) {
        return this.source.getMedium(a0);
    }

    @Override
    public int getMediumLE(int a0) {
        return this.source.getMediumLE(a0);
    }

    @Override
    public short getShort(int a0) {
        return this.source.getShort(a0);
    }

    @Override
    public short getShortLE(int a0) {
        return this.source.getShortLE(a0);
    }

    @Override
    public short getUnsignedByte(int a0) {
        return this.source.getUnsignedByte(a0);
    }

    @Override
    public long getUnsignedInt(int a0) {
        return this.source.getUnsignedInt(a0);
    }

    @Override
    public long getUnsignedIntLE(int a0) {
        return this.source.getUnsignedIntLE(a0);
    }

    @Override
    public int getUnsignedMedium(int a0) {
        return this.source.getUnsignedMedium(a0);
    }

    @Override
    public int getUnsignedMediumLE(int a0) {
        return this.source.getUnsignedMediumLE(a0);
    }

    @Override
    public int getUnsignedShort(int a0) {
        return this.source.getUnsignedShort(a0);
    }

    @Override
    public int getUnsignedShortLE(int a0) {
        return this.source.getUnsignedShortLE(a0);
    }

    @Override
    public boolean hasArray() {
        return this.source.hasArray();
    }

    @Override
    public boolean hasMemoryAddress() {
        return this.source.hasMemoryAddress();
    }

    @Override
    public int hashCode() {
        return this.source.hashCode();
    }

    @Override
    public int indexOf(int a0, int a1, byte a2) {
        return this.source.indexOf(a0, a1, a2);
    }

    @Override
    public ByteBuffer internalNioBuffer(int a0, int a1) {
        return this.source.internalNioBuffer(a0, a1);
    }

    @Override
    public boolean isDirect() {
        return this.source.isDirect();
    }

    @Override
    public boolean isReadOnly() {
        return this.source.isReadOnly();
    }

    @Override
    public boolean isReadable() {
        return this.source.isReadable();
    }

    @Override
    public boolean isReadable(int a0) {
        return this.source.isReadable(a0);
    }

    @Override
    public boolean isWritable() {
        return this.source.isWritable();
    }

    @Override
    public boolean isWritable(int a0) {
        return this.source.isWritable(a0);
    }

    @Override
    public ByteBuf markReaderIndex() {
        ByteBuf result = this.source.markReaderIndex();
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf markWriterIndex() {
        ByteBuf result = this.source.markWriterIndex();
        return result == this.source ? this : result;
    }

    @Override
    public int maxCapacity() {
        return this.source.maxCapacity();
    }

    @Override
    public int maxWritableBytes() {
        return this.source.maxWritableBytes();
    }

    @Override
    public long memoryAddress() {
        return this.source.memoryAddress();
    }

    @Override
    public ByteBuffer nioBuffer() {
        return this.source.nioBuffer();
    }

    @Override
    public ByteBuffer nioBuffer(int a0, int a1) {
        return this.source.nioBuffer(a0, a1);
    }

    @Override
    public int nioBufferCount() {
        return this.source.nioBufferCount();
    }

    @Override
    public ByteBuffer[] nioBuffers() {
        return this.source.nioBuffers();
    }

    @Override
    public ByteBuffer[] nioBuffers(int a0, int a1) {
        return this.source.nioBuffers(a0, a1);
    }

    @Override
    public ByteOrder order() {
        return this.source.order();
    }

    @Override
    public ByteBuf order(ByteOrder a0) {
        ByteBuf result = this.source.order(a0);
        return result == this.source ? this : result;
    }

    @Override
    public boolean readBoolean() {
        return this.source.readBoolean();
    }

    @Override
    public byte readByte() {
        return this.source.readByte();
    }

    @Override
    public ByteBuf readBytes(byte[] a0, int a1, int a2) {
        ByteBuf result = this.source.readBytes(a0, a1, a2);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf readBytes(byte[] a0) {
        ByteBuf result = this.source.readBytes(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf readBytes(ByteBuf a0, int a1, int a2) {
        ByteBuf result = this.source.readBytes(a0, a1, a2);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf readBytes(ByteBuf a0, int a1) {
        ByteBuf result = this.source.readBytes(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf readBytes(ByteBuf a0) {
        ByteBuf result = this.source.readBytes(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf readBytes(OutputStream a0, int a1) throws IOException {
        ByteBuf result = this.source.readBytes(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf readBytes(ByteBuffer a0) {
        ByteBuf result = this.source.readBytes(a0);
        return result == this.source ? this : result;
    }

    @Override
    public int readBytes(FileChannel a0, long a1, int a2) throws IOException {
        return this.source.readBytes(a0, a1, a2);
    }

    @Override
    public ByteBuf readBytes(int a0) {
        ByteBuf result = this.source.readBytes(a0);
        return result == this.source ? this : result;
    }

    @Override
    public int readBytes(GatheringByteChannel a0, int a1) throws IOException {
        return this.source.readBytes(a0, a1);
    }

    @Override
    public char readChar() {
        return this.source.readChar();
    }

    @Override
    public CharSequence readCharSequence(int a0, Charset a1) {
        return this.source.readCharSequence(a0, a1);
    }

    @Override
    public double readDouble() {
        return this.source.readDouble();
    }

    @Override
    public float readFloat() {
        return this.source.readFloat();
    }

    @Override
    public int readInt() {
        return this.source.readInt();
    }

    @Override
    public int readIntLE() {
        return this.source.readIntLE();
    }

    @Override
    public long readLong() {
        return this.source.readLong();
    }

    @Override
    public long readLongLE() {
        return this.source.readLongLE();
    }

    @Override
    public int readMedium() {
        return this.source.readMedium();
    }

    @Override
    public int readMediumLE() {
        return this.source.readMediumLE();
    }

    @Override
    public ByteBuf readRetainedSlice(int a0) {
        ByteBuf result = this.source.readRetainedSlice(a0);
        return result == this.source ? this : result;
    }

    @Override
    public short readShort() {
        return this.source.readShort();
    }

    @Override
    public short readShortLE() {
        return this.source.readShortLE();
    }

    @Override
    public ByteBuf readSlice(int a0) {
        ByteBuf result = this.source.readSlice(a0);
        return result == this.source ? this : result;
    }

    @Override
    public short readUnsignedByte() {
        return this.source.readUnsignedByte();
    }

    @Override
    public long readUnsignedInt() {
        return this.source.readUnsignedInt();
    }

    @Override
    public long readUnsignedIntLE() {
        return this.source.readUnsignedIntLE();
    }

    @Override
    public int readUnsignedMedium() {
        return this.source.readUnsignedMedium();
    }

    @Override
    public int readUnsignedMediumLE() {
        return this.source.readUnsignedMediumLE();
    }

    @Override
    public int readUnsignedShort() {
        return this.source.readUnsignedShort();
    }

    @Override
    public int readUnsignedShortLE() {
        return this.source.readUnsignedShortLE();
    }

    @Override
    public int readableBytes() {
        return this.source.readableBytes();
    }

    @Override
    public int readerIndex() {
        return this.source.readerIndex();
    }

    @Override
    public ByteBuf readerIndex(int a0) {
        ByteBuf result = this.source.readerIndex(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf resetReaderIndex() {
        ByteBuf result = this.source.resetReaderIndex();
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf resetWriterIndex() {
        ByteBuf result = this.source.resetWriterIndex();
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf retain() {
        ByteBuf result = this.source.retain();
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf retain(int a0) {
        ByteBuf result = this.source.retain(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf retainedDuplicate() {
        ByteBuf result = this.source.retainedDuplicate();
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf retainedSlice() {
        ByteBuf result = this.source.retainedSlice();
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf retainedSlice(int a0, int a1) {
        ByteBuf result = this.source.retainedSlice(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf setBoolean(int a0, boolean a1) {
        ByteBuf result = this.source.setBoolean(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf setByte(int a0, int a1) {
        ByteBuf result = this.source.setByte(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf setBytes(int a0, byte[] a1, int a2, int a3) {
        ByteBuf result = this.source.setBytes(a0, a1, a2, a3);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf setBytes(int a0, byte[] a1) {
        ByteBuf result = this.source.setBytes(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf setBytes(int a0, ByteBuf a1, int a2, int a3) {
        ByteBuf result = this.source.setBytes(a0, a1, a2, a3);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf setBytes(int a0, ByteBuf a1, int a2) {
        ByteBuf result = this.source.setBytes(a0, a1, a2);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf setBytes(int a0, ByteBuf a1) {
        ByteBuf result = this.source.setBytes(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public int setBytes(int a0, InputStream a1, int a2) throws IOException {
        return this.source.setBytes(a0, a1, a2);
    }

    @Override
    public ByteBuf setBytes(int a0, ByteBuffer a1) {
        ByteBuf result = this.source.setBytes(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public int setBytes(int a0, FileChannel a1, long a2, int a3) throws IOException {
        return this.source.setBytes(a0, a1, a2, a3);
    }

    @Override
    public int setBytes(int a0, ScatteringByteChannel a1, int a2) throws IOException {
        return this.source.setBytes(a0, a1, a2);
    }

    @Override
    public ByteBuf setChar(int a0, int a1) {
        ByteBuf result = this.source.setChar(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public int setCharSequence(int a0, CharSequence a1, Charset a2) {
        return this.source.setCharSequence(a0, a1, a2);
    }

    @Override
    public ByteBuf setDouble(int a0, double a1) {
        ByteBuf result = this.source.setDouble(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf setFloat(int a0, float a1) {
        ByteBuf result = this.source.setFloat(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf setIndex(int a0, int a1) {
        ByteBuf result = this.source.setIndex(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf setInt(int a0, int a1) {
        ByteBuf result = this.source.setInt(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf setIntLE(int a0, int a1) {
        ByteBuf result = this.source.setIntLE(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf setLong(int a0, long a1) {
        ByteBuf result = this.source.setLong(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf setLongLE(int a0, long a1) {
        ByteBuf result = this.source.setLongLE(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf setMedium(int a0, int a1) {
        ByteBuf result = this.source.setMedium(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf setMediumLE(int a0, int a1) {
        ByteBuf result = this.source.setMediumLE(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf setShort(int a0, int a1) {
        ByteBuf result = this.source.setShort(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf setShortLE(int a0, int a1) {
        ByteBuf result = this.source.setShortLE(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf setZero(int a0, int a1) {
        ByteBuf result = this.source.setZero(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf skipBytes(int a0) {
        ByteBuf result = this.source.skipBytes(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf slice() {
        ByteBuf result = this.source.slice();
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf slice(int a0, int a1) {
        ByteBuf result = this.source.slice(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public String toString() {
        return this.source.toString();
    }

    @Override
    public String toString(Charset a0) {
        return this.source.toString(a0);
    }

    @Override
    public String toString(int a0, int a1, Charset a2) {
        return this.source.toString(a0, a1, a2);
    }

    @Override
    public ByteBuf touch() {
        ByteBuf result = this.source.touch();
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf touch(Object a0) {
        ByteBuf result = this.source.touch(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf unwrap() {
        ByteBuf result = this.source.unwrap();
        return result == this.source ? this : result;
    }

    @Override
    public int writableBytes() {
        return this.source.writableBytes();
    }

    @Override
    public ByteBuf writeBoolean(boolean a0) {
        ByteBuf result = this.source.writeBoolean(a0);
        return result == this.source ? this : result;
    }

    /**
     * This and the other delegated methods that give back a buffer are declared to return ByteBuf,
     * while the game's FriendlyByteBuf declares them to return FriendlyByteBuf, so a chain that
     * calls a helper such as writeVarInt after one of them compiles against the game but not
     * against this stub.
     */
    @Override
    public ByteBuf writeByte(int a0) {
        ByteBuf result = this.source.writeByte(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf writeBytes(byte[] a0, int a1, int a2) {
        ByteBuf result = this.source.writeBytes(a0, a1, a2);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf writeBytes(byte[] a0) {
        ByteBuf result = this.source.writeBytes(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf writeBytes(ByteBuf a0, int a1, int a2) {
        ByteBuf result = this.source.writeBytes(a0, a1, a2);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf writeBytes(ByteBuf a0, int a1) {
        ByteBuf result = this.source.writeBytes(a0, a1);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf writeBytes(ByteBuf a0) {
        ByteBuf result = this.source.writeBytes(a0);
        return result == this.source ? this : result;
    }

    @Override
    public int writeBytes(InputStream a0, int a1) throws IOException {
        return this.source.writeBytes(a0, a1);
    }

    @Override
    public ByteBuf writeBytes(ByteBuffer a0) {
        ByteBuf result = this.source.writeBytes(a0);
        return result == this.source ? this : result;
    }

    @Override
    public int writeBytes(FileChannel a0, long a1, int a2) throws IOException {
        return this.source.writeBytes(a0, a1, a2);
    }

    @Override
    public int writeBytes(ScatteringByteChannel a0, int a1) throws IOException {
        return this.source.writeBytes(a0, a1);
    }

    @Override
    public ByteBuf writeChar(int a0) {
        ByteBuf result = this.source.writeChar(a0);
        return result == this.source ? this : result;
    }

    @Override
    public int writeCharSequence(CharSequence a0, Charset a1) {
        return this.source.writeCharSequence(a0, a1);
    }

    @Override
    public ByteBuf writeDouble(double a0) {
        ByteBuf result = this.source.writeDouble(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf writeFloat(float a0) {
        ByteBuf result = this.source.writeFloat(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf writeInt(int a0) {
        ByteBuf result = this.source.writeInt(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf writeIntLE(int a0) {
        ByteBuf result = this.source.writeIntLE(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf writeLong(long a0) {
        ByteBuf result = this.source.writeLong(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf writeLongLE(long a0) {
        ByteBuf result = this.source.writeLongLE(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf writeMedium(int a0) {
        ByteBuf result = this.source.writeMedium(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf writeMediumLE(int a0) {
        ByteBuf result = this.source.writeMediumLE(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf writeShort(int a0) {
        ByteBuf result = this.source.writeShort(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf writeShortLE(int a0) {
        ByteBuf result = this.source.writeShortLE(a0);
        return result == this.source ? this : result;
    }

    @Override
    public ByteBuf writeZero(int a0) {
        ByteBuf result = this.source.writeZero(a0);
        return result == this.source ? this : result;
    }

    @Override
    public int writerIndex() {
        return this.source.writerIndex();
    }

    @Override
    public ByteBuf writerIndex(int a0) {
        ByteBuf result = this.source.writerIndex(a0);
        return result == this.source ? this : result;
    }
}
