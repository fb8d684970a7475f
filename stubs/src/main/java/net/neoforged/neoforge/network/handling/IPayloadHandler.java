// Stand-in for NeoForge's payload handler (net.neoforged.neoforge.network.handling.IPayloadHandler): only what the mod calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Handles one received payload. */
@FunctionalInterface
public interface IPayloadHandler<T extends CustomPacketPayload> {
    void handle(T payload, IPayloadContext context);
}
