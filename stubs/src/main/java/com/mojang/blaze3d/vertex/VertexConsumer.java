// Stand-in for the game's vertex sink (com.mojang.blaze3d.vertex.VertexConsumer): only what the mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * Receives vertices: {@link #addVertex} starts one, the setters fill in the current vertex.
 */
public interface VertexConsumer {
    /** Starts a vertex at the local point (x, y, z); it is placed by transforming it with {@code pose}. */
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    /** Colour channels 0 to 255. */
    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setUv(float u, float v);
}
