/*
 * An advancement criterion that fires when a memory is recorded. trigger forwards the sound count,
 * the filled slot count, the duration in ticks and the ids heard. Each listening Instance checks
 * three integer ranges, plus an optional list of ids of which at least one must appear among those
 * heard.
 */
package dev.telvivio.echoesbeneath.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.advancements.predicates.ContextAwarePredicate;
import net.minecraft.advancements.predicates.MinMaxBounds;
import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** Fires when a memory is recorded; predicates describe the recorded memory. */
public class MemoryRecordedTrigger extends SimpleCriterionTrigger<MemoryRecordedTrigger.Instance> {
    @Override
    public Codec<Instance> codec() {
        return Instance.CODEC;
    }

    /**
     * heard is only queried through contains, once for each entry in an instance's heard_any list.
     */
    public void trigger(ServerPlayer player, int sounds, int filledSlots, int durationTicks,
            Collection<Identifier> heard) {
        trigger(player, instance -> instance.matches(sounds, filledSlots, durationTicks, heard));
    }

    public record Instance(Optional<ContextAwarePredicate> player, MinMaxBounds.Ints sounds,
            MinMaxBounds.Ints filledSlots, MinMaxBounds.Ints durationTicks, List<Identifier> heardAny)
            implements SimpleCriterionTrigger.SimpleInstance {
        /**
         * Each range defaults to ANY and heard_any defaults to an empty list, so an omitted field
         * never rejects a recording.
         */
        public static final Codec<Instance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player")
                        .forGetter(Instance::player),
                MinMaxBounds.Ints.CODEC.optionalFieldOf("sounds", MinMaxBounds.Ints.ANY)
                        .forGetter(Instance::sounds),
                MinMaxBounds.Ints.CODEC.optionalFieldOf("filled_slots", MinMaxBounds.Ints.ANY)
                        .forGetter(Instance::filledSlots),
                MinMaxBounds.Ints.CODEC.optionalFieldOf("duration_ticks", MinMaxBounds.Ints.ANY)
                        .forGetter(Instance::durationTicks),
                Identifier.CODEC.listOf().optionalFieldOf("heard_any", List.<Identifier>of())
                        .forGetter(Instance::heardAny)
        ).apply(instance, Instance::new));

        public boolean matches(int recordedSounds, int slots, int ticks, Collection<Identifier> heard) {
            // Any range that fails rejects at once. For example, sounds with min 5 and
            // recordedSounds 3 returns false before heardAny is looked at.
            if (!sounds.matches(recordedSounds) || !filledSlots.matches(slots) || !durationTicks.matches(ticks)) {
                return false;
            }
            // An empty heardAny means no requirement. Otherwise one shared id is enough: heardAny
            // [a, b] with heard {b, c} matches on b.
            return heardAny.isEmpty() || heardAny.stream().anyMatch(heard::contains);
        }
    }
}
