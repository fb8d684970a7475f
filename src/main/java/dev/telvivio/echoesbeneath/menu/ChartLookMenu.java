/*
 * Keeps a chart's look in five integer data slots. The constructor copies the look of the chart
 * block entity at the position into those slots, or the default look when no chart is there.
 * look() rebuilds an EchoChartLook from the slots. Each button click derives the next look from
 * the current slot values, writes it both to the slots and to the block entity, then pushes the
 * changed slots to the client.
 */
package dev.telvivio.echoesbeneath.menu;

import dev.telvivio.echoesbeneath.blockentity.EchoChartBlockEntity;
import dev.telvivio.echoesbeneath.chart.EchoChartLook;
import dev.telvivio.echoesbeneath.registry.EchoBlocks;
import dev.telvivio.echoesbeneath.registry.EchoMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Edits a chart's {@link EchoChartLook}: five settings, each advanced by one menu button click. Every click
 * writes the new look to the chart block entity at once and syncs it through data slots.
 */
public class ChartLookMenu extends AbstractContainerMenu {
	/**
	 * These row numbers are also the button ids that clickMenuButton receives; any other id is
	 * refused.
	 */
	public static final int DRIFT_ROW = 0;
	public static final int SPIN_ROW = 1;
	public static final int MOTES_ROW = 2;
	public static final int RUNS_ROW = 3;
	public static final int SIZE_ROW = 4;

	private final ContainerLevelAccess access;
	private final BlockPos position;

	/**
	 * Toggles are stored as 0 or 1, while spin and size hold their step number directly.
	 */
	private final DataSlot drifts = DataSlot.standalone();
	private final DataSlot spin = DataSlot.standalone();
	private final DataSlot motes = DataSlot.standalone();
	private final DataSlot runs = DataSlot.standalone();
	private final DataSlot size = DataSlot.standalone();

	/** Resolves the block at the given position in the player's own level. */
	public ChartLookMenu(final int containerId, final Inventory inventory, final BlockPos position) {
		this(containerId, inventory, ContainerLevelAccess.create(inventory.player.level(), position), position);
	}

	public ChartLookMenu(
		final int containerId,
		final Inventory inventory,
		final ContainerLevelAccess access,
		final BlockPos position
	) {
		super(EchoMenus.CHART_LOOK, containerId);

		this.access = access;
		this.position = position;

		addDataSlot(this.drifts);
		addDataSlot(this.spin);
		addDataSlot(this.motes);
		addDataSlot(this.runs);
		addDataSlot(this.size);

		show(this.readLook());
	}

	private EchoChartLook readLook() {
		// A one-element array lets the lambda hand its result back; if the block there is not a
		// chart, the default look is returned.
		final EchoChartLook[] held = { EchoChartLook.DEFAULT };

		this.access.execute((level, at) -> {
			if (level.getBlockEntity(at) instanceof EchoChartBlockEntity chart) {
				held[0] = chart.look();
			}
		});

		return held[0];
	}

	private void show(final EchoChartLook look) {
		this.drifts.set(look.drifts() ? 1 : 0);
		this.spin.set(look.spin());
		this.motes.set(look.motes() ? 1 : 0);
		this.runs.set(look.runs() ? 1 : 0);
		this.size.set(look.size());
	}

	/**
	 * Any nonzero slot value reads as true, so a toggle survives whatever nonzero value a slot
	 * holds.
	 */
	public EchoChartLook look() {
		return new EchoChartLook(
			this.drifts.get() != 0,
			this.spin.get(),
			this.motes.get() != 0,
			this.runs.get() != 0,
			this.size.get()
		);
	}

	public BlockPos position() {
		return this.position;
	}

	/** One click advances one row's setting; toggles flip and the three-step settings wrap around. */
	@Override
	public boolean clickMenuButton(final Player player, final int id) {
		final EchoChartLook current = this.look();
		final EchoChartLook next = switch (id) {
			case DRIFT_ROW -> current.withDrifts(!current.drifts());
			// Adding one and taking the remainder wraps the last step back to the first: with
			// three choices, spin 2 becomes (2 + 1) % 3 = 0.
			case SPIN_ROW -> current.withSpin((current.spin() + 1) % EchoChartLook.SPIN_CHOICES);
			case MOTES_ROW -> current.withMotes(!current.motes());
			case RUNS_ROW -> current.withRuns(!current.runs());
			case SIZE_ROW -> current.withSize((current.size() + 1) % EchoChartLook.SIZE_CHOICES);
			default -> null;
		};

		if (next == null) {
			return false;
		}

		// The slots are updated before the block entity, so the menu shows the new look even when
		// no chart stands at the position.
		this.show(next);

		this.access.execute((level, at) -> {
			if (level.getBlockEntity(at) instanceof EchoChartBlockEntity chart) {
				chart.setLook(next);
			}
		});

		// Sends the changed slot values to the client viewing this menu so its screen shows the
		// new look.
		this.broadcastChanges();

		return true;
	}

	@Override
	public ItemStack quickMoveStack(final Player player, final int index) {
		// The menu has no item slots, so a shift-click moves nothing.
		return ItemStack.EMPTY;
	}

	@Override
	public boolean stillValid(final Player player) {
		// Closes the menu once the block at the position is no longer an echo chart or the player
		// has moved too far away.
		return AbstractContainerMenu.stillValid(this.access, player, EchoBlocks.ECHO_CHART);
	}
}
