// Stand-in for the game's spawn reasons (net.minecraft.world.entity.EntitySpawnReason): only what the mod calls.
package net.minecraft.world.entity;

/** Why an entity is being created. */
public enum EntitySpawnReason {
    NATURAL,
    COMMAND,
    /** Built from saved or replayed data. */
    LOAD
}
