// The stand-in loader's mixin service: our own code, Mixin's logger writing to standard error.
package standin.mixin;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

/**
 * Prints Mixin messages at WARN and above to standard error; the threshold can be lowered with
 * the system property {@code standin.mixin.log} (for example DEBUG).
 */
public class StandinMixinLogger extends LoggerAdapterAbstract {

    private static final Level THRESHOLD = Level.valueOf(System.getProperty("standin.mixin.log", "WARN"));

    public StandinMixinLogger(String name) {
        super(name);
    }

    @Override
    public String getType() {
        return "Standin stderr logger";
    }

    @Override
    public void catching(Level level, Throwable t) {
        log(level, "Catching " + t, t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        if (level.compareTo(THRESHOLD) > 0) {
            return;
        }
        FormattedMessage formatted = new FormattedMessage(message, params);
        System.err.println("[mixin/" + level + "] " + formatted.getMessage());
        if (formatted.hasThrowable()) {
            formatted.getThrowable().printStackTrace();
        }
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        if (level.compareTo(THRESHOLD) > 0) {
            return;
        }
        System.err.println("[mixin/" + level + "] " + message);
        if (t != null) {
            t.printStackTrace();
        }
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        log(Level.WARN, "Throwing " + t, t);
        return t;
    }
}
