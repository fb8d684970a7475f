package dev.telvivio.echoesbeneath.client.wave;

import net.minecraft.sounds.SoundSource;

/**
 * The wave's colour, derived per call and never stored.
 *
 * <p>Two family indices ({@value #PALETTE_SCULK}, {@value #PALETTE_AMETHYST}): hostile sounds use the
 * amethyst family, everything else the sculk family.
 *
 * <p>Alpha values are quantised to {@value #ALPHA_STEPS} even steps.
 */
public final class EchoWavePalette {
    /** Family index of the sculk ramp. */
    public static final int PALETTE_SCULK = 0;

    /** Family index of the hostile ramp. */
    public static final int PALETTE_AMETHYST = 1;

    /** Depth at or below which a point counts as the shell's front. */
    public static final float FRONT_DEPTH = 0.06F;

    /**
     * Index 0 is sculk and 1 is amethyst. All colour tables need the same family count, because
     * clampPaletteIndex bounds every lookup by OUTLINE_COLOURS.length.
     */
    private static final int[] OUTLINE_COLOURS = {0xD9F6F6, 0xF2DFFF};
    private static final int[] GLOW_COLOURS = {0x29DFEB, 0xCFA0F3};
    private static final int[] EMBER_COLOURS = {0x009295, 0x8D6ACC};

    /** One body ramp per family, from the front to the trailing edge. */
    private static final int[][] BODY_STOPS = {
            {0x052A32, 0x0B212A, 0x111B21, 0x0D1217},
            {0x241A3C, 0x1D1530, 0x161024, 0x0F0B18}
    };

    /**
     * Peak opacities, before fade and banding. After quantise, full fade gives outline 225 → 204,
     * body 165 → 153, glow 240 → 255 and local 125 → 102.
     */
    private static final int OUTLINE_ALPHA = 0xE1;
    private static final int BODY_ALPHA = 0xA5;

    /** Peak opacity of the glow thread. */
    private static final int GLOW_ALPHA = 0xF0;

    /** Shade bands across the body and its front. */
    private static final int ALPHA_STEPS = 5;

    /** Peak opacity of the local reveal, dimmer than the body's {@value #BODY_ALPHA}. */
    private static final int LOCAL_ALPHA = 0x7D;

    /** Depth of the local reveal, as a fraction of the shell's full range. */
    public static final float LOCAL_DEPTH = 0.40F;

    private EchoWavePalette() {
    }

    /**
     * Returns the family used for a captured sound.
     *
     * @param source the category the recorder wrote.
     * @return {@link #PALETTE_AMETHYST} for hostile sources and {@link #PALETTE_SCULK} otherwise.
     */
    public static int paletteFor(SoundSource source) {
        // Only HOSTILE maps to amethyst. Every other category, including new ones, maps to sculk.
        return source == SoundSource.HOSTILE ? PALETTE_AMETHYST : PALETTE_SCULK;
    }

    /**
     * Returns whether a point is close enough to the shell's front.
     *
     * @param depth the point's depth from the shell's front, in [0, 1].
     * @return true where the depth is at most {@link #FRONT_DEPTH}.
     */
    public static boolean isFront(float depth) {
        return depth <= FRONT_DEPTH;
    }

    /**
     * Returns the outline colour at this fade.
     *
     * @param paletteIndex colour family index.
     * @param fade overall fade from {@link EchoWave#fadeAt}, in [0, 1].
     * @return ARGB.
     */
    public static int outlineColour(int paletteIndex, float fade) {
        int alpha = quantise(OUTLINE_ALPHA * Math.clamp(fade, 0.0F, 1.0F));
        // The tables hold RGB in the low 24 bits, and the alpha fills the top byte.
        return (alpha << 24) | OUTLINE_COLOURS[clampPaletteIndex(paletteIndex)];
    }

    /**
     * Returns the glow thread's colour.
     *
     * @param paletteIndex colour family index.
     * @param fade overall fade, in [0, 1].
     * @param ember whether to use the ember colours instead of the glow colours.
     * @return ARGB.
     */
    public static int glowColour(int paletteIndex, float fade, boolean ember) {
        int alpha = quantise(GLOW_ALPHA * Math.clamp(fade, 0.0F, 1.0F));
        int[] colours = ember ? EMBER_COLOURS : GLOW_COLOURS;
        return (alpha << 24) | colours[clampPaletteIndex(paletteIndex)];
    }

    /**
     * Returns the near-field colour at a point that is not necessarily on the front shell.
     *
     * @param paletteIndex colour family index.
     * @param proximity nearness of the wave to this point, in [0, 1].
     * @param fade overall fade, in [0, 1].
     * @return ARGB.
     */
    public static int localColour(int paletteIndex, float proximity, float fade) {
        int[] stops = BODY_STOPS[clampPaletteIndex(paletteIndex)];
        float near = Math.clamp(proximity, 0.0F, 1.0F);
        // Near 1 picks the front stop and near 0 the last one. The min guards index 4 when near is
        // 0. For example, near 0.6 gives (int)(0.4 × 4) = 1.
        int stop = Math.min(stops.length - 1, (int) ((1.0F - near) * stops.length));

        int alpha = quantise(LOCAL_ALPHA * near * Math.clamp(fade, 0.0F, 1.0F));
        return (alpha << 24) | stops[stop];
    }

    /**
     * Returns the body colour at a depth and fade.
     *
     * @param paletteIndex colour family index.
     * @param depth position in the wave: 0 at the front, 1 at the trailing edge.
     * @param fade overall fade from {@link EchoWave#fadeAt}, in [0, 1].
     * @return ARGB.
     */
    public static int colorAt(int paletteIndex, float depth, float fade) {
        int[] stops = BODY_STOPS[clampPaletteIndex(paletteIndex)];
        // A depthOf result of -1 would clamp to 0 and draw as the front at full body alpha, so it
        // must be filtered out before calling.
        float clampedDepth = Math.clamp(depth, 0.0F, 1.0F);

        // Steps through the ramp from the front toward the trailing edge.
        int stop = Math.min(stops.length - 1, (int) (clampedDepth * stops.length));

        // Opacity thins toward the trailing edge.
        float remaining = 1.0F - clampedDepth;
        // Depth 0.5 at full fade gives 165 × 0.5 = 82.5, which bands to 102.
        int alpha = quantise(BODY_ALPHA * remaining * Math.clamp(fade, 0.0F, 1.0F));
        return (alpha << 24) | stops[stop];
    }

    private static int clampPaletteIndex(int paletteIndex) {
        // An out-of-range index falls back to the nearest family instead of throwing.
        return Math.clamp(paletteIndex, 0, OUTLINE_COLOURS.length - 1);
    }

    /**
     * Rounds a continuous opacity to the nearest of a few even steps.
     *
     * @param raw opacity from 0 to 255.
     * @return the same alpha at banded precision.
     */
    private static int quantise(float raw) {
        // Maps the opacity to a step from 0 to 5. Raw 82.5 is 0.32 × 5 = 1.62, which rounds to
        // step 2.
        int step = Math.round(Math.clamp(raw / 255.0F, 0.0F, 1.0F) * ALPHA_STEPS);
        // Steps 0 to 5 give alphas 0, 51, 102, 153, 204 and 255.
        return Math.round(255.0F * step / ALPHA_STEPS);
    }
}
