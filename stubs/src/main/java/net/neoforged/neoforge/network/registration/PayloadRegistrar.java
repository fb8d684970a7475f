// Stand-in for NeoForge's payload registrar (net.neoforged.neoforge.network.registration.PayloadRegistrar): only what the mod calls.
package net.neoforged.neoforge.network.registration;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Registers payload types. Registrations are kept in one static map (as the game's network
 * registry is global) and read back by the PacketDistributor stand-in. A type may be registered
 * once per registrar; a later registrar (a new registration round, e.g. a restarted test game)
 * replaces the earlier registration.
 */
public class PayloadRegistrar {
    /** One registered clientbound payload type: its codec and client handler. */
    public record ClientboundRegistration<T extends CustomPacketPayload>(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler,
            String version) {
    }

    private static final Map<CustomPacketPayload.Type<?>, ClientboundRegistration<?>> CLIENTBOUND =
            new ConcurrentHashMap<>();

    private final String version;
    private final Set<CustomPacketPayload.Type<?>> registeredHere = new HashSet<>();

    public PayloadRegistrar(String version) {
        this.version = Objects.requireNonNull(version, "version");
    }

    public String getVersion() {
        return version;
    }

    /** Registers a server-to-client payload type; registering a type twice on one registrar fails. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        ClientboundRegistration<T> registration = new ClientboundRegistration<>(
                Objects.requireNonNull(type, "type"), Objects.requireNonNull(codec, "codec"),
                Objects.requireNonNull(handler, "handler"), version);
        if (!registeredHere.add(type)) {
            throw new IllegalStateException("Payload type " + type + " is already registered");
        }
        CLIENTBOUND.put(type, registration);
        return this;
    }

    /** The registration for a clientbound type, or null when none was made. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> ClientboundRegistration<T> clientbound(
            CustomPacketPayload.Type<T> type) {
        return (ClientboundRegistration<T>) CLIENTBOUND.get(type);
    }

    /** Forgets every registration (for tests that start a fresh game). */
    public static void clearRegistrations() {
        CLIENTBOUND.clear();
    }
}
