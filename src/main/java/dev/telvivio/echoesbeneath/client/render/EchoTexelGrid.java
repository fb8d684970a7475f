package dev.telvivio.echoesbeneath.client.render;

import dev.telvivio.echoesbeneath.client.config.EchoClientConfig;

// The hologram is rendered as texels on a world-aligned grid. Every hash input is a world position,
// so the grid is identical for every echo. The grid size comes from the client config.
public final class EchoTexelGrid {
    public static final int TICKS_PER_ANIMATION_STEP = 3;
    private static final int HASH_X = 73856093;
    private static final int HASH_Y = 19349663;
    private static final int HASH_Z = 83492791;
    private static final int ANIMATION_SALT = 40503;
    /**
     * Maps the 16-bit hash onto 0-1, so glow covers hash 0-2293 and ember covers 2294-4915.
     */
    private static final int HASH_RANGE = 65535;
    private static final float GLOW_SHARE = 0.035F;
    private static final float EMBER_SHARE = 0.075F;

    private EchoTexelGrid() {
    }

    // Texels per block edge: the player's waveDetail setting.
    public static int texelsPerBlock() {
        return EchoClientConfig.values().waveDetail();
    }

    // World-space edge length of one texel.
    public static float texelSize() {
        return 1.0F / texelsPerBlock();
    }

    // Stable per-texel noise in [0, 0xFFFF], keyed by world position and a coarse time step. The
    // final mix folds the high bits down into the kept low bits.
    public static int hash(double worldX, double worldY, double worldZ, int animationStep) {
        // Floor keeps negative positions in the lower cell. At 16 texels, x = -0.1 falls in cell
        // -2 and x = 2.5 in cell 40.
        int cellX = (int) Math.floor(worldX * texelsPerBlock());
        int cellY = (int) Math.floor(worldY * texelsPerBlock());
        int cellZ = (int) Math.floor(worldZ * texelsPerBlock());
        // Products wrap on int overflow, which only scrambles the result further.
        int mixed = (cellX * HASH_X) ^ (cellY * HASH_Y) ^ (cellZ * HASH_Z) ^ (animationStep * ANIMATION_SALT);
        mixed ^= mixed >>> 13;
        return mixed & 0xFFFF;
    }

    // The rare texels that glow.
    public static boolean isGlow(int hash) {
        return share(hash) < GLOW_SHARE;
    }

    // The texels just above the glow share that flicker as embers.
    public static boolean isEmber(int hash) {
        float value = share(hash);
        return value >= GLOW_SHARE && value < EMBER_SHARE;
    }

    private static float share(int hash) {
        return hash / (float) HASH_RANGE;
    }
}
