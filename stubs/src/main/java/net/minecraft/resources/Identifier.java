// Stand-in for the game's namespaced id (net.minecraft.resources.Identifier): only what the mod calls.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import org.jetbrains.annotations.Nullable;

/**
 * A "namespace:path" id. Namespaces allow {@code [a-z0-9_.-]}, paths also {@code /}; the default
 * namespace is "minecraft".
 */
public final class Identifier implements Comparable<Identifier> {
    public static final String DEFAULT_NAMESPACE = "minecraft";

    /** Saves an id as its "namespace:path" string. */
    public static final Codec<Identifier> CODEC = Codec.STRING.comapFlatMap(Identifier::read, Identifier::toString);

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Builds "namespace:path"; throws IllegalArgumentException on characters outside the allowed sets. */
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        if (!isValidNamespace(namespace)) {
            // Invalid characters throw IllegalArgumentException in this stub, whereas the game
            // throws its own id exception type, which is not an IllegalArgumentException. Callers
            // that catch IllegalArgumentException, as tryParse does here, may therefore behave
            // differently against the game.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of id: " + namespace + ":" + path);
        }
        if (!isValidPath(path)) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of id: " + namespace + ":" + path);
        }
        return new Identifier(namespace, path);
    }

    /** "minecraft:path". */
    public static Identifier withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    /** Parses "ns:path" (or "path" meaning "minecraft:path"); throws IllegalArgumentException when invalid. */
    public static Identifier parse(String text) {
        int colon = text.indexOf(':');
        if (colon < 0) {
            return withDefaultNamespace(text);
        }
        String namespace = colon == 0 ? DEFAULT_NAMESPACE : text.substring(0, colon);
        return fromNamespaceAndPath(namespace, text.substring(colon + 1));
    }

    /** Like {@link #parse} but returns null for invalid text. */
    public static @Nullable Identifier tryParse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return parse(text);
        } catch (IllegalArgumentException invalid) {
            return null;
        }
    }

    /** Parses for the codec: an invalid id is an error result, not an exception. */
    public static DataResult<Identifier> read(String text) {
        Identifier id = tryParse(text);
        return id != null ? DataResult.success(id) : DataResult.error(() -> "Not a valid id: " + text);
    }

    public String getNamespace() {
        return this.namespace;
    }

    public String getPath() {
        return this.path;
    }

    private static boolean isValidNamespace(String namespace) {
        if (namespace == null || namespace.isEmpty()) {
            return false;
        }
        for (int i = 0; i < namespace.length(); i++) {
            char c = namespace.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isValidPath(String path) {
        if (path == null) {
            return false;
        }
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return this == other
                || other instanceof Identifier id && this.namespace.equals(id.namespace) && this.path.equals(id.path);
    }

    @Override
    public int hashCode() {
        return 31 * this.namespace.hashCode() + this.path.hashCode();
    }

    @Override
    public int compareTo(Identifier other) {
        int byPath = this.path.compareTo(other.path);
        return byPath != 0 ? byPath : this.namespace.compareTo(other.namespace);
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }
}
