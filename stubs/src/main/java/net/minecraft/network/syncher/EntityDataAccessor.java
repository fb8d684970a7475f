// Stand-in for the game's synced entity data key (net.minecraft.network.syncher.EntityDataAccessor): only what the mod calls.
package net.minecraft.network.syncher;

/**
 * One synced value slot of an entity class: its id (unique along the class hierarchy) and kind.
 *
 * @param id the slot id
 * @param serializer the value kind
 */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
