// Stand-in for the game's loot parameters (net.minecraft.world.level.storage.loot.parameters.LootContextParams): only what the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Typed keys of the values a loot roll can see. */
public final class LootContextParams {
    public static final Key<Entity> THIS_ENTITY = new Key<>("this_entity");
    public static final Key<Vec3> ORIGIN = new Key<>("origin");
    public static final Key<BlockState> BLOCK_STATE = new Key<>("block_state");
    public static final Key<BlockEntity> BLOCK_ENTITY = new Key<>("block_entity");
    public static final Key<ItemStack> TOOL = new Key<>("tool");

    private LootContextParams() {
    }

    /** A typed key (the game types these with its own context key class). */
    public static final class Key<T> {
        private final String name;

        public Key(String name) {
            this.name = name;
        }

        public String name() {
            return name;
        }

        @Override
        public String toString() {
            return "<" + name + ">";
        }
    }
}
