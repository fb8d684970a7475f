/*
 * Groups the loader-specific services that EchoPlatforms returns once an implementation is
 * installed.
 */
package dev.telvivio.echoesbeneath.platform;

import java.nio.file.Path;

public interface EchoPlatform {
    Path configDirectory();
    String name();
    EchoNetwork network();
    EchoServerHooks server();
    EchoRegistries registries();

}
