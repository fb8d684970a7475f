// Stand-in for NeoForge's packet sending helper (net.neoforged.neoforge.network.PacketDistributor): only what the mod calls.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Sends payloads. With no real connection, "sending" encodes the payload through its registered
 * codec, decodes a fresh copy (as the client would), records it on the player and runs the
 * registered client handler at once.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(player, payload);
        for (CustomPacketPayload extra : payloads) {
            deliver(player, extra);
        }
    }

    private static void deliver(ServerPlayer player, CustomPacketPayload payload) {
        deliverTyped(player, payload.type(), payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliverTyped(ServerPlayer player,
            CustomPacketPayload.Type<T> type, CustomPacketPayload payload) {
        PayloadRegistrar.ClientboundRegistration<T> registration = PayloadRegistrar.clientbound(type);
        if (registration == null) {
            throw new IllegalStateException("Payload type " + type + " was not registered with playToClient");
        }
        ByteBuf raw = Unpooled.buffer();
        ServerLevel level = player.level();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(raw, level.getServer().registryAccess());
        registration.codec().encode(buffer, (T) payload);
        T copy = registration.codec().decode(buffer);
        if (raw.readableBytes() != 0) {
            throw new IllegalStateException("Payload " + type + " left " + raw.readableBytes()
                    + " unread bytes after decoding");
        }
        player.receivedPayloads.add(copy);
        registration.handler().handle(copy, new ImmediateContext(player));
    }

    /** A context that runs enqueued work at once, on the calling thread (exceptions propagate). */
    private record ImmediateContext(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
