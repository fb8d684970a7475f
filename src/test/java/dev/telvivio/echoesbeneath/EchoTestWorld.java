package dev.telvivio.echoesbeneath;

import com.mojang.authlib.GameProfile;

import dev.telvivio.echoesbeneath.platform.EchoPlatforms;
import dev.telvivio.echoesbeneath.platform.neoforge.NeoForgePlatform;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

/** The mod loaded once, as its mod class loads it, and a fresh flat world with one player. */
public final class EchoTestWorld implements AutoCloseable {
    private static boolean loaded;

    public final MinecraftServer server;
    public final ServerPlayer player;

    public EchoTestWorld() {
        try {
            Path folder = Files.createTempDirectory("echo-world");
            load(folder);
            this.server = new MinecraftServer(folder.resolve("world"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        this.player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Tester"));
        player.setPos(0.5, 64, 0.5);
        server.getPlayerList().placeNewPlayer(player);
    }

    private static synchronized void load(Path folder) {
        if (!loaded) {
            loaded = true;
            FMLPaths.setBase(folder);
            EchoPlatforms.install(new NeoForgePlatform());
            EchoesBeneathBootstrap.bootstrap();
        }
    }

    /** Runs a line typed in chat by the player. */
    public void type(String line) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
    }

    /** Gives the player a lens, records a short memory around them and waits for the lens to come back. */
    public void recordMemory() {
        type("/echo give");
        type("/echo start_recording");
        tick(60);
        type("/echo stop_recording");
        tick(200);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /** The last message the player was told, in English. */
    public String lastMessage() {
        return player.messages.isEmpty() ? "" : player.messages.getLast().getString();
    }

    @Override
    public void close() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.stopServer();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }
}
