// Stand-in for the game's synced entity data serializers (net.minecraft.network.syncher.EntityDataSerializers): only what the mod calls.
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;

/** The value kinds the mod syncs. */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = EntityDataSerializer.copying(ItemStack::copy);

    private EntityDataSerializers() {
    }
}
