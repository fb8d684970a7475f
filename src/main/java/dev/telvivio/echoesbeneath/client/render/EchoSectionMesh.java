/*
 * build scans a 16×16×16 section in y, z, x order and keeps the blocks that are present, occlude
 * and are not excluded. It stores one packed int per exposed face, with an edge mask, using
 * EchoFaceGeometry. The mesh keeps only that array and the section's origin; renderers decode each
 * face with EchoFaceGeometry and pass the origin back in. boundsAround gives the section's box for
 * callers that place the echo around a centre.
 */
package dev.telvivio.echoesbeneath.client.render;

import dev.telvivio.echoesbeneath.memory.EchoCoordinates;
import dev.telvivio.echoesbeneath.memory.snapshot.BlockSnapshot;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntSet;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

// A face-cull mesh of one snapshot section, emitted in echo-local coordinates. Faces between two
// solid blocks are culled, and excluded positions are skipped entirely.
public final class EchoSectionMesh {
    /**
     * Must equal the 0–15 range of EchoFaceGeometry's four-bit local fields, or packed positions
     * would wrap.
     */
    private static final int SECTION_SIZE = 16;
    // Half the space diagonal of the section cube.
    public static final double CIRCUMRADIUS = 8.0 * Math.sqrt(3.0);

    /**
     * Minimum corner of the section in echo-local blocks: the section key × 16, so key −1 gives
     * −16.
     */
    private final int originX;
    private final int originY;
    private final int originZ;
    /**
     * Packed faces; faces() hands out this array itself, so callers share it.
     */
    private final int[] faces;

    private EchoSectionMesh(int originX, int originY, int originZ, int[] faces) {
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.faces = faces;
    }

    public static EchoSectionMesh build(BlockSnapshot snapshot, int sectionKey, IntSet excludedPositions) {
        int originX = BlockSnapshot.sectionKeyX(sectionKey) * SECTION_SIZE;
        int originY = BlockSnapshot.sectionKeyY(sectionKey) * SECTION_SIZE;
        int originZ = BlockSnapshot.sectionKeyZ(sectionKey) * SECTION_SIZE;
        IntArrayList collected = new IntArrayList();
        for (int localY = 0; localY < SECTION_SIZE; localY++)
            for (int localZ = 0; localZ < SECTION_SIZE; localZ++)
                for (int localX = 0; localX < SECTION_SIZE; localX++) {
                    int relativeX = originX + localX;
                    int relativeY = originY + localY;
                    int relativeZ = originZ + localZ;
                    if (snapshot.paletteIndexAt(relativeX, relativeY, relativeZ) == 0)
                        continue;
                    net.minecraft.world.level.block.state.BlockState state = snapshot.stateAt(relativeX, relativeY, relativeZ);
                    // Excluded positions emit no faces of their own, but solid() ignores the
                    // exclusion, so they still cull their neighbours' faces and shape their edges.
                    if (!state.canOcclude()
                            || excludedPositions.contains(EchoCoordinates.packRelative(relativeX, relativeY, relativeZ)))
                        continue;
                    for (Direction direction : Direction.values())
                        if (hasFace(snapshot, relativeX, relativeY, relativeZ, direction)) {
                            // Mark the edges where the neighbouring block along the edge shows no matching face.
                            int edgeMask = 0;
                            // Example: for two occluding blocks side by side east–west with open
                            // air above, the west block's UP face finds an UP face to the east
                            // (edge 2, +b) and none on the other sides, giving mask 0b1011.
                            for (int edge = 0; edge < EchoFaceGeometry.EDGES_PER_FACE; edge++) {
                                Direction step = EchoFaceGeometry.edgeNeighbour(direction, edge);
                                // Neighbour lookups may step one block past the section; the
                                // snapshot is queried directly at those positions.
                                if (!hasFace(snapshot, relativeX + step.getStepX(), relativeY + step.getStepY(), relativeZ + step.getStepZ(), direction))
                                    edgeMask |= 1 << edge;
                            }
                            collected.add(EchoFaceGeometry.withEdges(
                                    EchoFaceGeometry.pack(localX, localY, localZ, direction), edgeMask));
                        }
                }
        return new EchoSectionMesh(originX, originY, originZ, collected.toIntArray());
    }

    // A block counts as solid when it is present in the snapshot and occludes.
    private static boolean solid(BlockSnapshot snapshot, int x, int y, int z) {
        if (snapshot.paletteIndexAt(x, y, z) == 0)
            return false;
        return snapshot.stateAt(x, y, z).canOcclude();
    }

    /**
     * A face is exposed when the block is solid and the block one step along direction is not, so
     * an absent or non-occluding neighbour leaves the face visible.
     */
    private static boolean hasFace(BlockSnapshot snapshot, int x, int y, int z, Direction direction) {
        return solid(snapshot, x, y, z)
                && !solid(snapshot, x + direction.getStepX(), y + direction.getStepY(), z + direction.getStepZ());
    }

    public boolean isEmpty() {
        return faces.length == 0;
    }

    public int faceCount() {
        return faces.length;
    }

    public int[] faces() {
        return faces;
    }

    public int originX() {
        return originX;
    }

    public int originY() {
        return originY;
    }

    public int originZ() {
        return originZ;
    }

    // Bounds of this section's cube, offset by the given centre.
    public AABB boundsAround(double centerX, double centerY, double centerZ) {
        // Example: centre (100, 64, −20) and origin (16, −16, 0) give min (116, 48, −20) and max
        // (132, 64, −4).
        return new AABB(centerX + originX, centerY + originY, centerZ + originZ,
                centerX + originX + SECTION_SIZE, centerY + originY + SECTION_SIZE, centerZ + originZ + SECTION_SIZE);
    }
}
