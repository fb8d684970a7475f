package dev.telvivio.echoesbeneath.menu;

/**
 * Panel-local geometry of the chart look screen: one row per setting of {@link ChartLookMenu}, each a label
 * with the current value beside it.
 */
public final class ChartLookLayout {
	public static final int PANEL_WIDTH = 176;
	public static final int PANEL_HEIGHT = 128;

	public static final int ROW_COUNT = 5;

	public static final int ROW_X = 8;
	public static final int ROW_Y = 22;
	public static final int ROW_WIDTH = 160;
	public static final int ROW_HEIGHT = 18;
	/** The gap between two rows. */
	public static final int ROW_GAP = 2;

	/** The value's pocket, kept in from the row's right edge. */
	public static final int VALUE_WIDTH = 54;
	public static final int VALUE_INSET = 4;

	/** How far the label sits in from the row's left edge. */
	public static final int LABEL_INSET = 6;

	public static final int TITLE_X = 8;
	public static final int TITLE_Y = 7;

	private ChartLookLayout() {
	}

	/** Where one row's top edge sits, panel-local. */
	public static int rowY(final int row) {
		// Row 0 starts at 22 and row 4 at 22 + 4 * 20 = 102, so the last row ends at 120, inside
		// the 128 px panel.
		return ROW_Y + row * (ROW_HEIGHT + ROW_GAP);
	}

	/** Where every value's column starts, panel-local. */
	public static int valueX() {
		// 8 + 160 - 4 - 54 = 110, so the value column spans x 110 to 164.
		return ROW_X + ROW_WIDTH - VALUE_INSET - VALUE_WIDTH;
	}
}
