package dev.telvivio.echoesbeneath.menu;

import dev.telvivio.echoesbeneath.item.EchoLensUpgrades;
import dev.telvivio.echoesbeneath.memory.EchoFormat;

import java.util.function.IntUnaryOperator;
import java.util.function.ToIntFunction;

/**
 * The four upgrades the Resonance Table may apply to a lens, and how each one
 * maps between the lens's stored values and the table's steps.
 */
public enum ResonanceTableUpgrade {

	/**
	 * Arguments are name key, unit key, max steps, levels per step, shards per step, stored value
	 * to steps, and steps to value. Memory slots run from 1 to 3, so 3 slots read as 2 steps.
	 */
	MEMORY_SLOT("upgrade.echoes_beneath.memory_slot", "upgrade.echoes_beneath.unit.memories", 2, 12, 8,
		upgrades -> upgrades.memorySlots() - 1, steps -> 1 + steps),
	/**
	 * Radius steps truncate: 32 and 36 both read as 2 steps. 6 steps display as 16 + 48 = 64.
	 */
	RADIUS("upgrade.echoes_beneath.radius", "upgrade.echoes_beneath.unit.blocks", 6, 6, 2,
		upgrades -> (upgrades.radius() - EchoLensUpgrades.MIN_RADIUS) / EchoLensUpgrades.RADIUS_STEP,
		steps -> EchoLensUpgrades.MIN_RADIUS + steps * EchoLensUpgrades.RADIUS_STEP),
	SENSITIVITY("upgrade.echoes_beneath.sensitivity", "upgrade.echoes_beneath.unit.level",
		EchoLensUpgrades.MAX_SENSITIVITY, 9, 3,
		EchoLensUpgrades::sensitivity, steps -> steps),
	VISION("upgrade.echoes_beneath.vision", "upgrade.echoes_beneath.unit.level",
		EchoLensUpgrades.MAX_VISION, 20, 5,
		EchoLensUpgrades::vision, steps -> steps);

	/** Cached values; the index order is the one button ids are built from. */
	private static final ResonanceTableUpgrade[] VALUES = values();

	private final String nameKey;
	private final String unitKey;
	private final int maxSteps;
	private final int experiencePerStep;
	private final int shardsPerStep;
	private final ToIntFunction<EchoLensUpgrades> reader;
	private final IntUnaryOperator display;

	ResonanceTableUpgrade(String nameKey, String unitKey, int maxSteps, int experiencePerStep, int shardsPerStep,
						  ToIntFunction<EchoLensUpgrades> reader,
						  IntUnaryOperator display) {
		this.nameKey = nameKey;
		this.unitKey = unitKey;
		this.maxSteps = maxSteps;
		this.experiencePerStep = experiencePerStep;
		this.shardsPerStep = shardsPerStep;
		this.reader = reader;
		this.display = display;
	}

	public static ResonanceTableUpgrade[] all() {
		return VALUES;
	}

	public static ResonanceTableUpgrade fromIndex(int index) {
		return index >= 0 && index < VALUES.length ? VALUES[index] : null;
	}

	public String nameKey() {
		return this.nameKey;
	}

	public String unitKey() {
		return this.unitKey;
	}

	public String descriptionKey() {
		return this.nameKey + ".desc";
	}

	/** Number of steps above the lowest value; radius runs 16 to 64 in eights. */
	public int maxSteps() {
		return this.maxSteps;
	}

	public int experiencePerStep() {
		return this.experiencePerStep;
	}

	public int shardsPerStep() {
		return this.shardsPerStep;
	}

	/** The number of steps the given upgrades carry for this upgrade. */
	public int stepsOf(EchoLensUpgrades upgrades) {
		// Readings outside the range clamp: radius 8 gives −1, which is stored as 0 steps.
		return Math.clamp(this.reader.applyAsInt(upgrades), 0, this.maxSteps);
	}

	/** The value a step count stands for. */
	public int displayValue(int steps) {
		return this.display.applyAsInt(Math.clamp(steps, 0, this.maxSteps));
	}

	/** The same upgrades, with this upgrade set to the given step. */
	public EchoLensUpgrades withSteps(EchoLensUpgrades upgrades, int steps) {
		int clamped = Math.clamp(steps, 0, this.maxSteps);
		int value = displayValue(clamped);
		// Sensitivity and vision store the step itself. Memory slots and radius store the display
		// value.
		return switch (this) {
			case MEMORY_SLOT -> new EchoLensUpgrades(value, upgrades.radius(), upgrades.sensitivity(), upgrades.vision());
			case RADIUS -> new EchoLensUpgrades(upgrades.memorySlots(), value, upgrades.sensitivity(), upgrades.vision());
			case SENSITIVITY -> new EchoLensUpgrades(upgrades.memorySlots(), upgrades.radius(), clamped, upgrades.vision());
			case VISION -> new EchoLensUpgrades(upgrades.memorySlots(), upgrades.radius(), upgrades.sensitivity(), clamped);
		};
	}

	/**
	 * The lowest setting a lens may be tuned to: enough memory slots for the sealed
	 * memories (between one and three), everything else at its minimum.
	 */
	public static EchoLensUpgrades lowestSetting(int sealedMemories) {
		EchoLensUpgrades floor = new EchoLensUpgrades(1, EchoLensUpgrades.MIN_RADIUS, 0, 0);
		// Zero sealed memories still gives one slot, and more than three gives three.
		int memorySlots = Math.clamp(sealedMemories, 1, EchoFormat.MAX_MEMORY_SLOTS);
		return new EchoLensUpgrades(memorySlots, floor.radius(), floor.sensitivity(), floor.vision());
	}

	/** Raises each upgrade of the desired setting to at least the floor's step. */
	public static EchoLensUpgrades clampToFloor(EchoLensUpgrades floor, EchoLensUpgrades desired) {
		EchoLensUpgrades result = desired;
		for (ResonanceTableUpgrade upgrade : VALUES) {
			int lowest = upgrade.stepsOf(floor);
			// This only raises values, keeping any setting above the floor. stepsOf and withSteps
			// still pull every value into 0 to maxSteps.
			result = upgrade.withSteps(result, Math.max(lowest, upgrade.stepsOf(result)));
		}
		return result;
	}

	public static int buttonId(int index, boolean increase) {
		// Index 1 gives 3 for an increase and 2 for a decrease. indexOfButton and isIncrease
		// invert this.
		return index * 2 + (increase ? 1 : 0);
	}

	public static int indexOfButton(int buttonId) {
		return buttonId >> 1;
	}

	public static boolean isIncrease(int buttonId) {
		return (buttonId & 1) == 1;
	}
}
