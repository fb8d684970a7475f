// Stand-in for the game's standard render types (net.minecraft.client.renderer.rendertype.RenderTypes): what the stand-in renderers use.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.client.renderer.RenderPipelines;

/** The render types the stand-in's block, item and entity renderers submit with. */
public final class RenderTypes {
    public static final RenderType SOLID = RenderType.create("solid",
            RenderSetup.builder(RenderPipelines.SOLID_BLOCK).createRenderSetup());
    public static final RenderType CUTOUT = RenderType.create("cutout",
            RenderSetup.builder(RenderPipelines.CUTOUT_BLOCK).createRenderSetup());
    public static final RenderType ITEM = RenderType.create("item_translucent",
            RenderSetup.builder(RenderPipelines.ITEM_TRANSLUCENT).sortOnUpload().createRenderSetup());
    public static final RenderType ENTITY = RenderType.create("entity_cutout",
            RenderSetup.builder(RenderPipelines.ENTITY_CUTOUT).createRenderSetup());

    private RenderTypes() {
    }
}
