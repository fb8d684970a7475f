// Stand-in for the game's entity type constants (net.minecraft.world.entity.EntityTypes): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

/** Entity type constants; the same instances as {@link EntityType}'s registered ones. */
public final class EntityTypes {
    /** The player type, registered as "minecraft:player". */
    public static final EntityType<Player> PLAYER = EntityType.PLAYER;

    private EntityTypes() {
    }
}
