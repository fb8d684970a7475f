// Stand-in for the game's advancement criterion condition (net.minecraft.advancements.CriterionTriggerInstance).
package net.minecraft.advancements;

/** The conditions one advancement criterion puts on its trigger. */
public interface CriterionTriggerInstance {
}
