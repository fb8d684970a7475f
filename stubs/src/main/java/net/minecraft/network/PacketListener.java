// Stand-in for the game's packet listener (net.minecraft.network.PacketListener): only what the stand-ins need.
package net.minecraft.network;

/** Handles packets of one protocol side. */
public interface PacketListener {
}
