package dev.telvivio.echoesbeneath.menu;

/**
 * The table's button protocol, as numbers alone.
 *
 * {@code clickMenuButton} carries a single integer per click. Which control
 * was used, and the slider position, are both encoded in that number. The
 * encoding is shared by the screen that sends it and the menu that reads it,
 * so it is kept here in one place.
 */
public final class SoundingTablePlan {

    /**
     * Ranges are 0 to slotCount-1 for select, 1000..2023 for lowest and 3000..4023 for highest,
     * plus the single id 9000. These stay apart while fewer than 1000 slots are used.
     */
    public static final int SELECT_BASE = 0;
    public static final int LOWEST_BASE = 1000;
    public static final int HIGHEST_BASE = 3000;
    public static final int EXTRACT = 9000;

    /** How far one slider can travel, counted up from the floor. */
    private static final int HEIGHT_RANGE = 1024;

    private SoundingTablePlan() {
    }

    public static int selectButton(int slot) {
        return SELECT_BASE + slot;
    }

    /**
     * The offset is clamped to 0..1023, so with world bottom -64, Y 10 encodes as 1074.
     */
    public static int lowestButton(int worldY, int worldBottom) {
        return LOWEST_BASE + clampOffset(worldY - worldBottom);
    }

    public static int highestButton(int worldY, int worldBottom) {
        return HIGHEST_BASE + clampOffset(worldY - worldBottom);
    }

    public static int offsetOf(int buttonId, int base) {
        return buttonId - base;
    }

    public static boolean isSelect(int buttonId, int slotCount) {
        return buttonId >= SELECT_BASE && buttonId < SELECT_BASE + slotCount;
    }

    public static boolean isLowest(int buttonId) {
        return buttonId >= LOWEST_BASE && buttonId < LOWEST_BASE + HEIGHT_RANGE;
    }

    public static boolean isHighest(int buttonId) {
        return buttonId >= HIGHEST_BASE && buttonId < HIGHEST_BASE + HEIGHT_RANGE;
    }

    private static int clampOffset(int offset) {
        return Math.clamp(offset, 0, HEIGHT_RANGE - 1);
    }
}
