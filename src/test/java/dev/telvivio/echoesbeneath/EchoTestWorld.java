package dev.telvivio.echoesbeneath;

import dev.telvivio.echoesbeneath.config.EchoConfig;
import dev.telvivio.echoesbeneath.platform.EchoPlatforms;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import standin.IntegratedHost;

/** The mod loaded as the start loads it, and a fresh flat world with one player, per test. */
public final class EchoTestWorld implements AutoCloseable {
    public final IntegratedHost host;
    public final MinecraftServer server;
    public final ServerPlayer player;

    public EchoTestWorld() {
        try {
            this.host = new IntegratedHost(Files.createTempDirectory("echo").resolve("world"), "Tester");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.server = host.server;
        this.player = host.player;
    }

    /** Runs a line typed in chat by the player. */
    public void type(String line) {
        host.chat(line);
    }

    /** Gives the player a lens, records a short memory around them and waits for the lens to come back. */
    public void recordMemory() {
        type("/echo give");
        type("/echo start_recording");
        tick(60);
        type("/echo stop_recording");
        tick(200);
    }

    /** Rewrites the server config file with these properties lines (none: all defaults) and reloads it. */
    public static void serverConfig(String... lines) {
        try {
            Files.write(EchoPlatforms.configDirectory().resolve("echoes_beneath.properties"), List.of(lines));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        EchoConfig.load();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            host.tick();
        }
    }

    /** The last message the player was told, in English. */
    public String lastMessage() {
        return player.messages.isEmpty() ? "" : player.messages.getLast().getString();
    }

    @Override
    public void close() {
        host.close();
    }
}
