// Stand-in for the game's integer vector (net.minecraft.core.Vec3i): only what the mod calls.
package net.minecraft.core;

/** Three ints; equal when the coordinates are equal (whatever the subclass). */
public class Vec3i implements Comparable<Vec3i> {
    protected int x;
    protected int y;
    protected int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getZ() {
        return this.z;
    }

    /** Squared distance between the two points. */
    public double distSqr(Vec3i other) {
        double dx = (double) this.x - other.getX();
        double dy = (double) this.y - other.getY();
        double dz = (double) this.z - other.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object other) {
        return this == other
                || other instanceof Vec3i vec && this.x == vec.getX() && this.y == vec.getY() && this.z == vec.getZ();
    }

    @Override
    public int hashCode() {
        return (this.y + this.z * 31) * 31 + this.x;
    }

    /** Orders by y, then z, then x. */
    @Override
    public int compareTo(Vec3i other) {
        if (this.y != other.getY()) {
            return Integer.compare(this.y, other.getY());
        }
        if (this.z != other.getZ()) {
            return Integer.compare(this.z, other.getZ());
        }
        return Integer.compare(this.x, other.getX());
    }

    @Override
    public String toString() {
        return "[" + this.x + ", " + this.y + ", " + this.z + "]";
    }
}
