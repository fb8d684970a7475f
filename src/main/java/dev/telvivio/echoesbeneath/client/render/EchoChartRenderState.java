package dev.telvivio.echoesbeneath.client.render;

import dev.telvivio.echoesbeneath.chart.EchoChartLook;
import dev.telvivio.echoesbeneath.client.chart.EchoChartModel;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

import org.jetbrains.annotations.Nullable;

/**
 * Render-thread snapshot of one chart block — see {@link EchoChartBlockRenderer}.
 *
 * <p>{@link #drawn} is false when the block holds no chart, in which case nothing is drawn.
 */
public class EchoChartRenderState extends BlockEntityRenderState {
    public boolean drawn;
    @Nullable
    public EchoChartModel model;
    /**
     * Starts as DEFAULT so a state read before any extraction has a look to use.
     */
    public EchoChartLook look = EchoChartLook.DEFAULT;
    public float age;
    /**
     * Turn steps, each worth 22.5 degrees.
     */
    public int turn;
}
