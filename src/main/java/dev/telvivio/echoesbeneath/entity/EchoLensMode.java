package dev.telvivio.echoesbeneath.entity;

/**
 * Lens lifecycle states, stored by ordinal in synced data and saves; an unknown index reads as
 * ABANDONED.
 */
public enum EchoLensMode {
	RECORDING,
	PLAYBACK,
	RETURNING,
	ABANDONED;

	private static final EchoLensMode[] VALUES = values();

	public static EchoLensMode fromIndex(int index) {
		if (index < 0 || index >= VALUES.length) {
			return ABANDONED;
		}
		return VALUES[index];
	}
}
