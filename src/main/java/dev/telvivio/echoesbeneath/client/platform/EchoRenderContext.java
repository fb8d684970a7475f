/*
 * Per-frame world-render inputs (pose stack, submit collector, tick-delta tracker, camera state
 * and client level) passed to the frame listeners registered through EchoClientHooks.
 */
package dev.telvivio.echoesbeneath.client.platform;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;

/** The world-render inputs for one rendered frame. */
public interface EchoRenderContext {

    PoseStack matrixStack();

    SubmitNodeCollector submits();

    DeltaTracker tickCounter();

    CameraRenderState camera();

    ClientLevel world();
}
