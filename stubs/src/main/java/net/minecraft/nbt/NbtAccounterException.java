// Stand-in for the game's NBT budget failure (net.minecraft.nbt.NbtAccounterException), thrown by NbtAccounter.
package net.minecraft.nbt;

/** Thrown when a read goes over its NbtAccounter budget. */
public class NbtAccounterException extends RuntimeException {
    public NbtAccounterException(String message) {
        super(message);
    }
}
