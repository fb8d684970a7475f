// Stand-in for NeoForge's custom geometry hook (net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent): only what the mod calls.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.neoforged.bus.api.Event;

/** Posted on NeoForge.EVENT_BUS during the level frame, so mods can submit their own geometry. */
public class SubmitCustomGeometryEvent extends Event {
    private final LevelRenderState levelRenderState;
    private final SubmitNodeCollector submitNodeCollector;
    private final PoseStack poseStack;

    public SubmitCustomGeometryEvent(LevelRenderState levelRenderState, SubmitNodeCollector submitNodeCollector,
            PoseStack poseStack) {
        this.levelRenderState = levelRenderState;
        this.submitNodeCollector = submitNodeCollector;
        this.poseStack = poseStack;
    }

    public LevelRenderState getLevelRenderState() {
        return levelRenderState;
    }

    public SubmitNodeCollector getSubmitNodeCollector() {
        return submitNodeCollector;
    }

    /** The level pose: camera-relative, so world positions are submitted minus the camera position. */
    public PoseStack getPoseStack() {
        return poseStack;
    }
}
