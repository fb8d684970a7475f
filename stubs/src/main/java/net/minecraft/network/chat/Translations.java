// Stand-in helper for the game's language table (the real game uses net.minecraft.locale.Language): en_us only, from the classpath.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks keys up in {@code assets/<namespace>/lang/en_us.json}, trying every dot-separated part of
 * the key as a namespace (so "item.echoes_beneath.echo_lens" reads echoes_beneath's file, and
 * minecraft's file is always tried). Unknown keys stay as the key.
 */
final class Translations {
    private static final Map<String, Map<String, String>> BY_NAMESPACE = new ConcurrentHashMap<>();

    private Translations() {
    }

    static String translate(String key) {
        String found = load("minecraft").get(key);
        if (found != null) {
            return found;
        }
        for (String part : key.split("\\.")) {
            if (part.isEmpty() || !part.matches("[a-z0-9_.-]+")) {
                continue;
            }
            found = load(part).get(key);
            if (found != null) {
                return found;
            }
        }
        return key;
    }

    /** Translates the key and fills %s, %n$s and %% from the args. */
    static String format(String key, Object[] args) {
        String pattern = translate(key);
        StringBuilder out = new StringBuilder();
        int nextArg = 0;
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                i++;
                continue;
            }
            char next = pattern.charAt(i + 1);
            if (next == '%') {
                out.append('%');
                i += 2;
            } else if (next == 's') {
                out.append(argText(args, nextArg++));
                i += 2;
            } else {
                int end = i + 1;
                while (end < pattern.length() && Character.isDigit(pattern.charAt(end))) {
                    end++;
                }
                if (end > i + 1 && end + 1 < pattern.length() && pattern.charAt(end) == '$'
                        && pattern.charAt(end + 1) == 's') {
                    int index = Integer.parseInt(pattern.substring(i + 1, end)) - 1;
                    out.append(argText(args, index));
                    i = end + 2;
                } else {
                    // An unknown sequence such as %d is copied as plain text in this stub, while
                    // the game rejects it as an unsupported format.
                    out.append(c);
                    i++;
                }
            }
        }
        return out.toString();
    }

    private static String argText(Object[] args, int index) {
        // An index outside the args gives empty text in this stub, while the game treats a missing
        // argument as a format error.
        if (index < 0 || index >= args.length) {
            return "";
        }
        Object arg = args[index];
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    private static Map<String, String> load(String namespace) {
        return BY_NAMESPACE.computeIfAbsent(namespace, Translations::read);
    }

    private static Map<String, String> read(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Translations.class.getClassLoader();
        }
        Map<String, String> table = new HashMap<>();
        try {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream();
                        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                        // For a key found in several files, the first file on the classpath wins
                        // here, whereas in the game a later-loaded resource pack overrides earlier
                        // ones.
                        table.putIfAbsent(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
        } catch (IOException failure) {
            throw new UncheckedIOException("Can't read " + path, failure);
        }
        return Collections.unmodifiableMap(table);
    }
}
