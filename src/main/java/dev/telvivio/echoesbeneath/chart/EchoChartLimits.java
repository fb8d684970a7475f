package dev.telvivio.echoesbeneath.chart;

/**
 * Shared bound, checked by EchoChartCodec.decode.
 */
public final class EchoChartLimits {
    /** Most blocks a decoded chart may carry; anything larger is rejected. */
    public static final int MAX_CHARTED_BLOCKS = 200_000;

    private EchoChartLimits() {}
}
