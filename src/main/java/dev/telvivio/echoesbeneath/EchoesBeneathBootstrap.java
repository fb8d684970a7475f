package dev.telvivio.echoesbeneath;

import dev.telvivio.echoesbeneath.advancement.EchoCriteria;
import dev.telvivio.echoesbeneath.command.EchoCommands;
import dev.telvivio.echoesbeneath.config.EchoConfig;
import dev.telvivio.echoesbeneath.network.EchoNetworkPayloads;
import dev.telvivio.echoesbeneath.registry.EchoBlockEntities;
import dev.telvivio.echoesbeneath.registry.EchoBlocks;
import dev.telvivio.echoesbeneath.registry.EchoComponents;
import dev.telvivio.echoesbeneath.registry.EchoEntities;
import dev.telvivio.echoesbeneath.registry.EchoItemGroups;
import dev.telvivio.echoesbeneath.registry.EchoItems;
import dev.telvivio.echoesbeneath.registry.EchoMenus;
import dev.telvivio.echoesbeneath.registry.EchoSounds;
import dev.telvivio.echoesbeneath.registry.EchoTags;
import dev.telvivio.echoesbeneath.runtime.EchoServerLifecycle;

/** Registers the mod's content and behaviour in a fixed order. */
public final class EchoesBeneathBootstrap {
    private EchoesBeneathBootstrap() {
    }

    /**
     * Registers content only. The order inside is fixed because later registrations are built
     * against earlier ones.
     */
    public static void registerContent() {
        // Advancement triggers.
        EchoCriteria.register();

        // Item components precede the items that declare them.
        EchoComponents.register();

        // Blocks, then the block entity types built against them, then the items/menus.
        EchoBlocks.register();
        // Must follow the blocks, since the block entity types are built against them.
        EchoBlockEntities.register();
        EchoItems.register();
        EchoMenus.register();
        EchoItemGroups.register();

        EchoSounds.register();

        EchoEntities.register();

        // Touch the tag keys so their static fields are initialised.
        EchoTags.touch();
    }

    /**
     * Runs after content registration. The config is loaded first so later steps can read it.
     */
    public static void registerBehaviour() {
        // Load the config before anything that reads it.
        EchoConfig.load();

        // Payload codecs next.
        EchoNetworkPayloads.registerCommon();

        EchoCommands.register();

        EchoServerLifecycle.register();
    }

    /**
     * Call once: a second call would register the same ids again.
     */
    public static void bootstrap() {
        registerContent();
        registerBehaviour();
    }
}
