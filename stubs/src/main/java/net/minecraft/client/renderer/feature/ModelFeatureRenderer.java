// Stand-in for the game's model feature renderer (net.minecraft.client.renderer.feature.ModelFeatureRenderer): only what the mod calls.
package net.minecraft.client.renderer.feature;

/** Holder of model-drawing details; the stand-in keeps only the crumbling overlay. */
public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {
    }

    /** The block-breaking crack drawn over a block entity: {@code progress} 0 to 9. */
    public record CrumblingOverlay(int progress) {
    }
}
