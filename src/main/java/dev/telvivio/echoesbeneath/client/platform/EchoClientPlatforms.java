/*
 * Holds the one installed EchoClientHooks in a volatile field so an install made on one thread is
 * seen by get on another; get throws until install has run.
 */
package dev.telvivio.echoesbeneath.client.platform;

/** Holder for the active client loader integration. */
public final class EchoClientPlatforms {

    private static volatile EchoClientHooks current;

    private EchoClientPlatforms() {
    }

    public static void install(EchoClientHooks hooks) {
        current = hooks;
    }

    public static EchoClientHooks get() {
        EchoClientHooks hooks = current;
        if (hooks == null) {
            throw new IllegalStateException("No client loader hooks have been installed");
        }
        return hooks;
    }
}
