// Stand-in for the game's level render state (net.minecraft.client.renderer.state.level.LevelRenderState): only what the mod calls.
package net.minecraft.client.renderer.state.level;

/** Everything extracted from the level for one frame; the stand-in keeps the camera and the sky. */
public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public final SkyRenderState skyRenderState = new SkyRenderState();
}
