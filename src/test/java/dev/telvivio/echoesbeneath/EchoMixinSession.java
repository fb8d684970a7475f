package dev.telvivio.echoesbeneath;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

import standin.ModMetadata;

/** Applies the mod's mixins, as the start does, before any test class loads a game class. */
public class EchoMixinSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        ModMetadata.applyMixins();
    }
}
