// Stand-in for FML's well-known directories (net.neoforged.fml.loading.FMLPaths): only what the mod calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.util.Objects;

/**
 * Directories relative to a settable game directory (default: the working directory), so
 * CONFIGDIR defaults to ./config.
 */
public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static volatile Path base = Path.of(".");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return relative.isEmpty() ? base : base.resolve(relative);
    }

    /** Sets the game directory every entry is resolved against. */
    public static void setBase(Path gameDirectory) {
        base = Objects.requireNonNull(gameDirectory, "gameDirectory");
    }
}
