// Stand-in for the game's frame renderer (net.minecraft.client.renderer.GameRenderer): the stand-in's level frame path.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * Runs one level frame ({@link #renderLevel}) and the screen part of a frame ({@link #renderScreen}),
 * and keeps what they produced for inspection: the lightmap inputs, the level render state (camera
 * and sky), the fog, the recorded submits and the screen's picture-in-picture scenes.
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
    private Map<Class<? extends PictureInPictureRenderState>, Supplier<? extends PictureInPictureRenderer<?>>> pictureRenderers =
            Map.of();
    private RecordingSubmitNodeCollector pictureSubmits = new RecordingSubmitNodeCollector();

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

    /** The picture-in-picture renderers by state class, as a host took them from RegisterPictureInPictureRenderersEvent. */
    public void setPictureInPictureRenderers(
            Map<Class<? extends PictureInPictureRenderState>, Supplier<? extends PictureInPictureRenderer<?>>> renderers) {
        this.pictureRenderers = renderers;
    }

    public Map<Class<? extends PictureInPictureRenderState>, Supplier<? extends PictureInPictureRenderer<?>>> pictureInPictureRenderers() {
        return pictureRenderers;
    }

    /**
     * The screen part of a frame: the screen's draws (the mouse at 0, 0) into a fresh extractor, then
     * each picture-in-picture state it submitted drawn by its registered renderer into a fresh
     * recording collector.
     */
    public void renderScreen(Screen screen, float partialTick) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, 0, 0, partialTick);
        RecordingSubmitNodeCollector collector = new RecordingSubmitNodeCollector();
        graphics.renderPicturesInPicture(pictureRenderers, collector);
        pictureSubmits = collector;
    }

    /** What the last frame's picture-in-picture renderers submitted. */
    public RecordingSubmitNodeCollector pictureSubmits() {
        return pictureSubmits;
    }
}
