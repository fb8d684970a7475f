/*
 * Draws Echo texels on the open faces of timeline-changed positions that are solid at the
 * playback's current tick. render reads the session's delta state and active waves, shifts the
 * pose stack to the region center, and submits a geometry callback. That callback walks each solid
 * tracked position within reach. For each side whose neighbour is not solid, it builds a face
 * basis, gathers the waves facing that face, and lets lightFace emit texels against the remaining
 * per-frame cap.
 */
package dev.telvivio.echoesbeneath.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.telvivio.echoesbeneath.client.platform.EchoRenderContext;
import dev.telvivio.echoesbeneath.client.playback.ClientPlaybackSession;
import dev.telvivio.echoesbeneath.client.wave.EchoWave;
import dev.telvivio.echoesbeneath.memory.EchoCoordinates;

import it.unimi.dsi.fastutil.ints.IntIterator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Draws Echo texels on the exposed faces of tracked positions that are solid at the current
 * playback tick. A face is drawn only where an active wave faces it, and the total number of
 * texels per frame is capped.
 */
public final class EchoBlockDeltaRenderer {
    /** Tracked positions farther than this from the camera are skipped. */
    private static final double MAX_DELTA_DISTANCE = 96.0;

    /** Safety cap on texels per frame. */
    private static final int MAX_DELTA_TEXELS = 8000;

    private EchoBlockDeltaRenderer() {
    }

    public static void render(EchoRenderContext context, ClientPlaybackSession session, Vec3 cameraPosition) {
        if (context.submits() == null) {
            return;
        }
        EchoBlockDeltaState deltas = session.blockDeltas();
        List<EchoWave> waves = session.waves().active();
        // With no tracked positions or no active waves there is nothing to light, so this returns
        // before the pose stack is pushed.
        if (deltas.trackedPositions().isEmpty() || waves.isEmpty()) {
            return;
        }

        BlockPos center = session.region().center();
        float partialTick = context.tickCounter().getGameTimeDeltaPartialTick(false);
        int currentTick = session.currentTick();
        // Integer division makes consecutive ticks share one animation step, so the texel
        // animation advances in steps.
        int animationStep = currentTick / EchoTexelGrid.TICKS_PER_ANIMATION_STEP;
        float texel = EchoTexelGrid.texelSize();
        PoseStack poseStack = context.matrixStack();
        poseStack.pushPose();
        // From here on, vertex coordinates are relative to the region center; the matching popPose
        // comes after submission.
        poseStack.translate(
                center.getX() - cameraPosition.x,
                center.getY() - cameraPosition.y,
                center.getZ() - cameraPosition.z
        );
        context.submits().submitCustomGeometry(poseStack, EchoRenderTypes.ECHO_TEXELS, (PoseStack.Pose pose, VertexConsumer consumer) -> {
            // These buffers and the list are allocated once per callback and reused for every
            // face.
            float[] basis = new float[9];
            float[] sample = new float[EchoWaveRenderer.SAMPLE_SLOTS];
            List<EchoWave> facing = new ArrayList<>();
            int emitted = 0;
            IntIterator packed = deltas.trackedPositions().iterator();
            // The cap is only checked between positions; within a position, lightFace receives the
            // remaining allowance so it can stop early.
            while (packed.hasNext() && emitted < MAX_DELTA_TEXELS) {
                int position = packed.nextInt();
                if (!deltas.isSolidAt(position)) {
                    continue;
                }
                int x = EchoCoordinates.unpackX(position);
                int y = EchoCoordinates.unpackY(position);
                int z = EchoCoordinates.unpackZ(position);
                double worldX = center.getX() + x;
                double worldY = center.getY() + y;
                double worldZ = center.getZ() + z;
                // Squared distances avoid a square root; the limit is 96 × 96 = 9216.
                if (cameraPosition.distanceToSqr(worldX, worldY, worldZ)
                        > MAX_DELTA_DISTANCE * MAX_DELTA_DISTANCE) {
                    continue;
                }
                for (Direction side : Direction.values()) {
                    // A solid neighbour hides this side. The three-argument check falls back to
                    // the snapshot for untracked neighbours.
                    if (deltas.isSolidAt(x + side.getStepX(), y + side.getStepY(), z + side.getStepZ())) {
                        continue;
                    }
                    // The face is packed at a zero offset; the real position is passed to
                    // faceBasis, which fills basis.
                    int face = EchoFaceGeometry.pack(0, 0, 0, side);
                    EchoFaceGeometry.faceBasis(face, x, y, z, basis);
                    EchoWaveRenderer.collectFacingWaves(waves, face, basis, center, facing,
                            currentTick, partialTick);
                    if (facing.isEmpty()) {
                        continue;
                    }
                    emitted += EchoWaveRenderer.lightFace(consumer, pose.pose(), facing, center, basis,
                            texel, currentTick, partialTick, animationStep, sample,
                            MAX_DELTA_TEXELS - emitted);
                }
            }
        });
        poseStack.popPose();
    }
}
