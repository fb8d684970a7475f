// The stand-in's console start: our own code. Singleplayer on the stand-in, each typed line is the player's chat.
package standin;

import java.nio.file.Path;

/** Applies the mods' mixins before any game class loads, then runs {@link Console}. */
public final class Main {
    private Main() {
    }

    /** One optional argument: the world folder (default {@code run/world}). */
    public static void main(String[] args) throws Exception {
        ModMetadata.applyMixins();
        Console.run(Path.of(args.length > 0 ? args[0] : "run/world"));
    }
}
