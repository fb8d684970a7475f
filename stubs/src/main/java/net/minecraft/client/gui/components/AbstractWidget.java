// Stand-in for the game's GUI widget base (net.minecraft.client.gui.components.AbstractWidget): only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A rectangle on a screen with a message. Left clicks inside an active, visible widget reach
 * {@link #onClick}; drags and releases follow. Drawing records a frame and the message
 * (measured with the client font).
 */
public abstract class AbstractWidget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    private Component message;
    public boolean active = true;
    public boolean visible = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** A left click inside an active widget is handled and consumed. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        if (!active || !visible || event.button() != 0 || !isMouseOver(event.x(), event.y())) {
            return false;
        }
        onClick(event, doubled);
        return true;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (!active || !visible || event.button() != 0) {
            return false;
        }
        onDrag(event, dragX, dragY);
        return true;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() != 0) {
            return false;
        }
        onRelease(event);
        return true;
    }

    public boolean keyPressed(KeyEvent event) {
        return false;
    }

    public void onClick(MouseButtonEvent event, boolean doubled) {
    }

    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
    }

    public void onRelease(MouseButtonEvent event) {
    }

    /** Draws the widget when visible. */
    public final void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (visible) {
            extractWidgetRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** A dark frame (lighter when hovered, dimmed when inactive) with the message centred on it. */
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int face = !active ? 0xFF2A2A2A : isMouseOver(mouseX, mouseY) ? 0xFF6F6F6F : 0xFF4A4A4A;
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, face);
        graphics.centeredText(Minecraft.getInstance().font, message, x + width / 2, y + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
