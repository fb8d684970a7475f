/*
 * Holds the single installed loader platform and forwards each accessor to it. install must run
 * before any accessor, since get throws IllegalStateException until then.
 */
package dev.telvivio.echoesbeneath.platform;

import java.nio.file.Path;

public final class EchoPlatforms {
    /**
     * Volatile so that a platform installed on one thread is visible to readers on other threads.
     */
    private static volatile EchoPlatform current;

    private EchoPlatforms() {
    }

    public static void install(EchoPlatform platform) {
        current = platform;
    }

    public static EchoPlatform get() {
        EchoPlatform platform = current;
        if (platform == null) {
            throw new IllegalStateException("No loader platform has been installed");
        }
        return platform;
    }

    public static Path configDirectory() {
        return get().configDirectory();
    }

    public static EchoNetwork network() {
        return get().network();
    }

    public static EchoServerHooks server() {
        return get().server();
    }

    public static EchoRegistries registries() {
        return get().registries();
    }
}
