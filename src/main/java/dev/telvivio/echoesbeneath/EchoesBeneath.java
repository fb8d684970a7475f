/*
 * Holds the mod id and a shared logger, and builds identifiers in the mod's namespace.
 */
package dev.telvivio.echoesbeneath;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Shared mod identity for Echoes Beneath. */
public final class EchoesBeneath {
    public static final String MOD_ID = "echoes_beneath";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private EchoesBeneath() {
    }

    /**
     * Prefixes the path with the mod id, so id("lens_tuned") yields echoes_beneath:lens_tuned.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
