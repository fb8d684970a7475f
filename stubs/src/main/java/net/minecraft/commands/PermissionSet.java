// Stand-in for the game's permission holder as seen by command checks: a source's operator level (0 to 4).
package net.minecraft.commands;

/** The permissions of a command source, as its operator level. */
public record PermissionSet(int level) {
}
