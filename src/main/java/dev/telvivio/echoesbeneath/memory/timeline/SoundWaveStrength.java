package dev.telvivio.echoesbeneath.memory.timeline;

import net.minecraft.sounds.SoundSource;

/**
 * How far a recorded sound's wave carries, in blocks, and how long the wave takes to expand.
 *
 * <p>The radius grows with volume and is weighted by the sound's category: hostile sounds strongest, then
 * blocks, then players and neutral mobs, and every other source weakest.
 */
public final class SoundWaveStrength {
	/** How fast the wave expands. */
	public static final float WAVE_SPEED_BLOCKS_PER_TICK = 0.3F;

	/** A faint, quiet sound still carries this far. */
	private static final float MINIMUM_RADIUS = 6F;

	/** Nothing carries past this. */
	private static final float MAXIMUM_RADIUS = 50F;

	/** Blocks of carry per unit of volume. */
	private static final float VOLUME_SCALE = 7F;

	/** The carry every sound starts from before its category weight is applied. */
	private static final float VOLUME_BASE = 2F;

	/** A hostile cue carries further than a footstep of the same volume. */
	private static final float HOSTILE_BONUS = 1.35F;

	/**
	 * BLOCK_BONUS weights BLOCKS. PLAYER_BONUS weights both PLAYERS and NEUTRAL, which leaves
	 * their volume-based radius unchanged.
	 */
	private static final float BLOCK_BONUS = 1.1F;
	private static final float PLAYER_BONUS = 1.0F;

	/** Weight for every source not listed above. */
	private static final float AMBIENT_PENALTY = 0.7F;

	private SoundWaveStrength() {
	}

	/**
	 * The distance a sound of this kind carries, clamped between the minimum and maximum radius.
	 */
	public static float radiusFor(final SoundSource source, final float volume) {
		// Floor the volume so a silent sound still gets a little carry.
		final float base = Math.max(0.1F, volume) * VOLUME_SCALE + VOLUME_BASE;

		// A hostile sound at volume 1 gives (1 * 7 + 2) * 1.35 = 12.15. An ambient sound at volume
		// 0 gives (0.1 * 7 + 2) * 0.7 = 1.89, which is raised to 6.
		return Math.clamp(base * categoryFactor(source), MINIMUM_RADIUS, MAXIMUM_RADIUS);
	}

	private static float categoryFactor(final SoundSource source) {
		return switch (source) {
			case HOSTILE -> HOSTILE_BONUS;
			case BLOCKS -> BLOCK_BONUS;
			case PLAYERS, NEUTRAL -> PLAYER_BONUS;
			// Every SoundSource value not named above gets this weight.
			default -> AMBIENT_PENALTY;
		};
	}

	/** How many ticks a wave of this radius takes to expand its full reach; at least one. */
	public static int lifetimeTicks(final float radius) {
		// The minimum radius of 6 gives 20 ticks and the maximum of 50 gives 167. The floor of one
		// only matters for radii under 0.15 passed in directly.
		return Math.max(1, Math.round(radius / WAVE_SPEED_BLOCKS_PER_TICK));
	}
}
