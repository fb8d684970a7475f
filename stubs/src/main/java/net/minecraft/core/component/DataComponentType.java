// Stand-in for the game's item data component type (net.minecraft.core.component.DataComponentType): only what the mod and the stand-ins call.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import org.jetbrains.annotations.Nullable;

/**
 * A kind of data a stack can carry, with how it is saved ({@link #codec()}, null when the data is
 * not saved) and how it is sent ({@link #streamCodec()}). Identity equality.
 */
public interface DataComponentType<T> {
    /** The save codec, or null for data that is not saved. */
    @Nullable Codec<T> codec();

    default Codec<T> codecOrThrow() {
        Codec<T> codec = codec();
        if (codec == null) {
            throw new IllegalStateException(this + " is not a persistent component");
        }
        return codec;
    }

    /** The network codec, or null when the data is not sent. */
    @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    default boolean isTransient() {
        return codec() == null;
    }

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    /** Collects the codecs of a new component type. */
    final class Builder<T> {
        private @Nullable Codec<T> codec;
        private @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        public DataComponentType<T> build() {
            return new Simple<>(this.codec, this.streamCodec);
        }
    }

    /** The built type. */
    final class Simple<T> implements DataComponentType<T> {
        private final @Nullable Codec<T> codec;
        private final @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        Simple(@Nullable Codec<T> codec, @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.codec = codec;
            this.streamCodec = streamCodec;
        }

        @Override
        public @Nullable Codec<T> codec() {
            return this.codec;
        }

        @Override
        public @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
            return this.streamCodec;
        }

        @Override
        public String toString() {
            Object id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
            return id != null ? id.toString() : "unregistered component";
        }
    }
}
