// Stand-in for the game's concrete submit collector (net.minecraft.client.renderer): a recorder of what was submitted.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Records every submit as a {@link Node}, in order, so a test can check what a renderer emitted.
 * Custom geometry is written at once into the node's vertex list, each vertex already transformed
 * by the matrix it was added with. Nothing is drawn.
 */
public class RecordingSubmitNodeCollector implements SubmitNodeCollector {
    private final List<Node> nodes = new ArrayList<>();

    /** The recorded nodes, oldest first. */
    public List<Node> nodes() {
        return Collections.unmodifiableList(nodes);
    }

    /** The recorded nodes of one kind, oldest first. */
    public List<Node> nodes(Kind kind) {
        List<Node> found = new ArrayList<>();
        for (Node node : nodes) {
            if (node.kind() == kind) {
                found.add(node);
            }
        }
        return found;
    }

    public void clear() {
        nodes.clear();
    }

    @Override
    public void submitCustomGeometry(PoseStack pose, RenderType renderType, CustomGeometryRenderer renderer) {
        List<Vertex> vertices = new ArrayList<>();
        PoseStack.Pose copy = pose.last().copy();
        renderer.render(copy, new Recorder(vertices));
        nodes.add(new Node(Kind.CUSTOM_GEOMETRY, renderType, new Matrix4f(copy.pose()), 0xFFFFFFFF, 0, 0, 0,
                null, null, null, null, 0.0F, Collections.unmodifiableList(vertices)));
    }

    @Override
    public void submitBlockModel(PoseStack pose, RenderType renderType, BlockState state, int color, int light,
            int overlay, int outlineColor) {
        nodes.add(new Node(Kind.BLOCK_MODEL, renderType, new Matrix4f(pose.last().pose()), color, light, overlay,
                outlineColor, state, null, null, null, 0.0F, List.of()));
    }

    @Override
    public void submitItem(PoseStack pose, RenderType renderType, ItemStack stack, ItemDisplayContext displayContext,
            int color, int light, int overlay, int outlineColor) {
        nodes.add(new Node(Kind.ITEM, renderType, new Matrix4f(pose.last().pose()), color, light, overlay,
                outlineColor, null, stack.copy(), displayContext, null, 0.0F, List.of()));
    }

    @Override
    public void submitModel(PoseStack pose, RenderType renderType, EntityRenderState state, int color, int light,
            int overlay, int outlineColor) {
        nodes.add(new Node(Kind.MODEL, renderType, new Matrix4f(pose.last().pose()), color, light, overlay,
                outlineColor, null, null, null, state, 0.0F, List.of()));
    }

    @Override
    public void submitShadow(PoseStack pose, float radius) {
        nodes.add(new Node(Kind.SHADOW, null, new Matrix4f(pose.last().pose()), 0xFFFFFFFF, 0, 0, 0,
                null, null, null, null, radius, List.of()));
    }

    /** What a node is. */
    public enum Kind {
        CUSTOM_GEOMETRY,
        BLOCK_MODEL,
        ITEM,
        MODEL,
        SHADOW
    }

    /**
     * One submit: its kind, render type (null for shadows), a copy of the pose matrix, ARGB colour,
     * packed light and overlay, outline colour, and what was drawn (block state, item stack copy and
     * display context, entity render state, shadow radius or custom-geometry vertices).
     */
    public record Node(
            Kind kind,
            @Nullable RenderType renderType,
            Matrix4f pose,
            int color,
            int light,
            int overlay,
            int outlineColor,
            @Nullable BlockState blockState,
            @Nullable ItemStack item,
            @Nullable ItemDisplayContext displayContext,
            @Nullable EntityRenderState entityState,
            float shadowRadius,
            List<Vertex> vertices
    ) {
        /** Where the pose puts the local origin. */
        public Vector3f origin() {
            return pose.transformPosition(new Vector3f());
        }
    }

    /** One custom-geometry vertex: transformed position, texture coordinates and colour (0-255). */
    public record Vertex(float x, float y, float z, float u, float v, int red, int green, int blue, int alpha) {
        /** The colour as packed ARGB. */
        public int argb() {
            return alpha << 24 | red << 16 | green << 8 | blue;
        }
    }

    /** Collects vertices; each setter fills in the vertex most recently added. */
    private static final class Recorder implements VertexConsumer {
        private final List<Vertex> vertices;

        Recorder(List<Vertex> vertices) {
            this.vertices = vertices;
        }

        private Vertex current() {
            if (vertices.isEmpty()) {
                throw new IllegalStateException("No vertex started");
            }
            return vertices.getLast();
        }

        private void replace(Vertex vertex) {
            vertices.set(vertices.size() - 1, vertex);
        }

        @Override
        public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
            Vector3f at = pose.transformPosition(x, y, z, new Vector3f());
            vertices.add(new Vertex(at.x, at.y, at.z, 0.0F, 0.0F, 255, 255, 255, 255));
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            Vertex v = current();
            replace(new Vertex(v.x(), v.y(), v.z(), v.u(), v.v(), red, green, blue, alpha));
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            Vertex c = current();
            replace(new Vertex(c.x(), c.y(), c.z(), u, v, c.red(), c.green(), c.blue(), c.alpha()));
            return this;
        }
    }
}
