// Stand-in for the game's frame renderer (net.minecraft.client.renderer.GameRenderer): the stand-in's level frame path.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * Runs one level frame ({@link #renderLevel}) and keeps what it produced for inspection: the
 * lightmap inputs, the level render state (camera and sky), the fog and the recorded submits.
 * Nothing is drawn.
 */
public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera camera = new Camera();
    private final LightmapRenderStateExtractor lightmapExtractor = new LightmapRenderStateExtractor();
    private final SkyRenderer skyRenderer = new SkyRenderer();
    private final FogRenderer fogRenderer = new FogRenderer();
    private final LightmapRenderState lightmapState = new LightmapRenderState();
    private LevelRenderState levelRenderState = new LevelRenderState();
    @Nullable
    private FogData fog;
    private RecordingSubmitNodeCollector submits = new RecordingSubmitNodeCollector();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * One level frame, skipped without a level or player: camera at the player's eyes, lightmap
     * inputs, sky, fog, then every entity of the level but the viewer and every block entity with a
     * renderer submitted into a fresh recording collector, then
     * {@link SubmitCustomGeometryEvent} on NeoForge.EVENT_BUS with that collector and a
     * camera-relative pose stack. Throws if a submitter left the pose stack unbalanced.
     *
     * @param renderDistance render distance in chunks
     */
    public void renderLevel(DeltaTracker deltaTracker, int renderDistance, EntityRenderDispatcher entities,
            BlockEntityRenderDispatcher blockEntities) {
        ClientLevel level = minecraft.level;
        Entity viewer = minecraft.player;
        if (level == null || viewer == null) {
            return;
        }
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        camera.setup(viewer);
        lightmapExtractor.extract(lightmapState, partialTick);

        LevelRenderState state = new LevelRenderState();
        camera.extractRenderState(state.cameraRenderState);
        skyRenderer.extractRenderState(level, partialTick, camera, state.skyRenderState);
        fog = fogRenderer.setupFog(camera, renderDistance, deltaTracker, 0.0F, level);

        RecordingSubmitNodeCollector collector = new RecordingSubmitNodeCollector();
        PoseStack pose = new PoseStack();
        CameraRenderState view = state.cameraRenderState;
        for (Entity entity : level.getAllEntities()) {
            if (entity.isRemoved() || entity.getUUID().equals(viewer.getUUID())) {
                continue;
            }
            entities.submit(entities.extractEntity(entity, partialTick), view,
                    entity.getX() - view.pos.x, entity.getY() - view.pos.y, entity.getZ() - view.pos.z,
                    pose, collector);
        }
        for (LevelChunk chunk : level.loadedChunks()) {
            for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                blockEntities.submit(blockEntity, partialTick, view, pose, collector);
            }
        }
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(state, collector, pose));
        if (!pose.isEmpty()) {
            throw new IllegalStateException("A renderer left the pose stack unbalanced");
        }
        levelRenderState = state;
        submits = collector;
    }

    public Camera getMainCamera() {
        return camera;
    }

    public LightmapRenderState lightmapState() {
        return lightmapState;
    }

    /** The last frame's level render state (camera and sky). */
    public LevelRenderState levelRenderState() {
        return levelRenderState;
    }

    /** The last frame's fog, or null before the first frame. */
    @Nullable
    public FogData fog() {
        return fog;
    }

    /** What the last frame submitted. */
    public RecordingSubmitNodeCollector submits() {
        return submits;
    }
}
