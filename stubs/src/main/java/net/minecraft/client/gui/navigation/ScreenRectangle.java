// Stand-in for the game's screen rectangle (net.minecraft.client.gui.navigation.ScreenRectangle): only what the mod calls.
package net.minecraft.client.gui.navigation;

import org.jetbrains.annotations.Nullable;

/** An axis-aligned area in GUI pixels: left/top corner plus size. */
public record ScreenRectangle(int left, int top, int width, int height) {
    public int right() {
        return left + width;
    }

    public int bottom() {
        return top + height;
    }

    public boolean containsPoint(int x, int y) {
        return x >= left && x < right() && y >= top && y < bottom();
    }

    /** The overlap of both rectangles, or null when they do not overlap. */
    public @Nullable ScreenRectangle intersection(ScreenRectangle other) {
        int x0 = Math.max(left, other.left);
        int y0 = Math.max(top, other.top);
        int x1 = Math.min(right(), other.right());
        int y1 = Math.min(bottom(), other.bottom());
        return x0 < x1 && y0 < y1 ? new ScreenRectangle(x0, y0, x1 - x0, y1 - y0) : null;
    }
}
