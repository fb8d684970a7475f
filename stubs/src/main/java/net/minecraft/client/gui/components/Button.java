// Stand-in for the game's push button (net.minecraft.client.gui.components.Button): only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A button running its {@link OnPress} action when pressed. */
public class Button extends AbstractButton {
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override
    public void onPress() {
        onPress.onPress(this);
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    /** Collects a button's message, action and bounds (150x20 at 0,0 unless set). */
    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
