// Stand-in for the game's custom payload (net.minecraft.network.protocol.common.custom.CustomPacketPayload): only what the mod calls.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

/** A mod-defined packet body; its {@link Type} names it on the wire. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /**
     * The id of a payload kind; equal when the ids are equal.
     *
     * @param id the payload id
     */
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
