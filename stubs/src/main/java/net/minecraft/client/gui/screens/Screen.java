// Stand-in for the game's screen base (net.minecraft.client.gui.screens.Screen): only what the mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * A GUI screen. {@link #init(Minecraft, int, int)} (or {@link #init(int, int)}) sizes it, drops old
 * widgets and runs the screen's own {@link #init()}, which adds widgets with
 * {@link #addRenderableWidget}. Mouse input goes to the widgets (the clicked one gets focus and
 * the following drag and release), keys to the focused widget; Escape closes via
 * {@link #onClose()}.
 */
public abstract class Screen {
    protected final Component title;
    /** The client, once the screen is initialised. */
    protected @Nullable Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private @Nullable AbstractWidget focused;
    private @Nullable AbstractWidget dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Sets the client, font and size, clears the widgets and lays the screen out again. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    /** {@link #init(Minecraft, int, int)} with the client singleton. */
    public final void init(int width, int height) {
        init(Minecraft.getInstance(), width, height);
    }

    /** Lays the screen out; subclasses add their widgets here. */
    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        widgets.clear();
        focused = null;
        dragging = null;
    }

    /** The widgets in the order they were added. */
    public List<AbstractWidget> children() {
        return Collections.unmodifiableList(widgets);
    }

    public @Nullable AbstractWidget getFocused() {
        return focused;
    }

    public void setFocused(@Nullable AbstractWidget focused) {
        this.focused = focused;
    }

    /** Called once per client tick while the screen is open. */
    public void tick() {
    }

    /** Called when the client switches away from this screen. */
    public void removed() {
    }

    /** Whether the game pauses while this screen is open (single player). */
    public boolean isPauseScreen() {
        return true;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    /** Leaves the screen: the client shows no screen. */
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreen(null);
        }
    }

    /** Escape closes the screen; other keys go to the focused widget. */
    public boolean keyPressed(KeyEvent event) {
        if (event.isEscape() && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(event);
    }

    /** The first widget taking the click gets focus and the drag that may follow. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.mouseClicked(event, doubled)) {
                focused = widget;
                dragging = event.button() == 0 ? widget : null;
                return true;
            }
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return dragging != null && dragging.mouseDragged(event, dragX, dragY);
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        AbstractWidget released = dragging;
        dragging = null;
        return released != null && released.mouseReleased(event);
    }

    /** Draws one frame of the screen into {@code graphics}. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractContents(graphics, mouseX, mouseY, partialTick);
    }

    /** Draws the widgets, in the order they were added. */
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) {
            widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }
}
