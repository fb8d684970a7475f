// Stand-in for the game's loot table (net.minecraft.world.level.storage.loot.LootTable): only what the mod calls.
package net.minecraft.world.level.storage.loot;

/** A loot table; the mod only names them by ResourceKey, so it holds nothing. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable();
}
