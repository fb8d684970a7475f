// Stand-in for the game's advancement trigger (net.minecraft.advancements.CriterionTrigger): listeners per player and a codec.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

/** An event advancements listen to; each criterion's conditions are read through codec(). */
public interface CriterionTrigger<T extends CriterionTriggerInstance> {

    void addPlayerListener(ServerPlayer player, Listener<T> listener);

    void removePlayerListener(ServerPlayer player, Listener<T> listener);

    void removePlayerListeners(ServerPlayer player);

    Codec<T> codec();

    /**
     * One criterion of one advancement waiting for the trigger: its conditions, and what to do
     * when they are met (the game would award the criterion).
     */
    record Listener<T extends CriterionTriggerInstance>(T trigger, String advancement, String criterion,
            Consumer<ServerPlayer> action) {
        public void run(ServerPlayer player) {
            action.accept(player);
        }
    }
}
