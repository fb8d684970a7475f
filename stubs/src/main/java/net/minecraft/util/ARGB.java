// Stand-in for the game's colour helpers (net.minecraft.util.ARGB): only what the mod calls.
package net.minecraft.util;

/** Packed ARGB colours. */
public final class ARGB {
    private ARGB() {
    }

    /** White at the given alpha, 0 to 1. */
    public static int white(float alpha) {
        return Math.round(Mth.clamp(alpha, 0.0F, 1.0F) * 255.0F) << 24 | 0xFFFFFF;
    }
}
