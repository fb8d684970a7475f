/*
 * An advancement criterion that fires when a memory is played back. The caller packs the
 * playback's facts into a Situation, and each listening Instance tests three optional yes/no flags
 * and a vision range against it. A flag left out of the JSON matches either value, and an absent
 * vision range matches any level. An instance with no fields therefore fires on every playback.
 */
package dev.telvivio.echoesbeneath.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.predicates.ContextAwarePredicate;
import net.minecraft.advancements.predicates.MinMaxBounds;
import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/** Fires when a memory is played back, described by the situation of the playback. */
public class MemoryPlayedTrigger extends SimpleCriterionTrigger<MemoryPlayedTrigger.Instance> {
    @Override
    public Codec<Instance> codec() {
        return Instance.CODEC;
    }

    public void trigger(ServerPlayer player, Situation situation) {
        trigger(player, instance -> instance.matches(situation));
    }

    /**
     * Carries exactly the values that Instance.matches reads. Adding a fact here has no effect
     * until Instance gains a field, a codec entry and a check for it.
     */
    public record Situation(boolean watchedToTheEnd, boolean sawSomeoneElse, boolean stoodInsideLostBlock, int vision) {
    }

    public record Instance(Optional<ContextAwarePredicate> player, Optional<Boolean> watchedToTheEnd,
            Optional<Boolean> sawSomeoneElse, Optional<Boolean> stoodInsideLostBlock, MinMaxBounds.Ints vision)
            implements SimpleCriterionTrigger.SimpleInstance {
        /**
         * The JSON uses snake_case names such as watched_to_the_end. The codec maps each one to
         * its camelCase component, and the flags stay empty when omitted.
         */
        public static final Codec<Instance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player")
                        .forGetter(Instance::player),
                Codec.BOOL.optionalFieldOf("watched_to_the_end")
                        .forGetter(Instance::watchedToTheEnd),
                Codec.BOOL.optionalFieldOf("saw_someone_else")
                        .forGetter(Instance::sawSomeoneElse),
                Codec.BOOL.optionalFieldOf("stood_inside_lost_block")
                        .forGetter(Instance::stoodInsideLostBlock),
                MinMaxBounds.Ints.CODEC.optionalFieldOf("vision", MinMaxBounds.Ints.ANY)
                        .forGetter(Instance::vision)
        ).apply(instance, Instance::new));

        /**
         * All four tests must pass, and && stops at the first one that fails. For example, an
         * instance requiring saw_someone_else true rejects Situation(true, false, false, 3) at the
         * second test.
         */
        public boolean matches(Situation situation) {
            return matchesFlag(watchedToTheEnd, situation.watchedToTheEnd())
                    && matchesFlag(sawSomeoneElse, situation.sawSomeoneElse())
                    && matchesFlag(stoodInsideLostBlock, situation.stoodInsideLostBlock())
                    && vision.matches(situation.vision());
        }

        /**
         * An empty Optional means the advancement sets no requirement. Otherwise the stated flag
         * must equal the actual one exactly.
         */
        private static boolean matchesFlag(Optional<Boolean> expected, boolean actual) {
            return expected.isEmpty() || expected.get().booleanValue() == actual;
        }
    }
}
