package dev.telvivio.echoesbeneath.client.render;

import dev.telvivio.echoesbeneath.client.wave.EchoWavePalette;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.LightCoordsUtil;

/**
 * The look of an echo's silhouettes for one frame. Everything submitted through an
 * {@link EchoSilhouetteCollector} is drawn as a flat sculk tint in {@link EchoRenderTypes#ECHO_TEXELS},
 * lit only by its own glow. Remembered blocks take the deep ember colour and puppets the pale
 * outline colour, so figures stand out from the blocks around them.
 *
 * <p>Opacity follows the reveal and the darkness presence and is banded through
 * {@link EchoWavePalette}, so a faint enough echo bands to alpha 0 and is invisible.
 */
public final class EchoSilhouetteLook {
    /** Share of the full strength kept at vision 0, so an unupgraded lens still shows echoes faintly. */
    private static final float FAINTEST = 0.4F;

    /**
     * Blocks are drawn at this share of the ember's peak opacity: there are many of them, and they
     * should not hide the puppets moving among them.
     */
    private static final float BLOCK_SHARE = 0.6F;

    /** The silhouette's own glow: emissive block light, and no sky light inside the darkness. */
    private static final int LIGHT = LightCoordsUtil.pack(EchoDarkness.EMISSIVE_TEXEL, 0);

    /** Packed ARGB; its alpha is 0 when nothing would show. */
    private final int colour;

    private EchoSilhouetteLook(int colour) {
        this.colour = colour;
    }

    /** The look of remembered blocks: ember teal, at most {@value #BLOCK_SHARE} of its peak opacity. */
    public static EchoSilhouetteLook forBlocks(float reveal, float presence) {
        return new EchoSilhouetteLook(EchoWavePalette.glowColour(EchoWavePalette.PALETTE_SCULK,
                strength(reveal, presence) * BLOCK_SHARE, true));
    }

    /** The look of entity puppets: the pale outline colour, up to its full peak opacity. */
    public static EchoSilhouetteLook forEntity(float reveal, float presence) {
        return new EchoSilhouetteLook(EchoWavePalette.outlineColour(EchoWavePalette.PALETTE_SCULK,
                strength(reveal, presence)));
    }

    /**
     * How strongly the echo shows, in [0, 1]: the presence times a share that rises from
     * {@value #FAINTEST} at reveal 0 to 1 at reveal 1. For example, reveal 0.5 and presence 1 give
     * 0.7. Both inputs are clamped, since the reveal is not.
     */
    private static float strength(float reveal, float presence) {
        float shown = FAINTEST + (1.0F - FAINTEST) * Math.clamp(reveal, 0.0F, 1.0F);
        return shown * Math.clamp(presence, 0.0F, 1.0F);
    }

    /** The render type every silhouette is drawn with. */
    public RenderType renderType() {
        return EchoRenderTypes.ECHO_TEXELS;
    }

    /** The silhouette colour, packed ARGB. */
    public int colour() {
        return colour;
    }

    /** The packed light every silhouette is drawn at. */
    public int light() {
        return LIGHT;
    }

    /** True when the banded alpha is 0, so nothing would show. */
    public boolean isInvisible() {
        return colour >>> 24 == 0;
    }

    /**
     * Multiplies a submitted ARGB colour by the silhouette colour, channel by channel. White gives
     * the silhouette colour itself.
     */
    public int tint(int argb) {
        return channel(argb, 24) << 24 | channel(argb, 16) << 16 | channel(argb, 8) << 8 | channel(argb, 0);
    }

    private int channel(int argb, int shift) {
        return Math.round((argb >>> shift & 0xFF) * (colour >>> shift & 0xFF) / 255.0F);
    }
}
