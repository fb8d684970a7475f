package dev.telvivio.echoesbeneath.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.telvivio.echoesbeneath.client.config.EchoClientConfig;
import dev.telvivio.echoesbeneath.client.platform.EchoRenderContext;
import dev.telvivio.echoesbeneath.client.playback.ClientPlaybackSession;
import dev.telvivio.echoesbeneath.client.wave.EchoWave;
import dev.telvivio.echoesbeneath.client.wave.EchoWavePalette;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Lays the chart's voxel texels over its blocks.
 *
 * <p>Each quad is one texel-square on one face of a rendered block. The colour of a
 * texel is the wave field sampled at that exact point of the world. With no wave
 * near it, the texel is not drawn and the block shows through.
 *
 * <p>The shading core works on plain coordinates and a reusable sample array. The
 * thin {@link #render} wrapper supplies the vertex consumer and the per-section
 * relevance cull.
 */
public final class EchoWaveRenderer {
    /**
     * Extra distance, beyond a wave's shell thickness or local reveal radius, within
     * which a wave still counts as reaching a face.
     */
    private static final double FACE_REACH = 0.75D;

    /**
     * Number of values written into the sample array by {@link #shadePoint}: the depth,
     * the fade and the palette index of the strongest contribution.
     */
    public static final int SAMPLE_SLOTS = 3;

    private static final int SAMPLE_DEPTH = 0;
    private static final int SAMPLE_FADE = 1;
    private static final int SAMPLE_PALETTE = 2;

    private EchoWaveRenderer() {
    }

    /**
     * Draws the texel swarm for one chart. With no active wave there is nothing to
     * sample, so nothing at all is submitted.
     *
     * <p>Sections that no wave can reach are skipped before a single vertex is
     * generated.
     */
    public static void render(EchoRenderContext context, ClientPlaybackSession session, Vec3 cameraPosition) {
        List<EchoWave> waves = session.waves().active();
        if (waves.isEmpty() || context.submits() == null) {
            return;
        }
        float partialTick = context.tickCounter().getGameTimeDeltaPartialTick(false);
        BlockPos center = session.region().center();
        PoseStack pose = context.matrixStack();
        pose.pushPose();
        pose.translate(center.getX() - cameraPosition.x, center.getY() - cameraPosition.y,
                center.getZ() - cameraPosition.z);
        context.submits().submitCustomGeometry(pose, EchoRenderTypes.ECHO_TEXELS,
                (entry, buffer) -> lightTexels(session, waves, center, partialTick, entry.pose(), buffer));
        pose.popPose();
    }

    private static void lightTexels(ClientPlaybackSession session, List<EchoWave> waves, BlockPos center,
            float partialTick, Matrix4f matrix, VertexConsumer buffer) {
        int currentTick = session.currentTick();
        // The glow and ember hash changes only every third tick, so a lit texel holds its variant
        // for three ticks. For example, ticks 0 to 2 give step 0 and ticks 3 to 5 give step 1.
        int animationStep = currentTick / EchoTexelGrid.TICKS_PER_ANIMATION_STEP;
        float texel = EchoTexelGrid.texelSize();
        // Face basis: entries 0 to 2 are the face origin, 3 to 5 the u axis and 6 to 8 the v axis,
        // all relative to the chart centre. It is refilled for every face.
        float[] basis = new float[9];
        // These scratch buffers are allocated once per frame and reused for every section and
        // face. The collect methods clear their destination before filling it.
        float[] appearance = new float[SAMPLE_SLOTS];
        List<EchoWave> nearby = new ArrayList<>();
        List<EchoWave> facing = new ArrayList<>();
        int emitted = 0;
        for (Map.Entry<Integer, EchoSectionMesh> section : session.meshes().entrySet()) {
            EchoSectionMesh mesh = section.getValue();
            collectNearbyWaves(mesh, waves, center, currentTick, partialTick, nearby);
            if (nearby.isEmpty()) {
                continue;
            }
            for (int face : mesh.faces()) {
                // The budget is checked before each face. lightFace is then given only the
                // remainder, so the total never passes waveTexelBudget even when a face stops
                // part-way.
                if (emitted >= EchoClientConfig.values().waveTexelBudget()) {
                    return;
                }
                EchoFaceGeometry.faceBasis(face, mesh.originX(), mesh.originY(), mesh.originZ(), basis);
                // Only the waves that can reach this face run the per-texel sample.
                collectFacingWaves(nearby, face, basis, center, facing, currentTick, partialTick);
                if (facing.isEmpty()) {
                    continue;
                }
                // The remaining budget lets a face stop mid-grid instead of overrunning the cap.
                emitted += lightFace(buffer, matrix, facing, center, basis, texel, currentTick,
                        partialTick, animationStep, appearance,
                        EchoClientConfig.values().waveTexelBudget() - emitted);
            }
        }
    }

    /**
     * Lays the texels of one face and reports how many were drawn.
     *
     * <p>Every texel is sampled rather than the face as a whole: a wave can brush one
     * part of a face and not the others.
     */
    public static int lightFace(VertexConsumer buffer, Matrix4f matrix, List<EchoWave> waves, BlockPos center,
            float[] basis, float texel, int currentTick, float partialTick, int animationStep, float[] appearance,
            int budget) {
        int emitted = 0;
        // Presence 0 would scale every alpha to 0, so the face returns before any sampling is
        // done.
        float presence = EchoDarkness.transitionProgress();
        if (presence <= 0.0F) {
            return 0;
        }
        // Both loops test the budget, so drawing can stop in the middle of a row.
        for (int row = 0; row < EchoTexelGrid.texelsPerBlock() && emitted < budget; row++) {
            for (int column = 0; column < EchoTexelGrid.texelsPerBlock() && emitted < budget; column++) {
                // Each texel is sampled at its centre. With a texel size of 0.25, column 1 samples
                // u = 0.375, the middle of [0.25, 0.5).
                float u = (column + 0.5F) * texel;
                float v = (row + 0.5F) * texel;
                // This is the chart-local point origin + u·uAxis + v·vAxis. The chart centre is
                // added below to get world coordinates.
                float localX = basis[0] + basis[3] * u + basis[6] * v;
                float localY = basis[1] + basis[4] * u + basis[7] * v;
                float localZ = basis[2] + basis[5] * u + basis[8] * v;
                int colour = shadePoint(waves, currentTick, partialTick, center.getX() + localX,
                        center.getY() + localY, center.getZ() + localZ, appearance);
                // Alpha 0 from shadePoint means no wave reached this point. The outline and glow
                // colours below would replace that zero, so the texel must be skipped here.
                if (colour >>> 24 == 0) {
                    continue;
                }
                // The palette index is stored as a float and truncated back. That is exact for
                // small whole numbers.
                int paletteIndex = (int) appearance[SAMPLE_PALETTE];
                float fade = appearance[SAMPLE_FADE];
                // Texels at the wave front take the outline colour.
                if (EchoWavePalette.isFront(appearance[SAMPLE_DEPTH])) {
                    colour = EchoWavePalette.outlineColour(paletteIndex, fade);
                } else {
                    // Elsewhere a hash of position and animation step picks glow or ember
                    // texels; the rest keep the body colour.
                    int hash = EchoTexelGrid.hash(center.getX() + localX, center.getY() + localY,
                            center.getZ() + localZ, animationStep);
                    if (EchoTexelGrid.isGlow(hash)) {
                        colour = EchoWavePalette.glowColour(paletteIndex, fade, false);
                    } else if (EchoTexelGrid.isEmber(hash)) {
                        colour = EchoWavePalette.glowColour(paletteIndex, fade, true);
                    }
                }
                // Fade the texel's alpha by the darkness transition progress.
                colour = scaleAlpha(colour, presence);
                // The quad spans from the texel's corner (column·texel, row·texel), not from the
                // centre that was sampled.
                emitTexel(buffer, matrix, basis, column * texel, row * texel, texel, colour);
                emitted++;
            }
        }
        return emitted;
    }

    /**
     * Scales the alpha of a packed ARGB colour by {@code presence}, leaving the colour
     * channels untouched; fully transparent once {@code presence} is 0.
     */
    private static int scaleAlpha(int argb, float presence) {
        // For example, alpha 200 with presence 0.5 gives 100. The RGB bits are carried over
        // unchanged.
        int a = Math.round(((argb >>> 24) & 0xFF) * presence);
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    private static void emitTexel(VertexConsumer buffer, Matrix4f matrix, float[] basis, float u, float v,
            float size, int colour) {
        // The corners go around the square in order, so the four vertices form one quad.
        // Reordering them would twist it.
        emitCorner(buffer, matrix, basis, u, v, colour);
        emitCorner(buffer, matrix, basis, u + size, v, colour);
        emitCorner(buffer, matrix, basis, u + size, v + size, colour);
        emitCorner(buffer, matrix, basis, u, v + size, colour);
    }

    private static void emitCorner(VertexConsumer buffer, Matrix4f matrix, float[] basis, float u, float v,
            int colour) {
        buffer.addVertex(matrix, basis[0] + basis[3] * u + basis[6] * v,
                        basis[1] + basis[4] * u + basis[7] * v,
                        basis[2] + basis[5] * u + basis[8] * v)
                .setColor((colour >> 16) & 0xFF, (colour >> 8) & 0xFF, colour & 0xFF, (colour >>> 24) & 0xFF);
    }

    /**
     * The waves of the already-culled section that lie in front of one face and can
     * reach it. Only these are sampled for the face's texels.
     */
    public static void collectFacingWaves(List<EchoWave> nearby, int face, float[] basis, BlockPos center,
            List<EchoWave> destination, int currentTick, float partialTick) {
        destination.clear();
        Direction direction = EchoFaceGeometry.direction(face);
        // This is the point u = v = 0.5 of the face, in world coordinates.
        double faceCentreX = center.getX() + basis[0] + 0.5D * (basis[3] + basis[6]);
        double faceCentreY = center.getY() + basis[1] + 0.5D * (basis[4] + basis[7]);
        double faceCentreZ = center.getZ() + basis[2] + 0.5D * (basis[5] + basis[8]);
        for (EchoWave wave : nearby) {
            // A wave behind this face is skipped.
            double facing = (wave.origin().x - faceCentreX) * direction.getStepX()
                    + (wave.origin().y - faceCentreY) * direction.getStepY()
                    + (wave.origin().z - faceCentreZ) * direction.getStepZ();
            if (facing <= 0.0D) {
                continue;
            }
            double deltaX = wave.origin().x - faceCentreX;
            double deltaY = wave.origin().y - faceCentreY;
            double deltaZ = wave.origin().z - faceCentreZ;
            double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
            float elapsed = wave.elapsedAt(currentTick, partialTick);
            double reach = wave.shellThickness() + FACE_REACH;
            // A wave is dropped only when both tests fail: the front is more than shell thickness
            // + 0.75 away, and the origin is beyond local reveal + 0.75. For example, with radius
            // 10, shell 1 and distance 11.5, the gap of 1.5 is at most 1.75, so the wave is kept.
            if (Math.abs(distance - wave.radiusAt(elapsed)) > reach
                    && distance > wave.localRevealRadius() + FACE_REACH) {
                continue;
            }
            destination.add(wave);
        }
    }

    /**
     * The coarse per-section cull: the waves whose front or local reveal could reach
     * any part of this section at all, run before a single texel is sampled.
     */
    public static void collectNearbyWaves(EchoSectionMesh mesh, List<EchoWave> waves, BlockPos center,
            int currentTick, float partialTick, List<EchoWave> destination) {
        destination.clear();
        // This point lies 8 blocks in from the section origin on each axis. Adding CIRCUMRADIUS to
        // each reach lets the test cover any point of the section from here.
        Vec3 sectionCentre = new Vec3(center.getX() + mesh.originX() + 8.0D, center.getY() + mesh.originY() + 8.0D,
                center.getZ() + mesh.originZ() + 8.0D);
        for (EchoWave wave : waves) {
            float elapsed = wave.elapsedAt(currentTick, partialTick);
            double front = wave.radiusAt(elapsed);
            double distance = wave.origin().distanceTo(sectionCentre);
            double reach = EchoSectionMesh.CIRCUMRADIUS + wave.shellThickness();
            boolean onFront = Math.abs(distance - front) <= reach;
            // The local reveal is tested separately, so a wave whose front has already passed
            // still lights the blocks around its source.
            boolean nearSource = distance <= EchoSectionMesh.CIRCUMRADIUS + wave.localRevealRadius();
            if (onFront || nearSource) {
                destination.add(wave);
            }
        }
    }

    /**
     * The texel colour — packed ARGB, alpha carrying the visibility — of the strongest
     * contribution for this point. With nothing reaching the point the colour is fully
     * transparent and the block shows through the texel.
     *
     * <p>The {@code sampleOut} array is an out-parameter rather than an allocated result
     * so this stays allocation-free; slot {@link #SAMPLE_DEPTH} receives the depth,
     * {@link #SAMPLE_FADE} the fade, and {@link #SAMPLE_PALETTE} the palette index, all
     * belonging to the strongest contribution (all {@code 0.0} on a miss).
     */
    public static int shadePoint(List<EchoWave> waves, int currentTick, float partialTick,
            double worldX, double worldY, double worldZ, float[] sampleOut) {
        // A miss leaves every best value at 0. That is what goes into sampleOut and what the
        // caller's alpha test sees.
        int best = 0;
        int bestAlpha = 0;
        float bestDepth = 0.0F;
        float bestFade = 0.0F;
        int bestPalette = 0;
        for (EchoWave wave : waves) {
            float elapsed = wave.elapsedAt(currentTick, partialTick);
            double deltaX = wave.origin().x - worldX;
            double deltaY = wave.origin().y - worldY;
            double deltaZ = wave.origin().z - worldZ;
            double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
            float fade = wave.fadeAt(elapsed);
            float depth = wave.depthOf(distance, elapsed);
            // A negative depth gives no shell contribution. The local reveal below can still light
            // the point.
            if (depth >= 0.0F) {
                int colour = EchoWavePalette.colorAt(wave.paletteIndex(), depth, fade);
                int alpha = colour >>> 24 & 0xFF;
                // The comparison is strict, so on equal alpha the earlier wave in the list wins. A
                // wave's local reveal also cannot displace its own shell colour of the same alpha.
                if (alpha > bestAlpha) {
                    bestAlpha = alpha;
                    best = colour;
                    bestDepth = depth;
                    bestFade = fade;
                    bestPalette = wave.paletteIndex();
                }
            }
            // The local reveal competes with the shell colour of every wave, including this one.
            float proximity = wave.proximityAt(distance, elapsed);
            if (proximity <= 0.0F) {
                continue;
            }
            int localColour = EchoWavePalette.localColour(wave.paletteIndex(), proximity, fade);
            int localAlpha = localColour >>> 24 & 0xFF;
            if (localAlpha > bestAlpha) {
                bestAlpha = localAlpha;
                best = localColour;
                // Local reveal around the source reports a fixed depth.
                bestDepth = 0.4F;
                bestFade = fade;
                bestPalette = wave.paletteIndex();
            }
        }
        sampleOut[SAMPLE_DEPTH] = bestDepth;
        sampleOut[SAMPLE_FADE] = bestFade;
        // Truncation to the integer index is applied by the caller; storing the float
        // keeps the array single-typed.
        sampleOut[SAMPLE_PALETTE] = bestPalette;
        return bestAlpha == 0 ? 0 : best;
    }

    /**
     * The texel colour on its own — a convenience over {@link #shadePoint} for callers that do not need the
     * depth. With nothing reaching the point the value is fully transparent and the block shows through.
     *
     * @param waves       the active wave list to test
     * @param currentTick the playback's current tick
     * @param partialTick the interpolation fraction from the frame timer
     * @param worldX      world-space X of the point being shaded
     * @param worldY      world-space Y of the point being shaded
     * @param worldZ      world-space Z of the point being shaded
     * @return packed ARGB glow colour of the strongest wave, {@code 0} when nothing reaches the point
     */
    public static int colorFromWaves(List<EchoWave> waves, int currentTick, float partialTick,
            double worldX, double worldY, double worldZ) {
        // A fresh array is made per call. Only shadePoint itself stays allocation-free.
        float[] sample = new float[SAMPLE_SLOTS];
        int body = shadePoint(waves, currentTick, partialTick, worldX, worldY, worldZ, sample);
        // Nothing reached the point, so the palette slots hold zeros and must not be turned into a
        // glow.
        if (body >>> 24 == 0) {
            return 0;
        }
        // Uses the glow colour without the ember variant, since this path has no texel position or tick to hash.
        return EchoWavePalette.glowColour((int) sample[SAMPLE_PALETTE], sample[SAMPLE_FADE], false);
    }

}
