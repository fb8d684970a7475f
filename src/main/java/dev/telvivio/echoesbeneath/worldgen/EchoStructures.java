/*
 * Holds the names of four generated structures and builds mod-namespaced registry keys from them.
 * Each name serves as both a structure id and a chest loot-table id.
 */
package dev.telvivio.echoesbeneath.worldgen;

import dev.telvivio.echoesbeneath.EchoesBeneath;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.loot.LootTable;

/** Registered ids for the four generated kinds and their matching loot-table keys. */
public final class EchoStructures {
    public static final String ECHO_LISTENING_POST = "echo_listening_post";
    public static final String COLLAPSED_RESONANCE_SHRINE = "collapsed_resonance_shrine";
    public static final String SURFACE_ECHO_RUIN = "surface_echo_ruin";
    public static final String RESONANCE_VAULT = "resonance_vault";
    /**
     * An immutable list holding the four names in a fixed order.
     */
    public static final List<String> ALL = List.of(ECHO_LISTENING_POST, COLLAPSED_RESONANCE_SHRINE, SURFACE_ECHO_RUIN, RESONANCE_VAULT);

    public static final ResourceKey<LootTable> LISTENING_POST_LOOT = lootTable(ECHO_LISTENING_POST);
    public static final ResourceKey<LootTable> RESONANCE_SHRINE_LOOT = lootTable(COLLAPSED_RESONANCE_SHRINE);
    public static final ResourceKey<LootTable> SURFACE_RUIN_LOOT = lootTable(SURFACE_ECHO_RUIN);
    public static final ResourceKey<LootTable> RESONANCE_VAULT_LOOT = lootTable(RESONANCE_VAULT);

    private EchoStructures() {
    }

    /**
     * Builds a new key on each call rather than caching one; for example,
     * structureKey(RESONANCE_VAULT) yields the STRUCTURE key for
     * EchoesBeneath.id("resonance_vault").
     */
    public static ResourceKey<Structure> structureKey(String name) {
        return ResourceKey.create(Registries.STRUCTURE, EchoesBeneath.id(name));
    }

    private static ResourceKey<LootTable> lootTable(String name) {
        // Adds the "chests/" prefix, so "surface_echo_ruin" becomes the LOOT_TABLE key for
        // EchoesBeneath.id("chests/surface_echo_ruin").
        return ResourceKey.create(Registries.LOOT_TABLE, EchoesBeneath.id("chests/" + name));
    }
}
