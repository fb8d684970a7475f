/*
 * Holds one chart's picture-in-picture render state: the model, its screen corners, scale, view
 * angles, an optional scissor area and the bounds derived from these. The shorter constructor
 * works out the bounds itself, and the two overrides return the stored values.
 */
package dev.telvivio.echoesbeneath.client.screen;

import dev.telvivio.echoesbeneath.client.chart.EchoChartModel;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

import org.jetbrains.annotations.Nullable;

/**
 * One chart's picture-in-picture render state: the model, screen area, scale and view angles.
 */
public record EchoChartStageRenderState (
        EchoChartModel model,
        int x0, int x1, int y0, int y1,
        float scale, float pitch, float yaw,
        @Nullable ScreenRectangle scissorArea,
        @Nullable ScreenRectangle bounds
) implements PictureInPictureRenderState {
    public EchoChartStageRenderState(EchoChartModel model, int x0, int x1, int y0, int y1,
                                     float scale, float pitch, float yaw,
                                     @Nullable ScreenRectangle scissorArea) {
        // The corners go to getBounds as x0, y0, x1, y1, not in the record's x0, x1, y0, y1
        // component order.
        this(model, x0, x1, y0, y1, scale, pitch, yaw, scissorArea,
                PictureInPictureRenderState.getBounds(x0, y0, x1, y1, scissorArea));
    }

    @Override
    public @Nullable ScreenRectangle scissorArea() {
        return scissorArea;
    }

    @Override
    public @Nullable ScreenRectangle bounds() {
        return bounds;
    }
}
