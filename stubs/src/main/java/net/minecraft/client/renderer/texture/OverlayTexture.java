// Stand-in for the game's overlay texture coordinates (net.minecraft.client.renderer.texture.OverlayTexture): only what the mod calls.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates (u in the low 16 bits, v in the high 16 bits). */
public final class OverlayTexture {
    /** No hurt or flash overlay: u 0, v 10. */
    public static final int NO_OVERLAY = pack(0, 10);

    private OverlayTexture() {
    }

    public static int pack(int u, int v) {
        return u & 0xFFFF | (v & 0xFFFF) << 16;
    }
}
