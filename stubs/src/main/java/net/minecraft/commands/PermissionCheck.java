// Stand-in for the game's permission requirement used by Commands.LEVEL_* (what `.check(source.permissions())` calls).
package net.minecraft.commands;

/** Passes when the source's operator level reaches the required one. */
public record PermissionCheck(int requiredLevel) {
    public boolean check(PermissionSet permissions) {
        return permissions.level() >= requiredLevel;
    }
}
