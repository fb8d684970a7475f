// The stand-in loader: our own code doing NeoForge's part of loading the mods (mixins, construction, registration events).
package standin;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Loads the mods as NeoForge does: applies the mixin configs their metadata names, constructs
 * each {@code @Mod} class with its own mod bus and container, and posts the registration events in
 * the loader's order.
 */
public final class StandinLoader {
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";

    private static final Map<String, ModContainer> containers = new LinkedHashMap<>();
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> creativeTabs = new LinkedHashMap<>();

    private StandinLoader() {
    }

    /**
     * Loads every mod once on the given side, with its configs under the game directory: mixins,
     * mod construction, then RegisterEvent for each registry, RegisterPayloadHandlersEvent, the
     * creative tab contents and, on the client, the given client registration events.
     */
    public static synchronized void loadMods(Dist side, Path gameDirectory, Supplier<List<Event>> clientEvents) {
        if (!containers.isEmpty()) {
            return;
        }
        FMLPaths.setBase(gameDirectory);
        FMLEnvironment.setDist(side);
        ModMetadata.applyMixins();
        for (URL url : ModMetadata.files()) {
            Matcher modId = MOD_ID.matcher(ModMetadata.read(url));
            while (modId.find()) {
                ModContainer container = new ModContainer(modId.group(1));
                containers.put(modId.group(1), container);
                construct(findModClass(url, modId.group(1)), container);
            }
        }
        for (var entry : BuiltInRegistries.REGISTRY.listElements().toList()) {
            postToMods(new RegisterEvent(entry.key(), entry.value()));
        }
        postToMods(new RegisterPayloadHandlersEvent());
        List<ResourceKey<CreativeModeTab>> tabs = new ArrayList<>(List.of(CreativeModeTabs.BUILDING_BLOCKS,
                CreativeModeTabs.COLORED_BLOCKS, CreativeModeTabs.NATURAL_BLOCKS, CreativeModeTabs.FUNCTIONAL_BLOCKS,
                CreativeModeTabs.REDSTONE_BLOCKS, CreativeModeTabs.TOOLS_AND_UTILITIES, CreativeModeTabs.COMBAT,
                CreativeModeTabs.FOOD_AND_DRINKS, CreativeModeTabs.INGREDIENTS, CreativeModeTabs.SPAWN_EGGS,
                CreativeModeTabs.OP_BLOCKS));
        for (var tab : BuiltInRegistries.CREATIVE_MODE_TAB.listElements().toList()) {
            tabs.add(tab.key());
        }
        for (ResourceKey<CreativeModeTab> tab : tabs) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            postToMods(event);
            creativeTabs.put(tab, event.getEntries());
        }
        if (side == Dist.CLIENT) {
            clientEvents.get().forEach(StandinLoader::postToMods);
        }
    }

    /** The container of a loaded mod, or null. */
    public static ModContainer container(String modId) {
        return containers.get(modId);
    }

    /** What the mods put in a creative tab when it was built. */
    public static List<ItemStack> creativeTab(ResourceKey<CreativeModeTab> tab) {
        return creativeTabs.getOrDefault(tab, List.of());
    }

    private static void postToMods(Event event) {
        for (ModContainer container : containers.values()) {
            container.getEventBus().post(event);
        }
    }

    private static void construct(String className, ModContainer container) {
        try {
            Class<?> modClass = Class.forName(className, true, StandinLoader.class.getClassLoader());
            Constructor<?> constructor = modClass.getConstructor(IEventBus.class, ModContainer.class);
            constructor.newInstance(container.getEventBus(), container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + container.getModId(), e);
        }
    }

    /** Finds the class annotated {@code @Mod(modId)} in the class path root that holds the metadata file. */
    private static String findModClass(URL metadata, String modId) {
        try {
            URI uri = metadata.toURI();
            FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()) : null;
            Path root = Path.of(uri).getParent().getParent();
            try (var files = Files.walk(root)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                    String found = modAnnotated(Files.readAllBytes(file), modId);
                    if (found != null) {
                        return found;
                    }
                }
            } finally {
                if (jar != null) {
                    jar.close();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot scan for mod " + modId, e);
        }
        throw new IllegalStateException("No @Mod class for " + modId);
    }

    private static String modAnnotated(byte[] bytes, String modId) {
        String[] found = new String[1];
        ClassReader reader = new ClassReader(bytes);
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals(MOD_ANNOTATION)) {
                    return null;
                }
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if ("value".equals(name) && modId.equals(value)) {
                            found[0] = reader.getClassName().replace('/', '.');
                        }
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        return found[0];
    }
}
