package dev.telvivio.echoesbeneath.menu;

import dev.telvivio.echoesbeneath.item.EchoLensUpgrades;

/**
 * The target of a tuning and what it costs.
 *
 * <p>Only steps above the lens's peak are charged, in both levels and amethyst;
 * returning to a setting the lens already reached is free.
 */
public record ResonanceTablePlan(EchoLensUpgrades target, int experienceLevels, int amethystShards, boolean changed) {

	public static final ResonanceTablePlan NONE = new ResonanceTablePlan(EchoLensUpgrades.DEFAULT, 0, 0, false);

	/**
	 * Steps at or below the peak cost nothing, and lowering never refunds. For example, vision
	 * with peak 1 and target 3 leaves 2 unpaid steps: 40 levels and 10 shards.
	 */
	public static ResonanceTablePlan of(EchoLensUpgrades current, EchoLensUpgrades floor, EchoLensUpgrades peak, EchoLensUpgrades desired) {
		EchoLensUpgrades clamped = ResonanceTableUpgrade.clampToFloor(floor, desired);

		int levels = 0;
		int shards = 0;
		for (ResonanceTableUpgrade upgrade : ResonanceTableUpgrade.all()) {
			int unpaid = upgrade.stepsOf(clamped) - upgrade.stepsOf(peak);
			if (unpaid > 0) {
				levels += unpaid * upgrade.experiencePerStep();
				shards += unpaid * upgrade.shardsPerStep();
			}
		}
		// changed compares against the current setting, so a free return below the peak still
		// shows a preview.
		return new ResonanceTablePlan(clamped, levels, shards, !clamped.equals(current));
	}

	/** True when the plan costs nothing. */
	public boolean isFree() {
		return this.experienceLevels == 0 && this.amethystShards == 0;
	}
}
