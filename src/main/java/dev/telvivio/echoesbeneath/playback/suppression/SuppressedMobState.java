package dev.telvivio.echoesbeneath.playback.suppression;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * What is needed to put a suppressed mob back as it was found.
 *
 * <p>Captured before the mob is touched and applied onto the <em>same</em> entity
 * afterwards; the entity is never recreated.
 *
 * @param entityId          the entity the facts belong to
 * @param dimension         where it was found, to locate it again
 * @param position          where it stood
 * @param velocity          how it was moving
 * @param yRot              body yaw
 * @param xRot              body pitch
 * @param health            health at the moment of suppression
 * @param remainingFireTicks how long it had left to burn
 * @param ticksFrozen       how long it had been freezing
 * @param invisible         its vanilla invisibility flag
 * @param silent            whether it made no sound
 * @param invulnerable      whether it took no damage
 * @param noAi              whether its AI was already off
 * @param targetId          who it was attacking, if anyone
 * @param effects           active status effects, as serialised instances
 */
public record SuppressedMobState(
        UUID entityId,
        ResourceKey<Level> dimension,
        Vec3 position,
        Vec3 velocity,
        float yRot,
        float xRot,
        float health,
        int remainingFireTicks,
        int ticksFrozen,
        boolean invisible,
        boolean silent,
        boolean invulnerable,
        boolean noAi,
        UUID targetId,
        List<CompoundTag> effects
) {

    /**
     * Captures the facts of a live entity.
     */
    public static SuppressedMobState capture(Entity entity) {
        // A non-living entity records 0 health, but restoreTo applies health only to living
        // entities.
        float health = entity instanceof LivingEntity living ? living.getHealth() : 0.0F;
        boolean noAi = entity instanceof Mob mob && mob.isNoAi();
        UUID targetId = null;
        if (entity instanceof Mob targetMob && targetMob.getTarget() != null) {
            // Only the target's id is kept, never a reference to it.
            targetId = targetMob.getTarget().getUUID();
        }

        List<CompoundTag> effects = new ArrayList<>();
        if (entity instanceof LivingEntity effectHolder) {
            for (MobEffectInstance instance : effectHolder.getActiveEffects()) {
                Tag saved = MobEffectInstance.CODEC
                        .encodeStart(NbtOps.INSTANCE, instance)
                        .result()
                        .orElse(null);
                // An effect that fails to encode, or encodes to something other than a compound,
                // is left out.
                if (saved instanceof CompoundTag compound) {
                    effects.add(compound);
                }
            }
        }

        return new SuppressedMobState(
                entity.getUUID(),
                entity.level().dimension(),
                entity.position(),
                entity.getDeltaMovement(),
                entity.getYRot(),
                entity.getXRot(),
                health,
                entity.getRemainingFireTicks(),
                entity.getTicksFrozen(),
                entity.isInvisible(),
                entity.isSilent(),
                entity.isInvulnerable(),
                noAi,
                targetId,
                List.copyOf(effects)
        );
    }

    /**
     * Applies these facts back onto a (possibly reloaded) instance of the <em>same</em> entity.
     */
    public void restoreTo(Entity entity) {
        // Puts the mob back where it stood, whatever moved it while held.
        entity.setPos(position);
        entity.setDeltaMovement(velocity);
        entity.setYRot(yRot);
        entity.setXRot(xRot);
        entity.setRemainingFireTicks(remainingFireTicks);
        entity.setTicksFrozen(ticksFrozen);
        // These three flags are reset to their captured values, reversing applySuppression. A mob
        // that was already invisible stays invisible.
        entity.setInvisible(invisible);
        entity.setSilent(silent);
        entity.setInvulnerable(invulnerable);

        if (entity instanceof Mob mob) {
            // AI returns to its captured value, so a mob that had no AI before stays without it.
            mob.setNoAi(noAi);
            // The recorded target is not restored; the mob starts without one.
            mob.setTarget(null);
        }
        if (entity instanceof LivingEntity living) {
            // setHealth clamps to the range from 0 to the mob's maximum health.
            living.setHealth(health);
            // Effects are cleared first, so effects gained while held are dropped and saved ones
            // do not stack on existing ones.
            living.removeAllEffects();
            for (CompoundTag saved : effects) {
                MobEffectInstance instance = MobEffectInstance.CODEC
                        .parse(NbtOps.INSTANCE, saved)
                        .result()
                        .orElse(null);
                // An effect that no longer parses is skipped; the rest are still applied.
                if (instance != null) {
                    living.addEffect(instance);
                }
            }
        }
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.putIntArray("entity", UUIDUtil.uuidToIntArray(entityId));
        tag.putString("dimension", dimension.identifier().toString());
        tag.putDouble("x", position.x);
        tag.putDouble("y", position.y);
        tag.putDouble("z", position.z);
        tag.putDouble("vx", velocity.x);
        tag.putDouble("vy", velocity.y);
        tag.putDouble("vz", velocity.z);
        tag.putFloat("yaw", yRot);
        tag.putFloat("pitch", xRot);
        tag.putFloat("health", health);
        tag.putInt("fire", remainingFireTicks);
        tag.putInt("freeze", ticksFrozen);
        tag.putBoolean("invisible", invisible);
        tag.putBoolean("silent", silent);
        tag.putBoolean("invulnerable", invulnerable);
        tag.putBoolean("no_ai", noAi);
        // The key is written only when there is a target; fromNbt reads its absence as null.
        if (targetId != null) {
            tag.putIntArray("target", UUIDUtil.uuidToIntArray(targetId));
        }
        ListTag effectList = new ListTag();
        effectList.addAll(effects);
        tag.put("effects", effectList);
        return tag;
    }

    public static SuppressedMobState fromNbt(CompoundTag tag) {
        // An unparsable dimension throws, and the store's loader then drops the entry.
        Identifier dimensionId = Identifier.tryParse(tag.getStringOr("dimension", ""));
        if (dimensionId == null) {
            throw new IllegalArgumentException("Suppressed mob state has an unreadable dimension");
        }

        List<CompoundTag> effects = new ArrayList<>();
        for (Tag element : tag.getListOrEmpty("effects")) {
            // A non-compound element throws ClassCastException, which also drops the entry.
            effects.add((CompoundTag) element);
        }

        // Every other field falls back to a default when absent, so missing keys do not reject an
        // entry.
        return new SuppressedMobState(
                UUIDUtil.uuidFromIntArray(tag.getIntArray("entity").orElse(new int[4])),
                ResourceKey.create(Registries.DIMENSION, dimensionId),
                new Vec3(tag.getDoubleOr("x", 0.0D), tag.getDoubleOr("y", 0.0D), tag.getDoubleOr("z", 0.0D)),
                new Vec3(tag.getDoubleOr("vx", 0.0D), tag.getDoubleOr("vy", 0.0D), tag.getDoubleOr("vz", 0.0D)),
                tag.getFloatOr("yaw", 0.0F),
                tag.getFloatOr("pitch", 0.0F),
                tag.getFloatOr("health", 0.0F),
                tag.getIntOr("fire", 0),
                tag.getIntOr("freeze", 0),
                tag.getBooleanOr("invisible", false),
                tag.getBooleanOr("silent", false),
                tag.getBooleanOr("invulnerable", false),
                tag.getBooleanOr("no_ai", false),
                tag.contains("target")
                        ? UUIDUtil.uuidFromIntArray(tag.getIntArray("target").orElse(new int[4]))
                        : null,
                List.copyOf(effects)
        );
    }

    /**
     * Reads just the entity id out of a saved record.
     */
    public static UUID readEntityId(CompoundTag tag) {
        // Unlike fromNbt, this throws if "entity" is missing or is not an int array.
        return UUIDUtil.uuidFromIntArray(((IntArrayTag) tag.get("entity")).getAsIntArray());
    }

    /**
     * A state carrying only an entity id and dimension, with every other fact at
     * its default.
     */
    public static SuppressedMobState placeholderFor(UUID id, ResourceKey<Level> dimension) {
        return new SuppressedMobState(id, dimension, Vec3.ZERO, Vec3.ZERO,
                0.0F, 0.0F, 0.0F, 0, 0, false, false, false, false, null, List.of());
    }
}
