/*
 * Holds pixel positions and sizes for the Sounding Table screen. The screen has a left column with
 * the lens slot, a list of rows and a result slot, a stage with a ruler beside it, an extract
 * button under the stage, the title, and the player inventory below. rowY turns a list row number
 * into its top edge.
 */
package dev.telvivio.echoesbeneath.menu;

/**
 * Positions and sizes of the Sounding Table screen.
 */
public final class SoundingTableLayout {

	private SoundingTableLayout() {
	}

	public static final int PANEL_WIDTH = 216;
	public static final int PANEL_HEIGHT = 222;

	public static final int SLOT_SIZE = 16;

	// --- The left column ---

	public static final int COLUMN_X = 8;
	public static final int COLUMN_WIDTH = 62;

	public static final int LENS_SLOT_X = 31;
	public static final int LENS_SLOT_Y = 21;

	public static final int RESULT_SLOT_X = 31;
	public static final int RESULT_SLOT_Y = 101;

	public static final int ROW_COUNT = 3;

	// --- The list ---

	public static final int LIST_X = 8;
	public static final int LIST_Y = 47;
	public static final int LIST_WIDTH = 62;

	public static final int ROW_HEIGHT = 14;

	/** Space between adjacent rows. */
	public static final int ROW_GAP = 2;

	public static final int STAGE_X = 76;
	public static final int STAGE_Y = 18;
	public static final int STAGE_WIDTH = 114;
	public static final int STAGE_HEIGHT = 86;

	// --- The ruler beside the stage ---

	public static final int RULER_X = 196;
	/**
	 * The ruler matches the stage's top and height, so the two line up.
	 */
	public static final int RULER_Y = STAGE_Y;
	public static final int RULER_WIDTH = 12;
	public static final int RULER_HEIGHT = STAGE_HEIGHT;

	public static final int HANDLE_WIDTH = 16;
	public static final int HANDLE_HEIGHT = 3;

	// --- The extract button ---

	public static final int EXTRACT_X = 76;
	public static final int EXTRACT_Y = 108;
	public static final int EXTRACT_WIDTH = 114;
	public static final int EXTRACT_HEIGHT = 16;

	public static final int TITLE_X = 8;
	public static final int TITLE_Y = 6;

	// --- The player inventory ---

	public static final int INVENTORY_LABEL_X = 27;
	public static final int INVENTORY_LABEL_Y = 129;

	public static final int INVENTORY_X = 27;
	public static final int INVENTORY_Y = 140;

	public static final int HOTBAR_Y = 198;

	public static int rowY(int row) {
		// Each row takes its height plus the gap: row 0 sits at 47, row 1 at 63 and row 2 at 79,
		// so the third of ROW_COUNT rows ends at 93.
		return LIST_Y + row * (ROW_HEIGHT + ROW_GAP);
	}
}
