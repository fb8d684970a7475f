// Stand-in for NeoForge's physical side marker (net.neoforged.api.distmarker.Dist): only what the mod calls.
package net.neoforged.api.distmarker;

/** The physical side the game runs on. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }

    public boolean isDedicatedServer() {
        return this == DEDICATED_SERVER;
    }
}
