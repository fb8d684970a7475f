/*
 * Runs the Resonance Table screen, where a lens and amethyst go in and a tuned copy of the lens
 * comes out. A change to the inputs calls slotsChanged and then refresh. refresh reseeds the
 * per-upgrade dials when a different lens arrives, clamps them between the floor and each maximum,
 * and builds a ResonanceTablePlan. The plan's cost goes into synced data slots, and a preview lens
 * goes into the output slot. Button clicks move one dial and refresh again. Taking the preview,
 * whether by click or by shift-click, is gated by canApply and runs applyPlan.
 */
package dev.telvivio.echoesbeneath.menu;

import dev.telvivio.echoesbeneath.advancement.EchoCriteria;
import dev.telvivio.echoesbeneath.item.EchoLensStacks;
import dev.telvivio.echoesbeneath.item.EchoLensUpgrades;
import dev.telvivio.echoesbeneath.memory.EchoMemoryReferences;
import dev.telvivio.echoesbeneath.registry.EchoBlocks;
import dev.telvivio.echoesbeneath.registry.EchoMenus;
import dev.telvivio.echoesbeneath.registry.EchoSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The Resonance Table's menu: a lens in one slot, amethyst fuel in the other, and a
 * set of upgrade targets that can be stepped up or down between the lens's floor and
 * each upgrade's maximum.
 *
 * <p>The result slot shows a preview of the tuned lens. Taking it charges the cost of
 * the plan and consumes the lens in the input slot.
 */
public class ResonanceTableMenu extends AbstractContainerMenu {

	/**
	 * Menu slot indices: the table's three slots come first, so player inventory slots start at
	 * CONTAINER_SLOTS, which quickMoveStack relies on.
	 */
	public static final int LENS_SLOT = 0;
	public static final int AMETHYST_SLOT = 1;
	public static final int RESULT_SLOT = 2;
	public static final int CONTAINER_SLOTS = 3;

	/** Sound played when a tuning is applied. */
	private static final float SUCCESS_VOLUME = 0.8F;
	private static final float SUCCESS_PITCH = 1.0F;

	/** The lens and amethyst inputs. */
	private final Container input = new SimpleContainer(2) {
		// Every input change, including those made inside applyPlan, passes through here so the
		// plan and preview never go stale.
		@Override
		public void setChanged() {
			super.setChanged();
			// Recompute the plan whenever an input changes.
			ResonanceTableMenu.this.slotsChanged(this);
		}
	};
	/** Holds the preview of the tuned lens. */
	private final Container output = new SimpleContainer(1);

	/**
	 * Gives the level and table position for the tuning sound, for returning inputs on close and
	 * for the reach check.
	 */
	private final ContainerLevelAccess access;

	/** Target steps per upgrade, synced to the client. */
	private final DataSlot[] targetSteps = new DataSlot[ResonanceTableUpgrade.all().length];
	/** Cost of the current plan, synced to the client. */
	private final DataSlot costLevels = DataSlot.standalone();
	/**
	 * Shards are charged from the amethyst slot, not from the player's inventory.
	 */
	private final DataSlot costShards = DataSlot.standalone();
	/** The lens the target steps were last seeded from. */
	private ItemStack seededFrom = ItemStack.EMPTY;

	/**
	 * Builds the access from the player's own level and the table position.
	 */
	public ResonanceTableMenu(int containerId, Inventory inventory, BlockPos position) {
		this(containerId, inventory, ContainerLevelAccess.create(inventory.player.level(), position));
	}

	/**
	 * The order of addSlot and addDataSlot calls fixes the indices that are synced, so both sides
	 * must build the menu the same way: slots 0 to 2 for the table, then 27 inventory slots, then
	 * 9 hotbar slots, then one dial per upgrade followed by the two costs.
	 */
	public ResonanceTableMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
		super(EchoMenus.RESONANCE_TABLE, containerId);
		this.access = access;

