package dev.telvivio.echoesbeneath;

import dev.telvivio.echoesbeneath.entity.EchoLensEntity;
import dev.telvivio.echoesbeneath.item.EchoLensStacks;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.junit.jupiter.params.provider.Arguments;

/** The ways a running recording or playback ends that both share, as the game brings them about. */
public final class EchoStops {
    private EchoStops() {
    }

    /** The one lens entity in the world. */
    public static EchoLensEntity lens(EchoTestWorld world) {
        return world.server.overworld().getAllEntities().stream().filter(EchoLensEntity.class::isInstance)
                .map(EchoLensEntity.class::cast).findFirst().orElseThrow();
    }

    /** Memory slots filled on the lenses in the player's inventory. */
    public static int filledSlotsInInventory(EchoTestWorld world) {
        return world.player.getInventory().getNonEquipmentItems().stream().filter(EchoLensStacks::isLens)
                .mapToInt(stack -> EchoLensStacks.references(stack).filledSlots()).sum();
    }

    /** Lenses in the player's inventory. */
    public static int lensesInInventory(EchoTestWorld world) {
        return world.player.getInventory().getNonEquipmentItems().stream().filter(EchoLensStacks::isLens)
                .mapToInt(ItemStack::getCount).sum();
    }

    /** Right-click on the lens entity, owner logout, level unload, server stop and a lost lens. */
    public static List<Arguments> shared() {
        return List.of(
                stop("right-click on the lens", world -> lens(world).interact(world.player, InteractionHand.MAIN_HAND,
                        lens(world).position())),
                stop("owner logout", world -> world.server.getPlayerList().remove(world.player)),
                stop("level unload", world -> NeoForge.EVENT_BUS.post(new LevelEvent.Unload(world.server.overworld()))),
                stop("server stop", world -> NeoForge.EVENT_BUS.post(new ServerStoppingEvent(world.server))),
                stop("lens lost", world -> lens(world).discard()));
    }

    public static Arguments stop(String name, Consumer<EchoTestWorld> action) {
        return Arguments.of(name, action);
    }
}
