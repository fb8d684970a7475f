package dev.telvivio.echoesbeneath.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.telvivio.echoesbeneath.client.config.EchoClientConfig;
import dev.telvivio.echoesbeneath.client.platform.EchoRenderContext;
import dev.telvivio.echoesbeneath.client.playback.ClientPlaybackSession;
import dev.telvivio.echoesbeneath.memory.EchoCoordinates;
import dev.telvivio.echoesbeneath.memory.snapshot.BlockPalette;
import dev.telvivio.echoesbeneath.memory.snapshot.BlockSnapshot;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntIterator;
import it.unimi.dsi.fastutil.ints.IntListIterator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Draws remembered blocks as silhouette holograms where the world no longer matches the recording:
 * tracked positions with their state at the current tick, and untracked snapshot positions near
 * the camera whose world state differs from the snapshot. Holograms beyond the configured distance
 * are culled, and the total drawn per frame is capped by the configured block budget.
 */
public final class EchoBlockHologramRenderer {

    private static final RandomSource SHADE_RANDOM = RandomSource.create();
    /** Half-extent of the vanish scan around the camera, in blocks. Small: the real cost is this much {@code getBlockState} per rescan. */
    private static final int SCAN_HALF = 14;
    /** A rescan runs at most every this many ticks. */
    private static final int RESCAN_TICKS = 40;
    /** A rescan runs early once the camera has moved this far. */
    private static final double RESCAN_MOVE = 8.0;

    /** The playback the vanish scan was last taken against; a different one forces a rescan. */
    private static ClientPlaybackSession scannedSession;
    /** Untracked positions whose world state differs from the snapshot; rebuilt on each rescan. */
    private static final IntArrayList VANISHED = new IntArrayList();
    /** Game time of the last vanish scan; {@link Long#MIN_VALUE} forces one on the next frame. */
    private static long lastScanTime = Long.MIN_VALUE;
    /** Camera position the last vanish scan was taken from. */
    private static Vec3 lastScanOrigin = Vec3.ZERO;

    private EchoBlockHologramRenderer() {
    }

    /** Forget the vanish-scan cache. */
    public static void forget() {
        // A null session never equals a live one, so the next render rescans.
        scannedSession = null;
        VANISHED.clear();
        lastScanTime = Long.MIN_VALUE;
    }

    public static void render(EchoRenderContext context, ClientPlaybackSession session, Vec3 cameraPosition) {
        Minecraft client = Minecraft.getInstance();
        Level world = client.level;
        if (context.submits() == null || world == null) {
            return;
        }
        int budget = EchoClientConfig.values().hologramBlockBudget();
        double reach = EchoClientConfig.values().hologramDistance();
        // A budget of zero or less, or holograms switched off, draws nothing.
        if (budget <= 0 || !EchoClientConfig.values().showBlockHolograms()) {
            return;
        }

        BlockSnapshot snapshot = session.data().snapshot();
        EchoBlockDeltaState deltas = session.blockDeltas();
        BlockPalette palette = snapshot.palette();
        BlockModelResolver blocks = new BlockModelResolver(client.getModelManager());
        float presence = EchoDarkness.transitionProgress();
        // Returns before the silhouette look is built while the darkness transition is at
        // zero.
        if (presence <= 0.0F) {
            return;
        }
        EchoSilhouetteLook look = EchoSilhouetteLook.forBlocks(EchoReveal.of(session), presence);
        if (look.isInvisible()) {
            return;
        }
        // Every model submit goes through this collector, so holograms take the silhouette look
        // instead of normal block rendering.
        SubmitNodeCollector submits = new EchoSilhouetteCollector(context.submits(), look);
        BlockPos center = session.region().center();
        PoseStack poseStack = context.matrixStack();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // Tracked positions, drawn with their recorded state at the current tick.
        int drawn = 0;
        // Tracked positions are drawn first, so they claim the budget. Vanished positions only
        // fill what is left.
        for (IntIterator iterator = deltas.trackedPositions().iterator(); iterator.hasNext();) {
            int packed = iterator.nextInt();
            if (drawn >= budget) {
                break;
            }
            if (deltas.currentStates().getOrDefault(packed, 0) == 0) {
                continue; // air in the recording at this tick
            }
            drawn += draw(context, world, blocks, submits, poseStack, cursor, center, cameraPosition,
                    packed, palette.stateAt(deltas.currentStates().get(packed)), reach);
        }

        // Untracked snapshot positions near the camera whose world state no longer matches.
        rescanIfStale(world, snapshot, deltas, center, cameraPosition, session, budget);
        for (IntListIterator vanished = VANISHED.iterator(); vanished.hasNext();) {
            int packed = vanished.nextInt();
            if (drawn >= budget) {
                break;
            }
            // The remembered index is read again from the snapshot each frame rather than stored
            // in the list.
            int index = snapshot.paletteIndexAt(EchoCoordinates.unpackX(packed),
                    EchoCoordinates.unpackY(packed), EchoCoordinates.unpackZ(packed));
            if (index == 0) {
                continue;
            }
            drawn += draw(context, world, blocks, submits, poseStack, cursor, center, cameraPosition,
                    packed, palette.stateAt(index), reach);
        }
    }

