// Stand-in for the game's synced menu integer (net.minecraft.world.inventory.DataSlot): only what the mod calls.
package net.minecraft.world.inventory;

/** One int a menu syncs to the client; {@link #checkAndClearUpdateFlag()} tells whether it changed since the last sync. */
public abstract class DataSlot {
    private int prevValue;

    public abstract int get();

    public abstract void set(int value);

    /** A slot holding its own value. */
    public static DataSlot standalone() {
        return new DataSlot() {
            private int value;

            @Override
            public int get() {
                return this.value;
            }

            @Override
            public void set(int value) {
                this.value = value;
            }
        };
    }

    public boolean checkAndClearUpdateFlag() {
        int current = this.get();
        boolean changed = current != this.prevValue;
        this.prevValue = current;
        return changed;
    }
}
