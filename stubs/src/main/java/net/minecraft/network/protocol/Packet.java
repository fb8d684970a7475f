// Stand-in for the game's packet (net.minecraft.network.protocol.Packet): only what the mod calls.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A packet handled by listeners of type T. */
public interface Packet<T extends PacketListener> {
}
