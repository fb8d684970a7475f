/*
 * Loader-neutral networking surface: serverToClient registers a payload type with the codec that
 * reads and writes it, and sendToPlayer sends a built payload to one player.
 */
package dev.telvivio.echoesbeneath.platform;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public interface EchoNetwork {
    <T extends CustomPacketPayload> void serverToClient(
        CustomPacketPayload.Type<T> type,
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec
    );

    void sendToPlayer(ServerPlayer player, CustomPacketPayload payload);
}
