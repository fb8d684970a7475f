// Stand-in for the game's packed light helpers (net.minecraft.util.LightCoordsUtil): only what the mod calls.
package net.minecraft.util;

/**
 * Packed light coordinates: block light (0-15) in bits 4-7 and sky light (0-15) in bits 20-23, so
 * full block and sky light packs to 0xF000F0 (15728880).
 */
public final class LightCoordsUtil {
    private LightCoordsUtil() {
    }

    public static int pack(int blockLight, int skyLight) {
        return (blockLight & 0xF) << 4 | (skyLight & 0xF) << 20;
    }

    /** The block-light level of packed light. */
    public static int block(int packedLight) {
        return packedLight >> 4 & 0xF;
    }

    /** The sky-light level of packed light. */
    public static int sky(int packedLight) {
        return packedLight >> 20 & 0xF;
    }
}
