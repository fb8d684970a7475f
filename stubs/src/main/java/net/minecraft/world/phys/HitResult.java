// Stand-in for the game's ray hit (net.minecraft.world.phys.HitResult): only what the mod calls.
package net.minecraft.world.phys;

/** Where a ray hit something. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }

    public abstract Type getType();

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
