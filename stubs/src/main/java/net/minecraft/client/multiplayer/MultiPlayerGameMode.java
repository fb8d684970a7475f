// Stand-in for the game's client interaction sender (net.minecraft.client.multiplayer.MultiPlayerGameMode): only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Sends the local player's actions to the integrated server. There is no connection in the
 * stand-in: each action is recorded ({@link #buttonClicks}) and handled on the server player at once,
 * as the server's packet handler would.
 */
public class MultiPlayerGameMode {
    /** A menu button press as it was sent. */
    public record ButtonClick(int containerId, int buttonId) {
    }

    /** Every button press sent, in order. */
    public final List<ButtonClick> buttonClicks = new ArrayList<>();
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;

    public MultiPlayerGameMode(Minecraft minecraft, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
    }

    /**
     * Presses a button of the open menu: the server player's menu handles it when it is the menu
     * with that id and still valid, and then sends its changes, which reach the open screen's menu.
     */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        buttonClicks.add(new ButtonClick(containerId, buttonId));
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu == null || menu.containerId != containerId || serverPlayer.isSpectator()
                || !menu.stillValid(serverPlayer)) {
            return;
        }
        if (menu.clickMenuButton(serverPlayer, buttonId)) {
            menu.broadcastChanges();
            minecraft.syncOpenMenu();
        }
    }
}
