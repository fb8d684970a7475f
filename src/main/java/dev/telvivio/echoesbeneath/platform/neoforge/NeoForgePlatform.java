/*
 * Creates one network, server-hooks and registries object per platform instance and returns the
 * same objects through both the shared interfaces and the NeoForge-typed accessors. As a result,
 * state recorded through either view is visible through the other. The config directory comes from
 * FML's CONFIGDIR path.
 */
package dev.telvivio.echoesbeneath.platform.neoforge;

import dev.telvivio.echoesbeneath.platform.EchoNetwork;
import dev.telvivio.echoesbeneath.platform.EchoPlatform;
import dev.telvivio.echoesbeneath.platform.EchoRegistries;
import dev.telvivio.echoesbeneath.platform.EchoServerHooks;

import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public final class NeoForgePlatform implements EchoPlatform {
  private final NeoForgeNetwork network = new NeoForgeNetwork();
  private final NeoForgeServerHooks server = new NeoForgeServerHooks();
  private final NeoForgeRegistries registries = new NeoForgeRegistries();

  @Override
  public Path configDirectory() {
    return FMLPaths.CONFIGDIR.get();
  }

  @Override
  public String name() {
    // A fixed identifier for this loader, not derived from any runtime value.
    return "neoforge";
  }

  @Override
  public EchoNetwork network() {
    return network;
  }

  @Override
  public EchoServerHooks server() {
    return server;
  }

  @Override
  public EchoRegistries registries() {
    return registries;
  }

  /** NeoForge-typed accessors, exposing methods the shared interfaces do not have. */
  public NeoForgeNetwork neoNetwork() {
    // This returns the same instance as network(), so declarations made through the shared
    // interface are included when publish runs.
    return network;
  }

  public NeoForgeRegistries neoRegistries() {
    return registries;
  }
}
