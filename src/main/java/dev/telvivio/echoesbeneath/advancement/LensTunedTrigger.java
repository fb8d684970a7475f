/*
 * An advancement criterion that fires after a lens is tuned. trigger hands the lens's
 * EchoLensUpgrades to the base class, which tests it against each listening Instance through
 * matches. An instance can bound the vision level, and it can require that all upgrade tracks are,
 * or are not, at their maximum. An omitted field matches anything.
 */
package dev.telvivio.echoesbeneath.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.telvivio.echoesbeneath.item.EchoLensUpgrades;
import dev.telvivio.echoesbeneath.menu.ResonanceTableUpgrade;

import java.util.Optional;

import net.minecraft.advancements.predicates.ContextAwarePredicate;
import net.minecraft.advancements.predicates.MinMaxBounds;
import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * Fires when a lens is tuned; matches on its vision level and on whether every upgrade track is
 * at its maximum.
 */
public class LensTunedTrigger extends SimpleCriterionTrigger<LensTunedTrigger.Instance> {
    @Override
    public Codec<Instance> codec() {
        return Instance.CODEC;
    }

    public void trigger(ServerPlayer player, EchoLensUpgrades upgrades) {
        trigger(player, instance -> instance.matches(upgrades));
    }

    /**
     * When the JSON omits vision it defaults to ANY. When it omits every_track_maxed, the track
     * state is not checked.
     */
    public record Instance(Optional<ContextAwarePredicate> player, MinMaxBounds.Ints vision,
            Optional<Boolean> everyTrackMaxed) implements SimpleCriterionTrigger.SimpleInstance {
        public static final Codec<Instance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player")
                        .forGetter(Instance::player),
                MinMaxBounds.Ints.CODEC.optionalFieldOf("vision", MinMaxBounds.Ints.ANY)
                        .forGetter(Instance::vision),
                Codec.BOOL.optionalFieldOf("every_track_maxed")
                        .forGetter(Instance::everyTrackMaxed)
        ).apply(instance, Instance::new));

        public boolean matches(EchoLensUpgrades upgrades) {
            // The cheap vision range check runs first, so a mismatch returns before any track is
            // examined.
            if (!vision.matches(upgrades.vision())) {
                return false;
            }
            // When no maxed requirement is given, there is no reason to walk the tracks.
            if (everyTrackMaxed.isEmpty()) {
                return true;
            }
            // The loop ANDs every track without stopping early. If all() is empty, maxed stays
            // true.
            boolean maxed = true;
            for (ResonanceTableUpgrade upgrade : ResonanceTableUpgrade.all()) {
                // The >= comparison counts steps at or beyond maxSteps as maxed. For example, a
                // track at 2 of 3 steps makes maxed false, and an instance requiring false then
                // matches.
                maxed &= upgrade.stepsOf(upgrades) >= upgrade.maxSteps();
            }
            return everyTrackMaxed.get().booleanValue() == maxed;
        }
    }
}
