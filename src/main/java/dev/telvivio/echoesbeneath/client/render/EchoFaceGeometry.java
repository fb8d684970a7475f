/*
 * Packs one block face into an int and expands it into world-space geometry. A face holds its
 * block's 0–15 position in a section, its direction and a four-bit edge mask; faceBasis,
 * cornerOffsets and edgeEndpoints unpack these and add a caller-given origin. For every direction
 * the tangents a and b satisfy a × b = outward normal. Corners run base, +a, +a+b, +b, so edge k
 * goes from corner k to corner k+1 and borders the neighbour that edgeNeighbour gives for k.
 */
package dev.telvivio.echoesbeneath.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.Direction;

import org.joml.Matrix4f;

public final class EchoFaceGeometry {
    public static final int LOCAL_BITS = 4;
    public static final int LOCAL_MASK = (1 << LOCAL_BITS) - 1;
    /**
     * Layout: x in bits 0–3, y in 4–7, z in 8–11, the direction ordinal in 12–14 and the edge mask
     * in 15–18.
     */
    public static final int DIRECTION_SHIFT = LOCAL_BITS * 3;
    public static final int EDGE_SHIFT = LOCAL_BITS * 3 + 3;
    public static final int EDGES_PER_FACE = 4;
    public static final int CORNERS_PER_FACE = 4;
    public static final int COMPONENTS_PER_CORNER = 3;

    private static final Direction[] DIRECTIONS = Direction.values();
    /**
     * Pushes each quad just outside its block: the inset is added on UP, SOUTH and EAST and
     * subtracted on DOWN, NORTH and WEST.
     */
    private static final float FACE_INSET = 0.002F;

    private EchoFaceGeometry() {
    }

    /**
     * Out-of-range locals wrap, so 16 becomes 0, while the ordinal is not masked. Example: local
     * (3, 5, 7) fills the low twelve bits as 0x753.
     */
    public static int pack(int localX, int localY, int localZ, Direction face) {
        return (localX & LOCAL_MASK)
                | ((localY & LOCAL_MASK) << LOCAL_BITS)
                | ((localZ & LOCAL_MASK) << (LOCAL_BITS * 2))
                | (face.ordinal() << DIRECTION_SHIFT);
    }

    /**
     * ORs in the low four bits without clearing any already set, so a second mask on an edged face
     * combines with the first. Example: 0b1010 sets bits 16 and 18.
     */
    public static int withEdges(int packedFace, int edgeMask) {
        return packedFace | ((edgeMask & ((1 << EDGES_PER_FACE) - 1)) << EDGE_SHIFT);
    }

    public static int edgeMask(int packedFace) {
        return (packedFace >> EDGE_SHIFT) & ((1 << EDGES_PER_FACE) - 1);
    }

    public static Direction tangentA(Direction face) {
        return switch (face) {
            case DOWN, SOUTH -> Direction.EAST;
            case UP, WEST -> Direction.SOUTH;
            case NORTH, EAST -> Direction.UP;
        };
    }

    public static Direction tangentB(Direction face) {
        return switch (face) {
            case UP, NORTH -> Direction.EAST;
            case DOWN, EAST -> Direction.SOUTH;
            case SOUTH, WEST -> Direction.UP;
        };
    }

    /**
     * Edge 0 lies on v = 0 facing −b, edge 1 on u = 1 facing +a, edge 2 on v = 1 facing +b and
     * edge 3 on u = 0 facing −a; any other value also gives −a.
     */
    public static Direction edgeNeighbour(Direction face, int edge) {
        return switch (edge) {
            case 0 -> tangentB(face).getOpposite();
            case 1 -> tangentA(face);
            case 2 -> tangentB(face);
            default -> tangentA(face).getOpposite();
        };
    }

    /**
     * Also fills basis as faceBasis does, and endpoints receives six floats, start corner then end
     * corner. edge must be 0 to 3, since it is used directly as an array offset.
     */
    public static void edgeEndpoints(int packedFace, float originX, float originY, float originZ, int edge, float[] basis, float[] endpoints) {
        faceBasis(packedFace, originX, originY, originZ, basis);
        float[] corner = new float[CORNERS_PER_FACE * COMPONENTS_PER_CORNER];
        for (int index = 0; index < CORNERS_PER_FACE; index++) {
            float u = index == 1 || index == 2 ? 1.0F : 0.0F;
            float v = index >= 2 ? 1.0F : 0.0F;
            corner[index * COMPONENTS_PER_CORNER] = basis[0] + basis[3] * u + basis[6] * v;
            corner[index * COMPONENTS_PER_CORNER + 1] = basis[1] + basis[4] * u + basis[7] * v;
            corner[index * COMPONENTS_PER_CORNER + 2] = basis[2] + basis[5] * u + basis[8] * v;
        }
        int from = edge;
        int to = (edge + 1) % CORNERS_PER_FACE;
        System.arraycopy(corner, from * COMPONENTS_PER_CORNER, endpoints, 0, COMPONENTS_PER_CORNER);
        System.arraycopy(corner, to * COMPONENTS_PER_CORNER, endpoints, COMPONENTS_PER_CORNER, COMPONENTS_PER_CORNER);
    }

