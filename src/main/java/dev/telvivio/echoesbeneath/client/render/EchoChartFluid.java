package dev.telvivio.echoesbeneath.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.telvivio.echoesbeneath.client.chart.EchoChartModel;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.Direction;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import org.joml.Matrix4f;

/**
 * The fluid of one chart cell, drawn as a box of flat fluid colour filling the cell in the pose's
 * cell-local space. Its surface sits a little below the cell's top under an empty cell. Faces
 * against solid cells are left out, and so is whatever of a face the neighbouring fluid already
 * covers, so a pool reads as one body.
 */
public final class EchoChartFluid {
    /** Height of a surface with nothing above it, in cells (14 of 16 pixels). */
    private static final float SURFACE = 0.875F;

    /** Water's colour and opacity; also used for any fluid other than lava. */
    private static final int WATER_COLOUR = 0xB43F76E4;
    /** Lava is opaque and glows, so the chart's light does not dim it. */
    private static final int LAVA_COLOUR = 0xFFD4541A;

    /** Shade kept at block light 0, so an unlit fluid is dark but never black. */
    private static final float DARKEST = 0.2F;

    private EchoChartFluid() {
    }

    /**
     * Submits the fluid of the cell {@code packedCell}, whose state is {@code state}, at
     * {@code packedLight}'s block light. A dry cell submits nothing.
     */
    static void emit(EchoChartModel model, SubmitNodeCollector submits, PoseStack pose, BlockState state,
                     int packedCell, int packedLight) {
        FluidState fluid = state.getFluidState();
        if (fluid.isEmpty()) {
            return;
        }
        int x = EchoChartModel.cellX(packedCell);
        int y = EchoChartModel.cellY(packedCell);
        int z = EchoChartModel.cellZ(packedCell);
        boolean lava = fluid.is(Fluids.LAVA);
        // For example, block light 15 gives full colour and block light 0 gives a fifth of it.
        float light = lava ? 1.0F
                : DARKEST + (1.0F - DARKEST) * LightCoordsUtil.block(packedLight) / 15.0F;
        int colour = lava ? LAVA_COLOUR : WATER_COLOUR;
        float top = surface(model, x, y, z);
        submits.submitCustomGeometry(pose, EchoRenderTypes.ECHO_TEXELS, (entry, buffer) -> {
            for (Direction side : Direction.values()) {
                int nx = x + side.getStepX();
                int ny = y + side.getStepY();
                int nz = z + side.getStepZ();
                // A solid neighbour hides the whole face.
                if (model.blocks(nx, ny, nz)) {
                    continue;
                }
                boolean joined = model.wet(nx, ny, nz);
                if (side == Direction.UP || side == Direction.DOWN) {
                    // Fluid above or below continues the body, so there is no face between them.
                    if (!joined) {
                        face(buffer, entry.pose(), side, 0.0F, top, shaded(colour, light * shade(side)));
                    }
                    continue;
                }
                // Beside fluid, only the part above the neighbour's surface shows. Level surfaces
                // leave nothing.
                float bottom = joined ? surface(model, nx, ny, nz) : 0.0F;
                if (bottom < top) {
                    face(buffer, entry.pose(), side, bottom, top, shaded(colour, light * shade(side)));
                }
            }
        });
    }

    /**
     * Height of the cell's fluid: the full cell when the cell above holds anything (more fluid, or
     * a block resting on it, so no gap shows beneath), else {@link #SURFACE}.
     */
    private static float surface(EchoChartModel model, int x, int y, int z) {
        return model.wet(x, y + 1, z) || model.holds(x, y + 1, z) ? 1.0F : SURFACE;
    }

    /** Directional shading, as daylight falls on a block: full on top, half underneath. */
    private static float shade(Direction side) {
        return switch (side) {
            case UP -> 1.0F;
            case DOWN -> 0.5F;
            case NORTH, SOUTH -> 0.8F;
            case EAST, WEST -> 0.6F;
        };
    }

    /** Scales the colour channels by {@code amount}, keeping alpha. */
    private static int shaded(int argb, float amount) {
        int red = Math.round((argb >> 16 & 0xFF) * amount);
        int green = Math.round((argb >> 8 & 0xFF) * amount);
        int blue = Math.round((argb & 0xFF) * amount);
        return argb & 0xFF000000 | red << 16 | green << 8 | blue;
    }

    /**
     * One face of the unit cell, wound counter-clockwise seen from outside. Side faces span the
     * heights {@code bottom} to {@code top}; the top face lies at {@code top} and the bottom face at 0.
     */
    private static void face(VertexConsumer buffer, Matrix4f matrix, Direction side, float bottom, float top,
                             int argb) {
        switch (side) {
            case UP -> quad(buffer, matrix, argb, 0, top, 0, 0, top, 1, 1, top, 1, 1, top, 0);
            case DOWN -> quad(buffer, matrix, argb, 0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1);
            case NORTH -> quad(buffer, matrix, argb, 0, bottom, 0, 0, top, 0, 1, top, 0, 1, bottom, 0);
            case SOUTH -> quad(buffer, matrix, argb, 0, bottom, 1, 1, bottom, 1, 1, top, 1, 0, top, 1);
            case WEST -> quad(buffer, matrix, argb, 0, bottom, 0, 0, bottom, 1, 0, top, 1, 0, top, 0);
            case EAST -> quad(buffer, matrix, argb, 1, bottom, 0, 1, top, 0, 1, top, 1, 1, bottom, 1);
        }
    }

    private static void quad(VertexConsumer buffer, Matrix4f matrix, int argb, float ax, float ay, float az,
                             float bx, float by, float bz, float cx, float cy, float cz,
                             float dx, float dy, float dz) {
        vertex(buffer, matrix, argb, ax, ay, az);
        vertex(buffer, matrix, argb, bx, by, bz);
        vertex(buffer, matrix, argb, cx, cy, cz);
        vertex(buffer, matrix, argb, dx, dy, dz);
    }

    private static void vertex(VertexConsumer buffer, Matrix4f matrix, int argb, float x, float y, float z) {
        buffer.addVertex(matrix, x, y, z)
                .setColor(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
    }
}
