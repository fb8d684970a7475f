// Stand-in for the game's structure kind (net.minecraft.world.level.levelgen.structure.Structure): only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

/**
 * A kind of structure. The stand-in generates nothing: tests place structure starts into a level
 * ({@code ServerLevel.placeStructure}) and locating finds those.
 */
public class Structure {
    public Structure() {
    }
}
