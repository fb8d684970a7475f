package dev.telvivio.echoesbeneath.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * Geometry of the resonance table screen, in panel-local pixels.
 */
public final class ResonanceTableLayout {
	public static final int PANEL_WIDTH = 176;
	public static final int PANEL_HEIGHT = 225;

	// === Section: top chamber ===

	public static final int SLOT_SIZE = 16;

	/** The lens slot. */
	public static final int LENS_SLOT_X = 18;
	public static final int LENS_SLOT_Y = 24;

	/** The amethyst slot. */
	public static final int AMETHYST_SLOT_X = 18;
	public static final int AMETHYST_SLOT_Y = 44;

	/** The result slot. */
	public static final int RESULT_SLOT_X = 88;
	public static final int RESULT_SLOT_Y = 34;

	public static final int TITLE_X = 10;
	public static final int TITLE_Y = 6;

	/** The echo-shard cost text. */
	public static final int COST_X = 124;
	public static final int COST_Y = 26;

	/** The right edge the cost text may reach. */
	public static final int COST_RIGHT = 168;

	/** The leftmost the cost text may start. */
	public static final int COST_LEFT_LIMIT = 118;

	/** The line height of the cost text. */
	public static final int COST_LINE = 10;
	public static final int COST_SHARD_Y = 48;
	public static final int SHARD_ICON_SIZE = 16;

	/** The chamber's bottom edge. */
	public static final int CHAMBER_BOTTOM = 66;

	/** The dial's centre on the panel. */
	public static final int DIAL_CENTRE_X = 96;
	public static final int DIAL_CENTRE_Y = 42;

	/** The size of the dial's glow. */
	public static final int DIAL_GLOW_SIZE = 32;

	// === Section: readout rows ===

	public static final int ROW_X = 8;
	public static final int ROW_WIDTH = 160;
	public static final int ROW_HEIGHT = 14;
	/**
	 * A spacing one more than the row height leaves a 1 px gap. Row 3 starts at 72 + 45 = 117 and
	 * ends at 131, above the inventory label at 135.
	 */
	public static final int ROW_SPACING = 15;

	/** The top edge of the first row. */
	public static final int ROW_TOP = 72;

	/** How many rows are shown. */
	public static final int ROW_COUNT = 4;

	/** A row's icon, inset from the row's left edge. */
	public static final int ICON_X = ROW_X + 3;
	public static final int ICON_Y_OFFSET = 3;
	public static final int ICON_SIZE = 8;

	/** A row's label. */
	public static final int LABEL_X = ROW_X + 15;
	public static final int LABEL_Y_OFFSET = 3;

	/** A row's label is this many px tall. */
	public static final int TEXT_HEIGHT = 8;

	/** The right end of a row's pip strip. */
	public static final int PIP_RIGHT = 132;

	/** A pip: 4 px wide with a 1 px gap between pips. */
	public static final int PIP_WIDTH = 4;
	public static final int PIP_HEIGHT = 6;
	public static final int PIP_GAP = 1;

	/** The pip strip's offset from the row's top edge. */
	public static final int PIP_Y_OFFSET = 4;

	// === Section: buttons ===

	/** The minus and plus buttons. */
	public static final int BUTTON_SIZE = 12;
	public static final int BUTTON_Y_OFFSET = 1;
	public static final int MINUS_X = 137;
	/**
	 * The minus button spans 137 to 149 and the plus button 152 to 164, both right of the pip
	 * strip, which ends at PIP_RIGHT 132.
	 */
	public static final int PLUS_X = 152;

	// === Section: inventory area ===

	public static final int INVENTORY_LEFT = 8;
	/**
	 * The three inventory rows start at 145, 163 and 181 and end at 199, leaving a 4 px gap before
	 * the hotbar at 203.
	 */
	public static final int INVENTORY_TOP = 145;
	public static final int HOTBAR_TOP = 203;
	public static final int INVENTORY_LABEL_X = 8;
	public static final int INVENTORY_LABEL_Y = 135;
	public static final int SLOT_SPACING = 18;
	public static final int INVENTORY_ROWS = 3;
	public static final int INVENTORY_COLUMNS = 9;

	// === Section: trace waypoints ===

	/** The path from the lens slot to the junction. */
	public static final int[][] FEEDER_FROM_LENS = { { 37, 32 }, { 62, 32 }, { 62, 42 } };

	/** The path from the amethyst slot to the same junction. */
	public static final int[][] FEEDER_FROM_AMETHYST = {
		{ 37, 52 },
		{ 62, 52 },
		{ 62, 42 },
	};

	/** The path from the junction toward the dial. */
	public static final int[][] TRUNK_TO_DIAL = { { 62, 42 }, { DIAL_CENTRE_X - 22, DIAL_CENTRE_Y } };

	// === Section: ring sprite ===

	public static final int RING_SPRITE_U = 176;
	public static final int RING_SPRITE_V = 70;
	public static final int RING_SPRITE_SIZE = 44;

	private ResonanceTableLayout() {
	}

	/**
	 * Expands a list of corners into the pixels between them, each pixel listed once. Consecutive corners
	 * must lie on a horizontal, vertical or diagonal line.
	 */
	public static List<int[]> trace(final int[][] corners) {
		// At least one corner is required. An empty array fails when the last corner is read.
		final List<int[]> path = new ArrayList<>();

		for (int leg = 0; leg < corners.length - 1; leg++) {
			int x = corners[leg][0];
			int y = corners[leg][1];
			final int endX = corners[leg + 1][0];
			final int endY = corners[leg + 1][1];
			// Each axis moves at most one pixel per step. If a leg is neither straight nor an
			// exact diagonal, it never lands on its end corner and this loop does not stop.
			final int stepX = Integer.signum(endX - x);
			final int stepY = Integer.signum(endY - y);

			while (true) {
				addOnce(path, x, y);

				if (x == endX && y == endY) {
					break;
				}

				x += stepX;
				y += stepY;
			}
		}

		// When there is at least one leg, the last corner has already been added. This call only
		// matters for a single-corner array.
		final int[] last = corners[corners.length - 1];
		addOnce(path, last[0], last[1]);

		return path;
	}

	/**
	 * The linear scan keeps first-visit order and lists a shared point, such as the 62, 42
	 * junction, only once.
	 */
	private static void addOnce(final List<int[]> path, final int x, final int y) {
		for (final int[] existing : path) {
			if (existing[0] == x && existing[1] == y) {
				return;
			}
		}

		path.add(new int[] { x, y });
	}

	/** The top edge of row {@code index}. */
	public static int rowY(final int index) {
		return ROW_TOP + index * ROW_SPACING;
	}

	/** Pixel extent of a strip of pips. */
	public static int pipsWidth(final int count) {
		// For example, 5 pips take 5 * 4 + 4 * 1 = 24 px.
		return count <= 0 ? 0 : count * PIP_WIDTH + (count - 1) * PIP_GAP;
	}

	/**
	 * Where a row's pip strip starts: right-aligned to {@link #PIP_RIGHT}.
	 */
	public static int pipsLeft(final int count) {
		// For example, 5 pips start at 132 - 24 = 108.
		return PIP_RIGHT - pipsWidth(count);
	}

	/**
	 * The width a row's label may take before it would run into the pip strip.
	 */
	public static int labelWidthBudget(final int pipCount) {
		// With 5 pips the budget is 108 - 23 - 2 = 83 px, which keeps a 2 px gap before the strip.
		return pipsLeft(pipCount) - LABEL_X - 2;
	}
}
