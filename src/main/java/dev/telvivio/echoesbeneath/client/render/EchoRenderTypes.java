/*
 * Holds one render type for echo texel quads; as a static field it is built once when the class
 * initializes and is shared by every caller.
 */
package dev.telvivio.echoesbeneath.client.render;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;

public final class EchoRenderTypes {
    private EchoRenderTypes() {
    }

    // Texel quads drawn through the debug quad pipeline, sorted when uploaded.
    public static final RenderType ECHO_TEXELS = RenderType.create(
            "echoes_beneath_texels",
            RenderSetup.builder(RenderPipelines.DEBUG_QUADS)
                    .sortOnUpload()
                    .createRenderSetup());
}
