// Stand-in for the game's data-fixer kinds (net.minecraft.util.datafix.DataFixTypes): only the kind the mod names.
package net.minecraft.util.datafix;

/** Which kind of saved data a file holds (the stand-in applies no fixes). */
public enum DataFixTypes {
    LEVEL
}
