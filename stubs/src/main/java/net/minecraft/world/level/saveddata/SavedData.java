// Stand-in for the game's saved world data (net.minecraft.world.level.saveddata.SavedData): only what the mod calls.
package net.minecraft.world.level.saveddata;

/** Data kept in a world's data folder; saved when marked dirty. */
public abstract class SavedData {
    private boolean dirty;

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
