/*
 * Registers a key mapping, K by default, in its own category. poll opens the configuration screen
 * when that key has been pressed and no other screen is showing.
 */
package dev.telvivio.echoesbeneath.client.input;

import com.mojang.blaze3d.platform.InputConstants;

import dev.telvivio.echoesbeneath.EchoesBeneath;
import dev.telvivio.echoesbeneath.client.screen.EchoConfigScreen;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

public final class EchoKeys {
    public static final KeyMapping.Category ECHO_CATEGORY = KeyMapping.Category.register(EchoesBeneath.id("main"));

    public static final KeyMapping OPEN_CONFIG = new KeyMapping(
        "key.echoes_beneath.open_config",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_K,
        ECHO_CATEGORY
    );

    private EchoKeys() {
    }

    public static void poll() {
        Minecraft client = Minecraft.getInstance();

        boolean pressed = false;
        // Every queued click is drained, so several presses since the last poll open at most one
        // screen. Presses made while another screen is open are discarded rather than acted on
        // later.
        while (OPEN_CONFIG.consumeClick()) {
            pressed = true;
        }

        if (pressed && client.gui.screen() == null) {
            client.setScreenAndShow(new EchoConfigScreen(null));
        }
    }
}
