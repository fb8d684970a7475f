// Stand-in for the game's block position (net.minecraft.core.BlockPos): only what the mod calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.stream.IntStream;

/** An immutable block position; {@link MutableBlockPos} is the reusable variant. */
public class BlockPos extends Vec3i {
    /** Saved as an int array [x, y, z]. */
    public static final Codec<BlockPos> CODEC = Codec.INT_STREAM.comapFlatMap(
            stream -> {
                int[] values = stream.limit(4).toArray();
                if (values.length != 3) {
                    return DataResult.error(() -> "Block position needs 3 ints, got " + values.length);
                }
                return DataResult.success(new BlockPos(values[0], values[1], values[2]));
            },
            pos -> IntStream.of(pos.getX(), pos.getY(), pos.getZ()));

    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1L;
    private static final long Y_MASK = (1L << Y_BITS) - 1L;
    private static final int Z_OFFSET = Y_BITS;
    private static final int X_OFFSET = Y_BITS + XZ_BITS;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** The block containing the point (floors each coordinate). */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** Packs x and z in 26 bits and y in 12 bits (two's complement each). */
    public long asLong() {
        return asLong(getX(), getY(), getZ());
    }

    public static long asLong(int x, int y, int z) {
        return ((x & XZ_MASK) << X_OFFSET) | ((z & XZ_MASK) << Z_OFFSET) | (y & Y_MASK);
    }

    /** Unpacks {@link #asLong()}. */
    public static BlockPos of(long packed) {
        int x = (int) (packed << (64 - X_OFFSET - XZ_BITS) >> (64 - XZ_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        int z = (int) (packed << (64 - Z_OFFSET - XZ_BITS) >> (64 - XZ_BITS));
        return new BlockPos(x, y, z);
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos above() {
        return offset(0, 1, 0);
    }

    public BlockPos below() {
        return offset(0, -1, 0);
    }

    public BlockPos relative(Direction direction) {
        return offset(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    /** An immutable copy (this itself when already immutable). */
    public BlockPos immutable() {
        return this;
    }

    public MutableBlockPos mutable() {
        return new MutableBlockPos(getX(), getY(), getZ());
    }

    /** A position whose coordinates can be changed in place. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPos set(Vec3i other) {
            return set(other.getX(), other.getY(), other.getZ());
        }

        public MutableBlockPos move(Direction direction) {
            return set(getX() + direction.getStepX(), getY() + direction.getStepY(), getZ() + direction.getStepZ());
        }

        @Override
        public BlockPos offset(int dx, int dy, int dz) {
            return new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(getX(), getY(), getZ());
        }
    }
}
