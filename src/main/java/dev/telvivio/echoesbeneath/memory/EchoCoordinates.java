package dev.telvivio.echoesbeneath.memory;

import net.minecraft.core.BlockPos;

/**
 * The quantization policy shared by every part of the glass echo.
 *
 * <p>Positions and rotations are quantized into fixed-point integers, so every stored field is an
 * integer with an explicit bit width.</p>
 *
 * <ul>
 *   <li>Block-grid coordinates are packed, nine bits per axis relative to the record center, into
 *       one {@code int}.</li>
 *   <li>Sub-block positions are stored at {@link #POSITION_QUANTIZATION} fixed-point.</li>
 *   <li>Rotations are stored in {@link #ROTATION_QUANTIZATION} steps per full turn.</li>
 * </ul>
 */
public final class EchoCoordinates {

    /** Bits used per relative axis inside {@link #packRelative}. */
    public static final int COORDINATE_BITS = 9;

    /** Mask selecting one relative axis from a packed coordinate. */
    public static final int COORDINATE_MASK = (1 << COORDINATE_BITS) - 1;

    /** Bias added to relative coordinates so negative values survive the mask. */
    public static final int COORDINATE_BIAS = 1 << (COORDINATE_BITS - 1);

    /** Fixed-point units per block for sub-block positions. 256 gives 1/256-block precision. */
    public static final int POSITION_QUANTIZATION = 256;

    /** Units per full turn for quantized rotations. */
    public static final int ROTATION_QUANTIZATION = 256;

    private static final float DEGREES_IN_TURN = 360.0f;

    private EchoCoordinates() {
    }

    /**
     * Packs three relative coordinates into a single integer, nine bits per axis, biased so that
     * positive and negative offsets in the range -256 to 255 coexist.
     */
    public static int packRelative(int dx, int dy, int dz) {
        // Example: bias 256 and mask 511, so dx = -1 stores 255 in bits 0-8 and dy = 0 stores 256
        // in bits 9-17. Only bits 0-26 are used, so the result is never negative. Values outside
        // -256..255 wrap silently, so check fitsInPackedRange before packing.
        return ((dx + COORDINATE_BIAS) & COORDINATE_MASK)
            | (((dy + COORDINATE_BIAS) & COORDINATE_MASK) << COORDINATE_BITS)
            | (((dz + COORDINATE_BIAS) & COORDINATE_MASK) << (COORDINATE_BITS * 2));
    }

    public static int unpackX(int packed) {
        return (packed & COORDINATE_MASK) - COORDINATE_BIAS;
    }

    public static int unpackY(int packed) {
        // Masking after the shift drops the higher axes, so each axis unpacks independently.
        return ((packed >> COORDINATE_BITS) & COORDINATE_MASK) - COORDINATE_BIAS;
    }

    public static int unpackZ(int packed) {
        return ((packed >> (COORDINATE_BITS * 2)) & COORDINATE_MASK) - COORDINATE_BIAS;
    }

    /** Whether a relative offset can be stored by {@link #packRelative}. */
    public static boolean fitsInPackedRange(int value) {
        // The range is asymmetric: -256 fits but 256 does not.
        return value >= -COORDINATE_BIAS && value < COORDINATE_BIAS;
    }

    /** Quantizes a sub-block offset from a record center into fixed-point units. */
    public static int quantizePosition(double relativeOffset) {
        // Example: an offset of 0.5 blocks becomes 128 units. Math.round(double) returns a long,
        // which the cast narrows to an int.
        return (int) Math.round(relativeOffset * POSITION_QUANTIZATION);
    }

    public static double dequantizePosition(int quantized) {
        return (double) quantized / POSITION_QUANTIZATION;
    }

    /** Quantizes a rotation in degrees into fixed-point turn units. */
    public static int quantizeRotation(float degrees) {
        // Example: 90 degrees becomes 64 units, so one unit is 1.40625 degrees. Angles are not
        // wrapped: 450 becomes 320, and -90 becomes -64.
        return Math.round((degrees / DEGREES_IN_TURN) * ROTATION_QUANTIZATION);
    }

    public static float dequantizeRotation(int quantized) {
        // Example: 64 units becomes 90.0 degrees. The round trip loses anything finer than one
        // unit.
        return ((float) quantized / ROTATION_QUANTIZATION) * DEGREES_IN_TURN;
    }

    /** Resolves a world position from a record center and relative coordinates. */
    public static BlockPos relativeTo(BlockPos center, int dx, int dy, int dz) {
        return center.offset(dx, dy, dz);
    }
}
