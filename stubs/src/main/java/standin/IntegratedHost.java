// The stand-in host: our own code running singleplayer (an integrated server and its client) for the start and the tests.
package standin;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

/**
 * Loads the mods on the client side (once per process; the config folder is {@code config} beside
 * the first world folder), starts an integrated server with one flat overworld, lets one player join
 * at a fixed spot, and joins the client to that world. {@link #tick()} is one server tick and one
 * client tick; {@link #chat(String)} is a line the player typed.
 */
public final class IntegratedHost implements AutoCloseable {
    public static final double SPAWN_X = 0.5;
    public static final double SPAWN_Y = 64.0;
    public static final double SPAWN_Z = 0.5;

    public final MinecraftServer server;
    public final ServerPlayer player;
    private AbstractContainerMenu shownMenu;

    public IntegratedHost(Path worldFolder, String playerName) {
        loadMods(worldFolder);
        this.server = new MinecraftServer(worldFolder);
        VanillaCommands.register(server.getCommands().getDispatcher());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        for (ServerLevel level : server.getAllLevels()) {
            NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        }
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8));
        this.player = new ServerPlayer(server, server.overworld(), new GameProfile(id, playerName));
        player.setPos(SPAWN_X, SPAWN_Y, SPAWN_Z);
        server.getPlayerList().placeNewPlayer(player);
        Minecraft.getInstance().joinWorld(server.overworld(), player);
    }

    private static void loadMods(Path worldFolder) {
        Minecraft minecraft = Minecraft.getInstance();
        StandinLoader.loadMods(Dist.CLIENT, worldFolder.toAbsolutePath().getParent(), () -> {
            RegisterPictureInPictureRenderersEvent pictures = new RegisterPictureInPictureRenderersEvent();
            // A live view: it holds what the mods register once the loader has posted the event.
            minecraft.gameRenderer.setPictureInPictureRenderers(pictures.getRenderers());
            return List.of(new EntityRenderersEvent.RegisterRenderers(minecraft.getEntityRenderDispatcher(),
                            minecraft.getBlockEntityRenderDispatcher()),
                    new RegisterKeyMappingsEvent(), new RegisterMenuScreensEvent(), pictures);
        });
    }

    /** A chat line: a command when it starts with '/', else said aloud. */
    public void chat(String line) {
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
        } else {
            System.out.println("<" + player.getGameProfile().name() + "> " + line);
        }
        showOpenedMenu();
    }

    /** One server tick, then one client tick. */
    public void tick() {
        server.tickServer();
        showOpenedMenu();
        Minecraft.getInstance().tick();
    }

    /** A menu the server opened is made on the client from its type and extra data, and its screen shown. */
    private void showOpenedMenu() {
        AbstractContainerMenu open = player.containerMenu;
        if (open == null || open == shownMenu) {
            return;
        }
        shownMenu = open;
        RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(player.lastMenuData.copy(), server.registryAccess());
        Minecraft minecraft = Minecraft.getInstance();
        AbstractContainerMenu menu = open.getType().create(open.containerId, minecraft.player.getInventory(), data);
        MenuScreens.open(menu, minecraft.player.getInventory(), player.lastMenuTitle);
    }

    /** Stops as the game does: stopping event, the player leaves, levels saved and unloaded, stopped event. */
    @Override
    public void close() {
        Minecraft.getInstance().leaveWorld();
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.getPlayerList().remove(player);
        server.stopServer();
        for (ServerLevel level : server.getAllLevels()) {
            NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }
}
