// Stand-in for the game's packed int array (net.minecraft.util.SimpleBitStorage): only what the mod calls.
package net.minecraft.util;

/**
 * A fixed number of unsigned values of {@code bits} bits each, packed into longs. Values never
 * straddle two longs: each long holds {@code 64 / bits} values, lowest bits first.
 */
public final class SimpleBitStorage {
    private final long[] data;
    private final int bits;
    private final long mask;
    private final int size;
    private final int valuesPerLong;

    public SimpleBitStorage(int bits, int size) {
        this(bits, size, (long[]) null);
    }

    /** Wraps existing packed data, which must have exactly the length the size needs. */
    public SimpleBitStorage(int bits, int size, long[] data) {
        if (bits < 1 || bits > 32) {
            throw new IllegalArgumentException("Bits per value must be 1 to 32, got " + bits);
        }
        if (size < 0) {
            throw new IllegalArgumentException("Negative size " + size);
        }
        this.bits = bits;
        this.size = size;
        this.mask = (1L << bits) - 1L;
        this.valuesPerLong = 64 / bits;
        int length = (size + valuesPerLong - 1) / valuesPerLong;
        if (data == null) {
            this.data = new long[length];
        } else {
            if (data.length != length) {
                throw new IllegalArgumentException("Invalid length given for storage, got: " + data.length
                        + " but expected: " + length);
            }
            this.data = data;
        }
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index " + index + " outside 0.." + (size - 1));
        }
    }

    public int get(int index) {
        checkIndex(index);
        int cell = index / valuesPerLong;
        int shift = (index - cell * valuesPerLong) * bits;
        return (int) (data[cell] >> shift & mask);
    }

    public void set(int index, int value) {
        checkIndex(index);
        if (value < 0 || value > mask) {
            throw new IllegalArgumentException("Value " + value + " does not fit in " + bits + " bits");
        }
        int cell = index / valuesPerLong;
        int shift = (index - cell * valuesPerLong) * bits;
        data[cell] = data[cell] & ~(mask << shift) | ((long) value & mask) << shift;
    }

    /** The packed longs (not a copy). */
    public long[] getRaw() {
        return data;
    }

    public int getBits() {
        return bits;
    }

    public int getSize() {
        return size;
    }
}
