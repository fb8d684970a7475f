// Stand-in for the game's bucket item (net.minecraft.world.item.BucketItem): only what the mod calls.
package net.minecraft.world.item;

/** A bucket; the stand-in does not move fluids. */
public class BucketItem extends Item {
    public BucketItem(Properties properties) {
        super(properties);
    }
}
