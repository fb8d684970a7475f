// Stand-in for the game's item display contexts (net.minecraft.world.item.ItemDisplayContext): only what the mod calls.
package net.minecraft.world.item;

/** Where an item model is being shown. */
public enum ItemDisplayContext {
    NONE,
    THIRD_PERSON_LEFT_HAND,
    THIRD_PERSON_RIGHT_HAND,
    FIRST_PERSON_LEFT_HAND,
    FIRST_PERSON_RIGHT_HAND,
    HEAD,
    GUI,
    /** Lying in the world, as a dropped item or an item-showing entity. */
    GROUND,
    FIXED
}
