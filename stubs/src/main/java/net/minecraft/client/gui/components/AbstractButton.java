// Stand-in for the game's pressable widget base (net.minecraft.client.gui.components.AbstractButton): what the stand-in buttons share.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** A widget pressed by a left click, Enter or Space. */
public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** What pressing the button does. */
    public abstract void onPress();

    @Override
    public void onClick(MouseButtonEvent event, boolean doubled) {
        onPress();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!active || !visible) {
            return false;
        }
        if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_SPACE
                || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
            onPress();
            return true;
        }
        return false;
    }
}
