// Stand-in for the game's key event (net.minecraft.client.input.KeyEvent): only what the stand-in screens need.
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

/** A key press: GLFW key code, scancode and modifier bits. */
public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean isEscape() {
        return key == GLFW.GLFW_KEY_ESCAPE;
    }
}
