// The stand-in loader's mixin service: our own code, installs the real Mixin transformer in a plain JVM.
package standin.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.bytebuddy.agent.ByteBuddyAgent;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Applies mixin configs for real: boots Mixin with {@link StandinMixinService} and runs its
 * transformer from a {@link ClassFileTransformer} installed through Byte Buddy's agent. Must run
 * before any targeted class is loaded; classes loaded earlier are reported as an error.
 */
public final class MixinInstaller {

    private static IMixinTransformer transformer;

    private static final List<String> installed = new ArrayList<>();

    private static final List<Throwable> failures = new ArrayList<>();

    private static final ThreadLocal<Boolean> busy = ThreadLocal.withInitial(() -> false);

    private MixinInstaller() {
    }

    /**
     * Boots Mixin once and adds each config not added before. Each config must set "required": true and
     * "injectors": {"defaultRequire": 1}, so that a mixin that does not apply is an error.
     */
    public static synchronized void install(List<String> configs) {
        if (transformer == null) {
            System.setProperty("mixin.service", StandinMixinService.class.getName());
            MixinBootstrap.init();
        } else if (installed.containsAll(configs)) {
            return;
        }
        for (String config : configs) {
            if (!installed.contains(config)) {
                checkStrict(config);
                Mixins.addConfiguration(config);
                installed.add(config);
            }
        }
        if (transformer != null) {
            // Mixin picks up configs added later on its next transformation.
            checkNothingTargetedLoaded(ByteBuddyAgent.getInstrumentation());
            return;
        }
        gotoPhase(Phase.INIT);
        gotoPhase(Phase.DEFAULT);
        transformer = StandinMixinService.transformerFactory().createTransformer();
        Instrumentation instrumentation = ByteBuddyAgent.install();
        checkNothingTargetedLoaded(instrumentation);
        instrumentation.addTransformer(new Transformer());
    }

    /**
     * Errors thrown by Mixin while transforming; the JVM swallows exceptions from class file
     * transformers, so they are also kept here (the class then fails to load).
     */
    public static synchronized List<Throwable> failures() {
        return List.copyOf(failures);
    }

    /**
     * Without "required": true a failed mixin is only logged, and without a defaultRequire of at
     * least 1 an injector whose target method is missing is skipped silently.
     */
    private static void checkStrict(String config) {
        JsonObject json;
        try (InputStream in = StandinMixinService.loader().getResourceAsStream(config)) {
            if (in == null) {
                throw new IllegalArgumentException("Mixin config " + config + " not found on the class path");
            }
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        boolean required = json.has("required") && json.get("required").getAsBoolean();
        JsonObject injectors = json.has("injectors") ? json.getAsJsonObject("injectors") : new JsonObject();
        int defaultRequire = injectors.has("defaultRequire") ? injectors.get("defaultRequire").getAsInt() : 0;
        if (!required || defaultRequire < 1) {
            throw new IllegalStateException("Mixin config " + config
                    + " must set \"required\": true and \"injectors\": {\"defaultRequire\": 1}");
        }
    }

    private static void gotoPhase(Phase phase) {
        try {
            Method method = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
            method.setAccessible(true);
            method.invoke(null, phase);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot move Mixin to phase " + phase, e);
        }
    }

    private static void checkNothingTargetedLoaded(Instrumentation instrumentation) {
        MixinEnvironment environment = MixinEnvironment.getCurrentEnvironment();
        for (Class<?> loaded : instrumentation.getAllLoadedClasses()) {
            if (loaded.getClassLoader() == null || loaded.isArray() || loaded.isHidden()) {
                continue;
            }
            if (transformer.couldTransformClass(environment, loaded.getName())) {
                throw new IllegalStateException(
                        loaded.getName() + " was loaded before MixinInstaller.install, so its mixins can't apply");
            }
        }
    }

    private static boolean wanted(String internalName) {
        if (internalName.startsWith("java/") || internalName.startsWith("jdk/") || internalName.startsWith("sun/")
                || internalName.startsWith("org/spongepowered/") || internalName.startsWith("org/objectweb/")) {
            return false;
        }
        // Also true for classes in a mixin package, which Mixin then refuses to load directly.
        return transformer.couldTransformClass(MixinEnvironment.getCurrentEnvironment(), internalName.replace('/', '.'));
    }

    /**
     * A class under another name: defining it in place of the target makes the JVM throw
     * NoClassDefFoundError "(wrong name: mixin_failed/see_stderr/...)" where the target is used.
     * (The JVM ignores exceptions thrown by a ClassFileTransformer and empty results.)
     */
    private static byte[] failedClass(String internalName) {
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, "mixin_failed/see_stderr/" + internalName, null,
                "java/lang/Object", null);
        writer.visitEnd();
        return writer.toByteArray();
    }

    private static final class Transformer implements ClassFileTransformer {

        @Override
        public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
                ProtectionDomain domain, byte[] bytes) {
            if (loader == null || internalName == null || redefined != null) {
                return null;
            }
            // Game classes always go to Mixin, even when loaded while Mixin is busy with another.
            boolean game = internalName.startsWith("net/minecraft/");
            if (!game && busy.get()) {
                return null;
            }
            boolean outer = !busy.get();
            busy.set(true);
            try {
                if (!game && !wanted(internalName)) {
                    return null;
                }
                String name = internalName.replace('/', '.');
                return transformer.transformClassBytes(name, name, bytes);
            } catch (Throwable t) {
                synchronized (MixinInstaller.class) {
                    failures.add(t);
                }
                System.err.println("[mixin] Failed to transform " + internalName + ", refusing to load it:");
                t.printStackTrace();
                return failedClass(internalName);
            } finally {
                if (outer) {
                    busy.set(false);
                }
            }
        }
    }
}
