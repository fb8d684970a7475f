// Stand-in for the game's input constants (com.mojang.blaze3d.platform.InputConstants): only what the mod calls.
package com.mojang.blaze3d.platform;

/** Kinds of input a key mapping can be bound to. */
public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE
    }
}
