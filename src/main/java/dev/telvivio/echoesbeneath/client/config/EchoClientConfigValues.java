/*
 * Immutable snapshot of the client settings, with helpers that turn 0–100 settings into 0–1
 * factors (55 becomes 0.55) and the transition length into a per-tick step.
 */
package dev.telvivio.echoesbeneath.client.config;

public record EchoClientConfigValues(
    int waveTexelBudget,
    int hologramBlockBudget,
    int hologramDistance,
    boolean showBlockHolograms,
    boolean hideSkyDuringPlayback,
    int transitionTicks,
    int regionAmbienceVolume,
    int waveDetail,
    boolean showChartAura,
    int chartDistance,
    int chartBlockBudget,
    boolean tableAnimations,
    int darknessStrength,
    int waveVolume
) {
    private static final float PERCENT = 100.0F;
    private static final float TICKS_TO_RATE = 1.0F;

    public float regionAmbienceGain() {
        return regionAmbienceVolume / PERCENT;
    }

    public float darknessFactor() {
        return darknessStrength / PERCENT;
    }

    public float waveGain() {
        return waveVolume / PERCENT;
    }

    /**
     * Math.max keeps a record built with 0 or negative ticks from dividing by zero. The default of
     * 22 ticks gives about 0.045 per tick.
     */
    public float transitionPerTick() {
        return TICKS_TO_RATE / Math.max(1, transitionTicks);
    }
}
