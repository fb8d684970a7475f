/*
 * Keeps two pieces of shared state: a list of declared server-to-client payload types with their
 * codecs, and a concurrent map from payload type to one client handler. Every declaration must be
 * made before publish receives NeoForge's PayloadRegistrar, because publish registers only what is
 * in the list at that moment. Each received payload is queued onto the main thread with
 * enqueueWork and then dispatched by its type. Outbound payloads go straight to PacketDistributor.
 */
package dev.telvivio.echoesbeneath.platform.neoforge;

import dev.telvivio.echoesbeneath.platform.EchoNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * NeoForge networking. {@link #serverToClient} only remembers what was declared and
 * {@link #publish} registers it all; inbound payloads are dispatched by their type.
 */
public final class NeoForgeNetwork implements EchoNetwork {
  private record Declaration<T extends CustomPacketPayload>(
      CustomPacketPayload.Type<T> type,
      StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
  }

  private final List<Declaration<?>> declared = new ArrayList<>();
  /**
   * The concurrent map lets bind write and dispatch read without extra locking. Handlers are
   * stored with their payload type erased.
   */
  private final Map<CustomPacketPayload.Type<?>, Consumer<CustomPacketPayload>> handlers =
      new ConcurrentHashMap<>();

  @Override
  public <T extends CustomPacketPayload> void serverToClient(CustomPacketPayload.Type<T> type,
      StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
    declared.add(new Declaration<>(type, codec));
  }

  @Override
  public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
    PacketDistributor.sendToPlayer(player, payload);
  }

  /** Client listener registration; payloads without a bound handler are dropped. */
  @SuppressWarnings("unchecked")
  public <T extends CustomPacketPayload> void bind(CustomPacketPayload.Type<T> type, Consumer<T> handler) {
    // The unchecked cast holds because dispatch looks handlers up by the payload's own type, which
    // is the Type<T> used as the key here.
    handlers.put(type, (Consumer<CustomPacketPayload>) handler);
  }

  /** Declares every recorded payload type. */
  public void publish(PayloadRegistrar registrar) {
    for (Declaration<?> declaration : declared) {
      register(registrar, declaration);
    }
  }

  private <T extends CustomPacketPayload> void register(PayloadRegistrar registrar, Declaration<?> declaration) {
    // The wildcard declaration is cast to a named T so that the type, the codec and the lambda's
    // payload share one type argument for playToClient.
    @SuppressWarnings("unchecked")
    Declaration<T> typed = (Declaration<T>) declaration;

    registrar.playToClient(
        typed.type(),
        typed.codec(),
        (payload, context) -> context.enqueueWork(() -> dispatch(payload)));
  }

  private void dispatch(CustomPacketPayload payload) {
    Consumer<CustomPacketPayload> handler = handlers.get(payload.type());
    // A payload type with no handler bound is silently ignored.
    if (handler != null) {
      handler.accept(payload);
    }
  }
}
