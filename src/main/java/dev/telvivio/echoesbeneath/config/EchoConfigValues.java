/*
 * An immutable snapshot of the sanitized settings, with conversions from seconds to ticks at 20
 * ticks per second.
 */
package dev.telvivio.echoesbeneath.config;

public record EchoConfigValues(
		int recordingRadius,
		int recordingVerticalRadius,
		int maxRecordingSeconds,
		int entitySampleRate,
		int maxRecordedEntities,
		int maxSoundEvents,
		int maxParticleEvents,
		int maxConcurrentSoundWaves,
		boolean allowOverlappingPlayback,
		boolean suppressHostileMobs,
		boolean disableBlockInteractionDuringPlayback,
		boolean allowCharts,
		int chartBlockLimit,
		int soundCarryBlocks
) {
	private static final int TICKS_PER_SECOND = 20;

	public int maxRecordingTicks() {
		// The default of 120 seconds gives 2400 ticks.
		return maxRecordingSeconds * TICKS_PER_SECOND;
	}

	public int entitySampleIntervalTicks() {
		// Integer division truncates: a rate of 5 gives 4 ticks and a rate of 3 gives 6; Math.max
		// keeps the interval at least 1.
		return Math.max(1, TICKS_PER_SECOND / entitySampleRate);
	}
}
