// Stand-in for the game's pipeline list (net.minecraft.client.renderer.RenderPipelines): only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

/** The named pipelines. Inert: each is only a name. */
public final class RenderPipelines {
    /** Position and colour quads. */
    public static final RenderPipeline DEBUG_QUADS = pipeline("pipeline/debug_quads");
    /** Textured GUI quads. */
    public static final RenderPipeline GUI_TEXTURED = pipeline("pipeline/gui_textured");
    public static final RenderPipeline SOLID_BLOCK = pipeline("pipeline/solid_block");
    public static final RenderPipeline CUTOUT_BLOCK = pipeline("pipeline/cutout_block");
    public static final RenderPipeline ITEM_TRANSLUCENT = pipeline("pipeline/item_translucent");
    public static final RenderPipeline ENTITY_CUTOUT = pipeline("pipeline/entity_cutout");

    private RenderPipelines() {
    }

    private static RenderPipeline pipeline(String path) {
        return new RenderPipeline(Identifier.withDefaultNamespace(path));
    }
}
