package dev.telvivio.echoesbeneath.memory;

import java.util.Locale;

/**
 * Display conventions for memory slots and recording clocks.
 */
public final class EchoTextFormat {

    /** Numerals for the three memory slots. */
    private static final String[] ROMAN_NUMERALS = {"I", "II", "III"};

    private static final int TICKS_PER_SECOND = 20;
    private static final int SECONDS_PER_MINUTE = 60;

    private EchoTextFormat() {
    }

    /** The slot's on-screen identity: slot 0 renders as "I"; slots without a numeral use their 1-based number. */
    public static String romanSlot(int slotIndex) {
        // Slots without a numeral, including negatives, fall back to the 1-based number. Example:
        // 3 gives "4".
        if (slotIndex >= 0 && slotIndex < ROMAN_NUMERALS.length) {
            return ROMAN_NUMERALS[slotIndex];
        }
        return Integer.toString(slotIndex + 1);
    }

    /** A server-tick duration as a zero-padded, whole-second clock ("00:00" style). */
    public static String clock(int ticks) {
        // Negative ticks clamp to zero, and partial seconds are dropped. Example: 1250 ticks gives
        // 62 s, shown as "01:02". Minutes are not capped, so 72000 ticks shows as "60:00".
        int totalSeconds = Math.max(0, ticks) / TICKS_PER_SECOND;
        return String.format(
            Locale.ROOT,
            "%02d:%02d",
            totalSeconds / SECONDS_PER_MINUTE,
            totalSeconds % SECONDS_PER_MINUTE
        );
    }
}