    public static int localX(int packedFace) {
        return packedFace & LOCAL_MASK;
    }

    public static int localY(int packedFace) {
        return (packedFace >> LOCAL_BITS) & LOCAL_MASK;
    }

    public static int localZ(int packedFace) {
        return (packedFace >> (LOCAL_BITS * 2)) & LOCAL_MASK;
    }

    public static Direction direction(int packedFace) {
        return DIRECTIONS[(packedFace >> DIRECTION_SHIFT) & 7];
    }

    /**
     * Slots 0–2 hold the base corner, 3–5 tangent a and 6–8 tangent b. Example: local (3, 5, 7)
     * facing UP with origin (16, 0, 32) gives base (19, 6.002, 39), a = (0, 0, 1) and b = (1, 0,
     * 0).
     */
    public static void faceBasis(int packedFace, float originX, float originY, float originZ, float[] basis) {
        float x = originX + localX(packedFace);
        float y = originY + localY(packedFace);
        float z = originZ + localZ(packedFace);
        switch (direction(packedFace)) {
            case UP -> writeBasis(basis, x, y + 1.0F + FACE_INSET, z, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F);
            case DOWN -> writeBasis(basis, x, y - FACE_INSET, z, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F);
            case NORTH -> writeBasis(basis, x, y, z - FACE_INSET, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 0.0F);
            case SOUTH -> writeBasis(basis, x, y, z + 1.0F + FACE_INSET, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
            case EAST -> writeBasis(basis, x + 1.0F + FACE_INSET, y, z, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F);
            case WEST -> writeBasis(basis, x - FACE_INSET, y, z, 0.0F, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F);
        }
    }

    private static void writeBasis(float[] basis, float x, float y, float z, float ax, float ay, float az, float bx, float by, float bz) {
        basis[0] = x;
        basis[1] = y;
        basis[2] = z;
        basis[3] = ax;
        basis[4] = ay;
        basis[5] = az;
        basis[6] = bx;
        basis[7] = by;
        basis[8] = bz;
    }

    /**
     * Uses the same bases as faceBasis, expanded to twelve floats with the corners
     * counter-clockwise seen from outside the block. The two switches must stay in step or edges
     * and fills would drift apart.
     */
    public static void cornerOffsets(int packedFace, float originX, float originY, float originZ, float[] corners) {
        float x = originX + localX(packedFace);
        float y = originY + localY(packedFace);
        float z = originZ + localZ(packedFace);
        switch (direction(packedFace)) {
            case UP -> writeQuad(corners, x, y + 1.0F + FACE_INSET, z, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F);
            case DOWN -> writeQuad(corners, x, y - FACE_INSET, z, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F);
            case NORTH -> writeQuad(corners, x, y, z - FACE_INSET, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 0.0F);
            case SOUTH -> writeQuad(corners, x, y, z + 1.0F + FACE_INSET, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F);
            case EAST -> writeQuad(corners, x + 1.0F + FACE_INSET, y, z, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F);
            case WEST -> writeQuad(corners, x - FACE_INSET, y, z, 0.0F, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F);
        }
    }

    private static void writeQuad(float[] corners, float x, float y, float z, float ax, float ay, float az, float bx, float by, float bz) {
        corners[0] = x;
        corners[1] = y;
        corners[2] = z;
        corners[3] = x + ax;
        corners[4] = y + ay;
        corners[5] = z + az;
        corners[6] = x + ax + bx;
        corners[7] = y + ay + by;
        corners[8] = z + az + bz;
        corners[9] = x + bx;
        corners[10] = y + by;
        corners[11] = z + bz;
    }

    /**
     * Example: argb 0x80FF4020 sets red 255, green 64, blue 32 and alpha 128.
     */
    public static void emitVertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z, float u, float v, int argb) {
        consumer.addVertex(matrix, x, y, z)
                .setUv(u, v)
                .setColor((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF);
    }

    /**
     * Emits one quad with position and colour only, no UV; cornerColors[k] colours corner k of an
     * array filled by cornerOffsets.
     */
    public static void emitGradient(VertexConsumer consumer, Matrix4f matrix, float[] corners, int[] cornerColors) {
        for (int corner = 0; corner < CORNERS_PER_FACE; corner++) {
            int argb = cornerColors[corner];
            consumer.addVertex(matrix, corners[corner * COMPONENTS_PER_CORNER], corners[corner * COMPONENTS_PER_CORNER + 1], corners[corner * COMPONENTS_PER_CORNER + 2])
                    .setColor((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF);
        }
    }
}
