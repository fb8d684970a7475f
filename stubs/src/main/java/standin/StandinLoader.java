// The stand-in loader: our own code doing NeoForge's part of loading the mod (its metadata and mixins).
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.mixin.MixinInstaller;

/** Reads the mods' metadata files on the class path and applies the mixin configs they name. */
public final class StandinLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern MIXIN_CONFIG = Pattern.compile("(?m)^\\s*config\\s*=\\s*\"([^\"]+)\"");

    private StandinLoader() {
    }

    /** Applies every mixin config the metadata names; must run before any game class loads. */
    public static void applyMixins() {
        MixinInstaller.install(mixinConfigs());
    }

    /** The configs named in the [[mixins]] tables of every metadata file. */
    public static List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        try {
            for (URL url : Collections.list(StandinLoader.class.getClassLoader().getResources(MODS_TOML))) {
                try (InputStream in = url.openStream()) {
                    String toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    for (String table : toml.split("\\[\\[")) {
                        Matcher config = MIXIN_CONFIG.matcher(table);
                        if (table.startsWith("mixins]]") && config.find()) {
                            configs.add(config.group(1));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return configs;
    }
}
