// Stand-in for the game's slider widget (net.minecraft.client.gui.components.AbstractSliderButton): only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * A slider holding a value in 0..1. Clicking or dragging moves the handle to the mouse, arrow keys
 * step it; each change calls {@link #applyValue()} and then {@link #updateMessage()}.
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    /** Width of the handle; the value maps onto the track between its half-widths. */
    private static final int HANDLE_WIDTH = 8;

    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    /** Sets the value (clamped to 0..1); applies it only when it changed, then refreshes the message. */
    public void setValue(double value) {
        double previous = this.value;
        this.value = Math.clamp(value, 0.0, 1.0);
        if (previous != this.value) {
            applyValue();
        }
        updateMessage();
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (x + HANDLE_WIDTH / 2.0)) / (width - HANDLE_WIDTH));
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubled) {
        setValueFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
        setValueFromMouse(event.x());
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!active || !visible) {
            return false;
        }
        if (event.key() == GLFW.GLFW_KEY_LEFT || event.key() == GLFW.GLFW_KEY_RIGHT) {
            double step = 1.0 / (width - HANDLE_WIDTH);
            setValue(value + (event.key() == GLFW.GLFW_KEY_LEFT ? -step : step));
            return true;
        }
        return false;
    }

    /** Sets the message from the current value. */
    protected abstract void updateMessage();

    /** Hands the current value to whatever the slider edits. */
    protected abstract void applyValue();

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractWidgetRenderState(graphics, mouseX, mouseY, partialTick);
        int handleX = x + (int) (value * (width - HANDLE_WIDTH));
        graphics.fill(handleX, y, handleX + HANDLE_WIDTH, y + height, 0xFFC0C0C0);
    }
}
