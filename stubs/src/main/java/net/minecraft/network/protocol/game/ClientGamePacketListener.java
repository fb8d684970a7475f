// Stand-in for the game's client-side game packet listener (net.minecraft.network.protocol.game.ClientGamePacketListener): only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/** The client side of the game protocol. */
public interface ClientGamePacketListener extends PacketListener {
}
