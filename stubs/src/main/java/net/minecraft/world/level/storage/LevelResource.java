// Stand-in for the game's world-folder locations (net.minecraft.world.level.storage.LevelResource): only what the mod calls.
package net.minecraft.world.level.storage;

/** A named place inside the world folder. */
public final class LevelResource {
    /** The world folder itself. */
    public static final LevelResource ROOT = new LevelResource(".");
    public static final LevelResource DATA = new LevelResource("data");
    public static final LevelResource PLAYER_DATA_DIR = new LevelResource("playerdata");

    private final String id;

    public LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "/" + id;
    }
}
