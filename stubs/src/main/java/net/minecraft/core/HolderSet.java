// Stand-in for the game's set of registry entries (net.minecraft.core.HolderSet): only what the mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

/** An ordered, fixed set of holders. */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    int size();

    Holder<T> get(int index);

    Stream<Holder<T>> stream();

    boolean contains(Holder<T> holder);

    @SafeVarargs
    static <T> Direct<T> direct(Holder<T>... holders) {
        return new Direct<>(List.of(holders));
    }

    static <T> Direct<T> direct(List<? extends Holder<T>> holders) {
        return new Direct<>(List.copyOf(holders));
    }

    /** A set given by its contents. */
    final class Direct<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;

        Direct(List<Holder<T>> contents) {
            this.contents = contents;
        }

        @Override
        public int size() {
            return this.contents.size();
        }

        @Override
        public Holder<T> get(int index) {
            return this.contents.get(index);
        }

        @Override
        public Stream<Holder<T>> stream() {
            return this.contents.stream();
        }

        @Override
        public boolean contains(Holder<T> holder) {
            return this.contents.contains(holder);
        }

        @Override
        public Iterator<Holder<T>> iterator() {
            return this.contents.iterator();
        }

        @Override
        public String toString() {
            // Prints DirectSet followed by the list, e.g. DirectSet[a, b]; the game's version
            // wraps the list in one more pair of brackets.
            return "DirectSet" + this.contents;
        }
    }
}