		addSlot(new Slot(this.input, LENS_SLOT, ResonanceTableLayout.LENS_SLOT_X, ResonanceTableLayout.LENS_SLOT_Y) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return EchoLensStacks.isLens(stack);
			}

			@Override
			public int getMaxStackSize() {
				// One lens at a time, so the preview is a single copy and taking it consumes
				// exactly one lens.
				return 1;
			}
		});
		addSlot(new Slot(this.input, AMETHYST_SLOT, ResonanceTableLayout.AMETHYST_SLOT_X,
				ResonanceTableLayout.AMETHYST_SLOT_Y) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return stack.is(Items.AMETHYST_SHARD);
			}
		});
		addSlot(new Slot(this.output, 0, ResonanceTableLayout.RESULT_SLOT_X, ResonanceTableLayout.RESULT_SLOT_Y) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return false;
			}

			@Override
			public boolean mayPickup(Player player) {
				// Blocks taking the preview until the player can pay for it.
				return ResonanceTableMenu.this.canApply(player);
			}

			@Override
			public void onTake(Player player, ItemStack stack) {
				// Runs for a normal click and, through quickMoveStack, for a shift-click.
				ResonanceTableMenu.this.applyPlan(player);
			}
		});

		for (int row = 0; row < ResonanceTableLayout.INVENTORY_ROWS; row++) {
			for (int column = 0; column < ResonanceTableLayout.INVENTORY_COLUMNS; column++) {
				// Main inventory rows are inventory indices 9 to 35, because 0 to 8 are the
				// hotbar; for example row 1, column 2 is 2 + 9 + 9 = 20.
				addSlot(new Slot(inventory, column + row * 9 + 9,
						ResonanceTableLayout.INVENTORY_LEFT + column * ResonanceTableLayout.SLOT_SPACING,
						ResonanceTableLayout.INVENTORY_TOP + row * ResonanceTableLayout.SLOT_SPACING));
			}
		}
		for (int column = 0; column < ResonanceTableLayout.INVENTORY_COLUMNS; column++) {
			addSlot(new Slot(inventory, column,
					ResonanceTableLayout.INVENTORY_LEFT + column * ResonanceTableLayout.SLOT_SPACING,
					ResonanceTableLayout.HOTBAR_TOP));
		}

		for (int index = 0; index < this.targetSteps.length; index++) {
			this.targetSteps[index] = addDataSlot(DataSlot.standalone());
		}
		addDataSlot(this.costLevels);
		addDataSlot(this.costShards);
	}

	public ItemStack lens() {
		return this.input.getItem(LENS_SLOT);
	}

	public ItemStack amethyst() {
		return this.input.getItem(AMETHYST_SLOT);
	}

	public EchoLensUpgrades currentUpgrades() {
		ItemStack lens = lens();
		// An empty lens reads as the default upgrades, so the dials and plan still have a
		// baseline.
		return lens.isEmpty() ? EchoLensUpgrades.DEFAULT : EchoLensStacks.upgrades(lens);
	}

	public EchoLensUpgrades peakUpgrades() {
		ItemStack lens = lens();
		// The plan charges only for steps above this value.
		return lens.isEmpty() ? EchoLensUpgrades.DEFAULT : EchoLensStacks.peak(lens);
	}

	/** The lowest setting allowed by the memories sealed in the lens. */
	public EchoLensUpgrades floorUpgrades() {
		ItemStack lens = lens();
		if (lens.isEmpty()) {
			return EchoLensUpgrades.DEFAULT;
		}
		EchoMemoryReferences sealed = EchoLensStacks.references(lens);
		// The floor needs as many memory slots as there are filled memories, held between one and
		// the format's maximum, with every other upgrade at its minimum.
		return ResonanceTableUpgrade.lowestSetting(sealed.filledSlots());
	}

	/** The upgrades the lens would get with the current target steps. */
	public EchoLensUpgrades targetUpgrades() {
		// Each upgrade in turn is replaced by its dial's step, starting from the floor.
		EchoLensUpgrades upgrades = floorUpgrades();
		for (int index = 0; index < this.targetSteps.length; index++) {
			ResonanceTableUpgrade upgrade = ResonanceTableUpgrade.fromIndex(index);
			upgrades = upgrade.withSteps(upgrades, this.targetSteps[index].get());
		}
		// Never below the floor.
		return ResonanceTableUpgrade.clampToFloor(floorUpgrades(), upgrades);
	}

	public ResonanceTablePlan plan() {
		// The costs come from the synced slots, so on the client they are the server's figures,
		// while the target and the changed flag are worked out locally.
		return new ResonanceTablePlan(targetUpgrades(), this.costLevels.get(), this.costShards.get(), !targetUpgrades().equals(currentUpgrades()));
	}

	public boolean canApply(Player player) {
		// An empty preview means there is no lens or the plan changes nothing.
		if (this.output.getItem(0).isEmpty()) {
			return false;
		}
		// Creative players skip both costs.
		if (player.getAbilities().instabuild) {
			return true;
		}
		return player.experienceLevel >= this.costLevels.get() && amethyst().getCount() >= this.costShards.get();
	}

	public boolean canIncrease(ResonanceTableUpgrade upgrade) {
		return !lens().isEmpty() && upgrade.stepsOf(targetUpgrades()) < upgrade.maxSteps();
	}

	public boolean canDecrease(ResonanceTableUpgrade upgrade) {
		return !lens().isEmpty() && upgrade.stepsOf(targetUpgrades()) > upgrade.stepsOf(floorUpgrades());
	}

	@Override
	public boolean clickMenuButton(Player player, int buttonId) {
		// Button ids pack index times two plus one for increase; id 5 gives index 2, an increase.
		// A negative id gives a negative index, fromIndex returns null, and the click is refused.
		int index = ResonanceTableUpgrade.indexOfButton(buttonId);
		ResonanceTableUpgrade upgrade = ResonanceTableUpgrade.fromIndex(index);
		if (upgrade == null || lens().isEmpty()) {
			return false;
		}

		boolean increase = ResonanceTableUpgrade.isIncrease(buttonId);
		if (increase ? !canIncrease(upgrade) : !canDecrease(upgrade)) {
			return false;
		}

		// Steps from the effective target, not the raw dial, so a dial left below the floor moves
		// from the floor value.
		this.targetSteps[index].set(upgrade.stepsOf(targetUpgrades()) + (increase ? 1 : -1));
		refresh();
		return true;
	}

	@Override
	public void slotsChanged(Container container) {
		super.slotsChanged(container);
		// Output changes are ignored, so setting the preview inside refresh does not recurse.
		if (container == this.input) {
			refresh();
		}
	}

	private void refresh() {
		ItemStack lens = lens();
		// ItemStack.matches compares item, count and data, so retuning the same lens elsewhere
		// also reseeds the dials.
		if (!ItemStack.matches(this.seededFrom, lens)) {
			// A different lens: seed the targets from its current upgrades.
			this.seededFrom = lens.copy();
			EchoLensUpgrades seed = currentUpgrades();
			for (int index = 0; index < this.targetSteps.length; index++) {
				this.targetSteps[index].set(ResonanceTableUpgrade.fromIndex(index).stepsOf(seed));
			}
		}
		// Keep every target between the floor and the upgrade's maximum.
		EchoLensUpgrades floor = floorUpgrades();
		for (int index = 0; index < this.targetSteps.length; index++) {
			ResonanceTableUpgrade upgrade = ResonanceTableUpgrade.fromIndex(index);
			int lowest = upgrade.stepsOf(floor);
			// Keeps the synced dials within range, so a client never shows a step that
			// targetUpgrades would clamp anyway.
			this.targetSteps[index].set(Math.clamp(this.targetSteps[index].get(), lowest, upgrade.maxSteps()));
		}

		ResonanceTablePlan plan = ResonanceTablePlan.of(currentUpgrades(), floor, peakUpgrades(), targetUpgrades());
		this.costLevels.set(plan.experienceLevels());
		this.costShards.set(plan.amethystShards());

		if (lens.isEmpty() || !plan.changed()) {
			this.output.setItem(0, ItemStack.EMPTY);
		} else {
			ItemStack preview = lens.copy();
			EchoLensStacks.setUpgrades(preview, plan.target());
			this.output.setItem(0, preview);
		}
		// Pushes the dials, costs and preview to the client right away.
		broadcastChanges();
	}

	/**
	 * Charges the cost of the current plan, consumes the input lens and resets the
	 * targets. Called when the result is taken.
	 */
	private void applyPlan(Player player) {
		// Read before the lens is cleared, because refresh below recomputes these values from an
		// empty lens.
		int levels = this.costLevels.get();
		int shards = this.costShards.get();
		EchoLensUpgrades applied = targetUpgrades();

		if (!player.getAbilities().instabuild) {
			// A negative amount removes levels.
			player.giveExperienceLevels(-levels);
			this.input.removeItem(AMETHYST_SLOT, shards);
		}
		if (player instanceof ServerPlayer serverPlayer) {
			EchoCriteria.LENS_TUNED.trigger(serverPlayer, applied);
		}

		// The preview taken by the player replaces the input lens.
		this.input.setItem(LENS_SLOT, ItemStack.EMPTY);
		// Zeroing the dials makes sure the next lens starts from its own upgrades rather than the
		// old targets.
		for (DataSlot dial : this.targetSteps) {
			dial.set(0);
		}
		refresh();

		// A null player makes the sound play for everyone nearby, including the tuner.
		this.access.execute((level, position) -> level.playSound(null, position, EchoSounds.TABLE_TUNE, SoundSource.BLOCKS, SUCCESS_VOLUME, SUCCESS_PITCH));
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		Slot slot = this.slots.get(index);
		if (!slot.hasItem()) {
			return ItemStack.EMPTY;
		}
		ItemStack moved = slot.getItem();
		ItemStack original = moved.copy();

		if (index == RESULT_SLOT) {
			// A result is only moved if it can be paid for. It goes to the player inventory
			// searched from the end, so the hotbar is tried first.
			if (!canApply(player) || !moveItemStackTo(moved, CONTAINER_SLOTS, this.slots.size(), true)) {
				return ItemStack.EMPTY;
			}
			slot.onQuickCraft(moved, original);
		} else if (index < CONTAINER_SLOTS) {
			if (!moveItemStackTo(moved, CONTAINER_SLOTS, this.slots.size(), true)) {
				return ItemStack.EMPTY;
			}
		} else if (!moveItemStackTo(moved, LENS_SLOT, AMETHYST_SLOT + 1, false)) {
			return ItemStack.EMPTY;
		}

		if (moved.isEmpty()) {
			slot.setByPlayer(ItemStack.EMPTY);
		} else {
			slot.setChanged();
		}
		// Nothing moved, so returning empty stops the shift-click loop.
		if (original.getCount() == moved.getCount()) {
			return ItemStack.EMPTY;
		}
		// For the result slot this charges the plan through applyPlan.
		slot.onTake(player, moved);
		return original;
	}

	@Override
	public void removed(Player player) {
		super.removed(player);
		// The preview is discarded rather than returned, so closing never yields a free tuned
		// lens.
		this.output.setItem(0, ItemStack.EMPTY);
		// clearContainer hands the inputs back to the player, and this runs only where the access
		// has a level.
		this.access.execute((level, position) -> clearContainer(player, this.input));
	}

	@Override
	public boolean stillValid(Player player) {
		// Closes the menu if the table block is gone or the player is out of reach.
		return stillValid(this.access, player, EchoBlocks.RESONANCE_TABLE);
	}
}
