// Stand-in for the game's render-type setup (net.minecraft.client.renderer.rendertype.RenderSetup): only what the mod calls.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/** What a render type draws with: its pipeline and whether its quads are sorted when uploaded. */
public final class RenderSetup {
    private final RenderPipeline pipeline;
    private final boolean sortOnUpload;

    private RenderSetup(RenderPipeline pipeline, boolean sortOnUpload) {
        this.pipeline = pipeline;
        this.sortOnUpload = sortOnUpload;
    }

    public static Builder builder(RenderPipeline pipeline) {
        return new Builder(pipeline);
    }

    public RenderPipeline pipeline() {
        return pipeline;
    }

    public boolean sortOnUpload() {
        return sortOnUpload;
    }

    /** Collects the setup's options. */
    public static final class Builder {
        private final RenderPipeline pipeline;
        private boolean sortOnUpload;

        private Builder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public Builder sortOnUpload() {
            this.sortOnUpload = true;
            return this;
        }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(pipeline, sortOnUpload);
        }
    }
}
