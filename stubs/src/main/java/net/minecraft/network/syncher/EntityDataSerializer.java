// Stand-in for the game's synced entity data serializer (net.minecraft.network.syncher.EntityDataSerializer): only what the stand-ins need.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

/** How a synced value of type T is copied (mutable values like stacks are copied on read-in). */
public interface EntityDataSerializer<T> {
    T copy(T value);

    static <T> EntityDataSerializer<T> immutable() {
        return value -> value;
    }

    static <T> EntityDataSerializer<T> copying(UnaryOperator<T> copier) {
        return copier::apply;
    }
}
