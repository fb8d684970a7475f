/*
 * Wraps a SubmitNodeCollector and forwards block, item, entity-model and custom-geometry
 * submissions in one EchoSilhouetteLook's render type. The caller's render type and light are
 * ignored, overlays become NO_OVERLAY, and outline colours pass through unchanged. Colours go
 * through look.tint. Custom geometry has no single colour to replace, so its renderer writes into
 * a Tinted consumer that tints each vertex as it is written. Shadow submissions stop here.
 */
package dev.telvivio.echoesbeneath.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

/**
 * Hands everything submitted through it on to another collector in an echo's silhouette look
 * ({@link EchoSilhouetteLook}). Blocks, items and entity models take the look's render type,
 * tint and light, and lose any hurt overlay. Custom geometry is tinted vertex by vertex. Shadows
 * are dropped, since a memory casts none.
 */
public final class EchoSilhouetteCollector implements SubmitNodeCollector {
    /**
     * Receives every submission after it has been rewritten.
     */
    private final SubmitNodeCollector target;
    /**
     * Shared by every forwarded submission and by each Tinted consumer created here.
     */
    private final EchoSilhouetteLook look;

    public EchoSilhouetteCollector(SubmitNodeCollector target, EchoSilhouetteLook look) {
        this.target = target;
        this.look = look;
    }

    @Override
    public void submitCustomGeometry(PoseStack pose, RenderType renderType, CustomGeometryRenderer renderer) {
        // The caller's renderType is discarded. A fresh Tinted wraps the consumer on each render
        // call, so every vertex the renderer writes passes through the tint.
        target.submitCustomGeometry(pose, look.renderType(),
                (entry, consumer) -> renderer.render(entry, new Tinted(consumer)));
    }

    @Override
    public void submitBlockModel(PoseStack pose, RenderType renderType, BlockState state, int color, int light,
            int overlay, int outlineColor) {
        // tint multiplies the caller's colour by the look's. For example, white 0xFFFFFFFF comes
        // out as the look's colour exactly, and lower channels darken it. The light is replaced by
        // the look's fixed glow.
        target.submitBlockModel(pose, look.renderType(), state, look.tint(color), look.light(),
                OverlayTexture.NO_OVERLAY, outlineColor);
    }

    @Override
    public void submitItem(PoseStack pose, RenderType renderType, ItemStack stack, ItemDisplayContext displayContext,
            int color, int light, int overlay, int outlineColor) {
        // Same rewrite as for blocks: the look's type, tinted colour, the look's light, and no
        // overlay.
        target.submitItem(pose, look.renderType(), stack, displayContext, look.tint(color), look.light(),
                OverlayTexture.NO_OVERLAY, outlineColor);
    }

    @Override
    public void submitModel(PoseStack pose, RenderType renderType, EntityRenderState state, int color, int light,
            int overlay, int outlineColor) {
        // Entity models get the same rewrite, so a puppet loses its own lighting and hurt overlay.
        target.submitModel(pose, look.renderType(), state, look.tint(color), look.light(),
                OverlayTexture.NO_OVERLAY, outlineColor);
    }

    @Override
    public void submitShadow(PoseStack pose, float radius) {
        // Dropped: a silhouette casts no shadow.
    }

    /** Passes vertices through, multiplying each colour by the look's. */
    private final class Tinted implements VertexConsumer {
        private final VertexConsumer inner;

        private Tinted(VertexConsumer inner) {
            this.inner = inner;
        }

        @Override
        public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
            // Returning this rather than inner's result keeps a chained setColor going through the
            // tint.
            inner.addVertex(pose, x, y, z);
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            // The four channels are repacked as ARGB for look.tint, then split again. Alpha is
            // read with >>>, so a high alpha stays in 0..255 instead of going negative.
            int tinted = look.tint(alpha << 24 | red << 16 | green << 8 | blue);
            inner.setColor(tinted >> 16 & 0xFF, tinted >> 8 & 0xFF, tinted & 0xFF, tinted >>> 24);
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            // UVs pass through unchanged.
            inner.setUv(u, v);
            return this;
        }
    }
}
