/*
 * Checks that the mod's three advancement triggers fire only the criteria whose conditions match
 * what happens in a test world. Each criterion is built from an NBT condition tag, parsed through
 * its trigger's own codec and registered on the player, and it appends its name to a shared list
 * when met. The test records a memory holding one amethyst sound, plays it back and tunes a lens
 * step by step, then compares the names, in firing order, with the expected sequence.
 */
package dev.telvivio.echoesbeneath.advancement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.telvivio.echoesbeneath.EchoTestWorld;
import dev.telvivio.echoesbeneath.item.EchoLensUpgrades;
import dev.telvivio.echoesbeneath.menu.ResonanceTableUpgrade;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

import org.junit.jupiter.api.Test;

class EchoCriteriaTest {

    /**
     * Names of met criteria in the order they fired; JUnit's default per-method instance makes it
     * start empty for each test.
     */
    private final List<String> fired = new ArrayList<>();

    /** A criterion of an advancement, its conditions read through the trigger's codec, that notes when it is met. */
    private <T extends SimpleCriterionTrigger.SimpleInstance> void listen(EchoTestWorld world,
            SimpleCriterionTrigger<T> trigger, String name, CompoundTag conditions) {
        // getOrThrow makes a condition tag the codec can't read fail at setup, rather than leaving
        // a criterion that silently never fires.
        T instance = trigger.codec().parse(NbtOps.INSTANCE, conditions).getOrThrow();
        // The listener is bound to this player only and stays on the static trigger until
        // removePlayerListeners runs in the finally block.
        trigger.addPlayerListener(world.player, new CriterionTrigger.Listener<>(instance, "echoes_beneath:test", name,
                player -> fired.add(name)));
    }

    /**
     * Builds a one-key tag, and nesting calls gives nested tags: conditions("filled_slots",
     * conditions("min", 2)) yields {filled_slots:{min:2}}.
     */
    private static CompoundTag conditions(String key, Object value) {
        CompoundTag tag = new CompoundTag();
        switch (value) {
            case Boolean flag -> tag.putBoolean(key, flag);
            case Integer number -> tag.putInt(key, number);
            // A string becomes a one-element list of ids, which is the form heard_any takes.
            case String id -> {
                ListTag ids = new ListTag();
                ids.add(StringTag.valueOf(id));
                tag.put(key, ids);
            }
            // Any other value must already be a CompoundTag, or the cast throws
            // ClassCastException.
            default -> tag.put(key, (CompoundTag) value);
        }
        return tag;
    }

    // Job 25: recording, playing and tuning fire the criteria whose conditions they meet, and only those
    @Test
    void triggersFireTheCriteriaWhoseConditionsHold() {
        EchoTestWorld world = new EchoTestWorld();
        try (world) {
            listen(world, EchoCriteria.MEMORY_RECORDED, "heard amethyst", conditions("heard_any", "minecraft:amethyst_block_hit"));
            listen(world, EchoCriteria.MEMORY_RECORDED, "heard a bell", conditions("heard_any", "minecraft:bell_ring"));
            // Only one memory is recorded below, so this criterion must stay silent.
            listen(world, EchoCriteria.MEMORY_RECORDED, "two memories", conditions("filled_slots", conditions("min", 2)));
            listen(world, EchoCriteria.MEMORY_PLAYED, "watched to the end", conditions("watched_to_the_end", true));
            // No other player takes part, so this criterion never fires.
            listen(world, EchoCriteria.MEMORY_PLAYED, "saw someone else", conditions("saw_someone_else", true));
            listen(world, EchoCriteria.LENS_TUNED, "fully tuned", conditions("every_track_maxed", true));
            listen(world, EchoCriteria.LENS_TUNED, "still tuning", conditions("every_track_maxed", false));

            world.type("/echo give");
            world.type("/echo start_recording");
            // The sound is played twenty ticks into the recording so it lands inside it; no bell
            // ever rings, so "heard a bell" stays silent.
            world.tick(20);
            world.server.overworld().playSound(null, new BlockPos(1, 64, 1), SoundEvents.AMETHYST_BLOCK_HIT,
                    SoundSource.BLOCKS, 1.0F, 1.0F);
            world.type("/echo stop_recording");
            world.tick(100);
            world.type("/echo play_nearby");
            world.tick(100);
            EchoLensUpgrades tuned = EchoLensUpgrades.DEFAULT;
            // The trigger fires before each upgrade is raised to its maximum, so every call in the
            // loop still sees an untuned track, giving one "still tuning" per upgrade (four here);
            // only the call after the loop reports "fully tuned".
            for (ResonanceTableUpgrade upgrade : ResonanceTableUpgrade.all()) {
                EchoCriteria.LENS_TUNED.trigger(world.player, tuned);
                tuned = upgrade.withSteps(tuned, upgrade.maxSteps());
            }
            EchoCriteria.LENS_TUNED.trigger(world.player, tuned);
            assertEquals(List.of("heard amethyst", "watched to the end", "still tuning", "still tuning", "still tuning",
                    "still tuning", "fully tuned"), fired);
        } finally {
            // The triggers are static and outlive the world, so this player's listeners are
            // removed here even when an assertion fails; world is declared outside the try so this
            // block can still reach its player.
            List.of(EchoCriteria.MEMORY_RECORDED, EchoCriteria.MEMORY_PLAYED, EchoCriteria.LENS_TUNED)
                    .forEach(trigger -> trigger.removePlayerListeners(world.player));
        }
    }
}