    /**
     * Draws one position's hologram if it is in reach and the world's state differs from the
     * remembered one; returns 1 when it was drawn (it counts against the block budget).
     */
    private static int draw(
            EchoRenderContext context,
            Level world,
            BlockModelResolver blocks,
            SubmitNodeCollector submits,
            PoseStack poseStack,
            BlockPos.MutableBlockPos cursor,
            BlockPos center,
            Vec3 cameraPosition,
            int packed,
            BlockState remembered,
            double reach
    ) {
        // Returns 0 without drawing for air, out-of-reach or already-matching positions. Only
        // actual draws use up budget.
        if (remembered.isAir()) {
            return 0;
        }
        cursor.set(
                center.getX() + EchoCoordinates.unpackX(packed),
                center.getY() + EchoCoordinates.unpackY(packed),
                center.getZ() + EchoCoordinates.unpackZ(packed));
        // Measured to the block's middle (+0.5) and compared squared against reach.
        if (cameraPosition.distanceToSqr(cursor.getX() + 0.5, cursor.getY() + 0.5, cursor.getZ() + 0.5)
                > reach * reach) {
            return 0;
        }
        // Reference comparison works because block states are shared canonical instances, one per
        // property combination.
        if (world.getBlockState(cursor) == remembered) {
            return 0; // the world already matches the recording here
        }
        poseStack.pushPose();
        // The model is submitted in block-local space, so the pose moves to the block's corner
        // relative to the camera.
        poseStack.translate(
                cursor.getX() - cameraPosition.x,
                cursor.getY() - cameraPosition.y,
                cursor.getZ() - cameraPosition.z);
        BlockModelRenderState modelState = new BlockModelRenderState();
        blocks.update(modelState, remembered, BlockDisplayContext.create());
        // 15728880: full-bright packed light
        modelState.submit(poseStack, submits, 15728880, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
        return 1;
    }

    /**
     * Vanish scan: a small cube around the camera, rerun when the session changes, enough ticks
     * have passed or the camera has moved. Stops early once the block budget is reached.
     */
    private static void rescanIfStale(
            Level world,
            BlockSnapshot snapshot,
            EchoBlockDeltaState deltas,
            BlockPos center,
            Vec3 cameraPosition,
            ClientPlaybackSession session,
            int budget
    ) {
        long now = world.getGameTime();
        // For example, the camera moving more than 8 blocks (squared distance over 64) since the
        // last scan, or 40 game ticks passing, triggers a rescan.
        boolean stale = session != scannedSession
                || now - lastScanTime >= RESCAN_TICKS
                || cameraPosition.distanceToSqr(lastScanOrigin) > RESCAN_MOVE * RESCAN_MOVE;
        if (!stale) {
            return;
        }
        // The cache is stamped before scanning, so an early return on budget still counts as a
        // finished scan.
        scannedSession = session;
        lastScanTime = now;
        lastScanOrigin = cameraPosition;
        VANISHED.clear();
        // Floor, not a cast, so a camera at -0.5 maps to block -1 rather than 0.
        int originX = (int) Math.floor(cameraPosition.x) - center.getX();
        int originY = (int) Math.floor(cameraPosition.y) - center.getY();
        int originZ = (int) Math.floor(cameraPosition.z) - center.getZ();
        int radius = snapshot.radius();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // At most 29 * 29 * 29 = 24,389 cells, each costing a getBlockState call when it passes
        // the checks below.
        for (int dy = -SCAN_HALF; dy <= SCAN_HALF; dy++) {
            int relativeY = originY + dy;
            if (relativeY < snapshot.minRelativeY() || relativeY > snapshot.maxRelativeY()) {
                continue;
            }
            for (int dx = -SCAN_HALF; dx <= SCAN_HALF; dx++) {
                int relativeX = originX + dx;
                if (Math.abs(relativeX) > radius) {
                    continue;
                }
                for (int dz = -SCAN_HALF; dz <= SCAN_HALF; dz++) {
                    int relativeZ = originZ + dz;
                    // The cheap per-axis bound runs before the squared-radius check.
                    if (Math.abs(relativeZ) > radius
                            || relativeX * relativeX + relativeZ * relativeZ > radius * radius) {
                        continue; // outside the snapshot's cylinder
                    }
                    int packed = EchoCoordinates.packRelative(relativeX, relativeY, relativeZ);
                    if (deltas.trackedPositions().contains(packed)) {
                        continue; // tracked positions are drawn from the delta state
                    }
                    int index = snapshot.paletteIndexAt(relativeX, relativeY, relativeZ);
                    if (index == 0) {
                        continue;
                    }
                    cursor.set(center.getX() + relativeX, center.getY() + relativeY,
                            center.getZ() + relativeZ);
                    // Same reference comparison as in draw. Any state other than the snapshot's
                    // counts as vanished.
                    if (world.getBlockState(cursor) != snapshot.palette().stateAt(index)) {
                        VANISHED.add(packed);
                        // Once full, the rest of the cube is not visited until the next rescan.
                        // Lower layers are scanned first.
                        if (VANISHED.size() >= budget) {
                            return; // budget reached
                        }
                    }
                }
            }
        }
    }
}
