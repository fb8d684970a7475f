// Stand-in for the game's maths helpers (net.minecraft.util.Mth): only what the mod calls.
package net.minecraft.util;

/** Float trigonometry and clamping. */
public final class Mth {
    public static final float TWO_PI = (float) (Math.PI * 2.0D);

    private Mth() {
    }

    public static float sin(float angle) {
        return (float) Math.sin(angle);
    }

    public static float cos(float angle) {
        return (float) Math.cos(angle);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
