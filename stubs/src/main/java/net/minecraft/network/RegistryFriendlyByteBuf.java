// Stand-in for the game's registry-aware network buffer (net.minecraft.network.RegistryFriendlyByteBuf): only what the mod and the stand-ins call.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.RegistryAccess;

/** A {@link FriendlyByteBuf} that also carries the registries of the side using it. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return this.registryAccess;
    }
}
