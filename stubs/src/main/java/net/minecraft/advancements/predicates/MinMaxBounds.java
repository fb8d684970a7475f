// Stand-in for the game's number ranges in advancement conditions (net.minecraft.advancements.predicates.MinMaxBounds).
package net.minecraft.advancements.predicates;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

/** A range with an optional lower and an optional upper bound, both inclusive. */
public interface MinMaxBounds {

    /**
     * An int range. Stored either as a plain number (exactly that value) or as a map with
     * optional "min" and "max"; a min above the max is refused.
     */
    record Ints(Optional<Integer> min, Optional<Integer> max) implements MinMaxBounds {
        /** No bounds: matches every value. */
        public static final Ints ANY = new Ints(Optional.empty(), Optional.empty());

        private static final Codec<Ints> RANGE_CODEC = RecordCodecBuilder.<Ints>create(instance -> instance.group(
                Codec.INT.optionalFieldOf("min").forGetter(Ints::min),
                Codec.INT.optionalFieldOf("max").forGetter(Ints::max)
        ).apply(instance, Ints::new)).validate(Ints::checkOrder);

        public static final Codec<Ints> CODEC = new Codec<>() {
            @Override
            public <T> DataResult<T> encode(Ints input, DynamicOps<T> ops, T prefix) {
                if (input.min.isPresent() && input.min.equals(input.max)) {
                    return Codec.INT.encode(input.min.get(), ops, prefix);
                }
                return RANGE_CODEC.encode(input, ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<Ints, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Number> number = ops.getNumberValue(input);
                if (number.isSuccess()) {
                    int value = number.getOrThrow().intValue();
                    return DataResult.success(Pair.of(new Ints(Optional.of(value), Optional.of(value)), ops.empty()));
                }
                return RANGE_CODEC.decode(ops, input);
            }

            @Override
            public String toString() {
                return "MinMaxBounds.Ints";
            }
        };

        private static DataResult<Ints> checkOrder(Ints bounds) {
            if (bounds.min.isPresent() && bounds.max.isPresent() && bounds.min.get() > bounds.max.get()) {
                return DataResult.error(() -> "Min " + bounds.min.get() + " can't be bigger than max " + bounds.max.get());
            }
            return DataResult.success(bounds);
        }

        public boolean matches(int value) {
            return min.map(bound -> bound <= value).orElse(true) && max.map(bound -> value <= bound).orElse(true);
        }
    }
}
