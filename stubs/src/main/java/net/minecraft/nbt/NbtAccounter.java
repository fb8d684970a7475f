// Stand-in for the game's NBT read budget (net.minecraft.nbt.NbtAccounter): only what the mod and NbtIo use.
package net.minecraft.nbt;

/** Limits how many bytes and how much nesting a read may consume. */
public final class NbtAccounter {
    private static final int MAX_DEPTH = 512;
    private final long quota;
    private final int maxDepth;
    private long usage;
    private int depth;

    private NbtAccounter(long quota, int maxDepth) {
        this.quota = quota;
        this.maxDepth = maxDepth;
    }

    /** A budget of the given number of bytes. */
    public static NbtAccounter create(long quota) {
        return new NbtAccounter(quota, MAX_DEPTH);
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE, MAX_DEPTH);
    }

    /** Counts bytes read; throws once the budget is exceeded. */
    public void accountBytes(long bytes) {
        if (bytes < 0 || usage + bytes > quota) {
            throw new NbtAccounterException("Tried to read NBT tag that was too big; tried to allocate: "
                    + (usage + bytes) + " bytes where max allowed: " + quota);
        }
        usage += bytes;
    }

    public void pushDepth() {
        if (++depth > maxDepth) {
            throw new NbtAccounterException("Tried to read NBT tag with too high complexity, depth > " + maxDepth);
        }
    }

    public void popDepth() {
        depth--;
    }

    public long getUsage() {
        return usage;
    }
}
