// Stand-in for the Codec library's result type (com.mojang.serialization.DataResult): a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** The outcome of an encode or decode: either a value or an error message. */
public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {

    static <R> DataResult<R> success(R result) {
        return new Success<>(result);
    }

    /**
     * Errors in this stub carry only a message, with no partial result or lifecycle, unlike DFU,
     * whose error factories can also take a partial value.
     */
    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message);
    }

    /** The value, if this is a success. */
    Optional<R> result();

    /** The error, if this is an error. */
    Optional<Error<R>> error();

    <T> DataResult<T> map(Function<? super R, ? extends T> function);

    <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function);

    DataResult<R> mapError(Function<String, String> function);

    default boolean isSuccess() {
        return this instanceof Success<R>;
    }

    default boolean isError() {
        return this instanceof Error<R>;
    }

    default DataResult<R> ifSuccess(Consumer<? super R> consumer) {
        result().ifPresent(consumer);
        return this;
    }

    default DataResult<R> ifError(Consumer<? super Error<R>> consumer) {
        error().ifPresent(consumer);
        return this;
    }

    /** The value; on an error, reports the message and gives empty. */
    default Optional<R> resultOrPartial(Consumer<String> onError) {
        // After reporting, an error always gives empty here, while DFU returns the error's partial
        // result when it has one.
        error().ifPresent(error -> onError.accept(error.message()));
        return result();
    }

    /**
     * DFU's overload gives an error's partial result; here it equals result(), so an error gives
     * empty.
     */
    default Optional<R> resultOrPartial() {
        return result();
    }

    default R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    default <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E {
        if (this instanceof Success<R> success) {
            return success.value();
        }
        throw exceptionSupplier.apply(((Error<R>) this).message());
    }

    default R orElse(R other) {
        return result().orElse(other);
    }

    /** A successful result. */
    record Success<R>(R value) implements DataResult<R> {
        @Override
        public Optional<R> result() {
            return Optional.ofNullable(value);
        }

        @Override
        public Optional<Error<R>> error() {
            return Optional.empty();
        }

        @Override
        public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
            return new Success<>(function.apply(value));
        }

        @Override
        public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
            return function.apply(value);
        }

        @Override
        public DataResult<R> mapError(Function<String, String> function) {
            return this;
        }
    }

    /** A failed result with a lazily built message. */
    record Error<R>(Supplier<String> messageSupplier) implements DataResult<R> {
        public String message() {
            return messageSupplier.get();
        }

        @Override
        public Optional<R> result() {
            return Optional.empty();
        }

        @Override
        public Optional<Error<R>> error() {
            return Optional.of(this);
        }

        @Override
        public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
            return new Error<>(messageSupplier);
        }

        @Override
        public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
            return new Error<>(messageSupplier);
        }

        @Override
        public DataResult<R> mapError(Function<String, String> function) {
            return new Error<>(() -> function.apply(messageSupplier.get()));
        }

        @Override
        public String toString() {
            return "DataResult.Error[" + message() + "]";
        }
    }
}
