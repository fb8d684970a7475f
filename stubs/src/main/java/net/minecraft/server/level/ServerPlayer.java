// Stand-in for the game's server-side player (net.minecraft.server.level.ServerPlayer): only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * A connected player without a connection: what would be sent is recorded. Every chat and
 * overlay message lands in {@link #messages} (and is printed), overlay ones also in
 * {@link #overlayMessages}; payloads land in {@link #receivedPayloads}.
 */
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    private static final int OPERATOR_PERMISSION_LEVEL = 4;

    private final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    /** Every system and overlay message the player got, in order. */
    public final List<Component> messages = new ArrayList<>();
    /** The overlay (action bar) messages among them. */
    public final List<Component> overlayMessages = new ArrayList<>();
    /** Payloads sent to this player's client. */
    public final List<CustomPacketPayload> receivedPayloads = new ArrayList<>();
    /** The extra data written when the current menu was opened (readable like the client would). */
    public RegistryFriendlyByteBuf lastMenuData;
    /** The title of the menu opened last, for the integrated client's screen. */
    public Component lastMenuTitle;
    private int containerCounter;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public ServerLevel serverLevel() {
        return this.level();
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    @Override
    public void sendSystemMessage(Component message) {
        this.messages.add(message);
        System.out.println("[to " + this.getGameProfile().name() + "] " + message.getString());
    }

    @Override
    public void sendOverlayMessage(Component message) {
        this.overlayMessages.add(message);
        this.sendSystemMessage(message);
    }

    /** A command source for this player, with operator permission. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, this.level(), this.server, this.position(), OPERATOR_PERMISSION_LEVEL);
    }

    /**
     * Opens the provider's menu: closes any open one, builds the server menu with the next
     * container id and keeps the extra data written by {@code extraData} in {@link #lastMenuData}.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (this.containerMenu != null) {
            this.closeContainer();
        }
        this.containerCounter = this.containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(this.containerCounter, this.getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(Unpooled.buffer(), this.server.registryAccess());
        if (extraData != null) {
            extraData.accept(data);
        }
        this.lastMenuData = data;
        this.lastMenuTitle = provider.getDisplayName();
        this.containerMenu = menu;
        menu.broadcastChanges();
        return OptionalInt.of(this.containerCounter);
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return this.openMenu(provider, buffer -> {
        });
    }

    /** Marks the player as gone (the player list calls this on logout). */
    public void disconnect() {
        this.disconnected = true;
    }

    public boolean hasDisconnected() {
        return this.disconnected;
    }
}
