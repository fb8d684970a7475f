package dev.telvivio.echoesbeneath.client.render;

import com.mojang.authlib.GameProfile;

import dev.telvivio.echoesbeneath.memory.timeline.EntityTimeline;
import dev.telvivio.echoesbeneath.memory.timeline.EntityTrack;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * The client-side puppet for one {@link EntityTrack}: a real {@link Entity} instance that is never
 * ticked or spawned, only positioned each frame from the track's keyframes, so it can be passed to
 * {@code EntityRenderDispatcher.submit} like a real mob.
 *
 * <p>{@link #updateTo} sets the entity's position and rotation to the interpolated keyframe state
 * for the current tick.</p>
 *
 * <p>Each puppet is handed a negative id ({@link #NEXT_PUPPET_ID}) so it cannot share an id with a
 * real entity.</p>
 */
public final class EchoEntityPuppet {

    /** Source of puppet entity ids, counting down from -1. */
    private static final AtomicInteger NEXT_PUPPET_ID = new AtomicInteger(-1);

    /** Profile name of the stand-in for a remembered player. */
    private static final String REMEMBERED_PLAYER_NAME = "Echo";

    /** Equipment slot by recorded slot index: 0=MAINHAND, 1=OFFHAND, 2=HEAD, 3=CHEST, 4=LEGS, 5=FEET. */
    private static final EquipmentSlot[] TRACKED_SLOTS = {
        EquipmentSlot.MAINHAND,
        EquipmentSlot.OFFHAND,
        EquipmentSlot.HEAD,
        EquipmentSlot.CHEST,
        EquipmentSlot.LEGS,
        EquipmentSlot.FEET,
    };

    /**
     * Cached once because values() returns a new array on every call. It is indexed by the
     * recorded pose ordinal.
     */
    private static final Pose[] POSES = Pose.values();

    /** Scales horizontal travel between updates into walk-animation speed. */
    private static final float WALK_ANIMATION_SCALE = 4.0F;

    private final EntityTrack track;
    private final Entity entity;

    /** Keyframe cursor, walked in either direction as the tick changes. */
    private int keyframeCursor;

    // Previous-position seed for the synthesized movement speed; valid once `seeded` is true.
    private double lastX;
    private double lastZ;
    private boolean seeded;

    private EchoEntityPuppet(EntityTrack track, Entity entity) {
        this.track = track;
        this.entity = entity;
    }

    /**
     * A remote player with a random id named {@link #REMEMBERED_PLAYER_NAME}; {@code null} outside a
     * client level.
     */
    private static Entity playerStandIn(Level level) {
        if (level instanceof ClientLevel clientLevel) {
            return new RemotePlayer(clientLevel, new GameProfile(UUID.randomUUID(), REMEMBERED_PLAYER_NAME));
        }
        return null;
    }

    /**
     * Creates a puppet for {@code track} in {@code level}. Returns empty if the track has no
     * keyframes, the entity type is unregistered, or no entity could be created.
     */
    public static Optional<EchoEntityPuppet> create(EntityTimeline timeline, EntityTrack track, Level level) {
        // This guard guarantees at least one keyframe, which isVisibleAt and findKeyframeIndex
        // rely on when indexing count - 1.
        if (track.keyframeCount() == 0) {
            return Optional.empty();
        }
        Identifier typeId = timeline.entityTypeOf(track);
        Optional<EntityType<?>> type = BuiltInRegistries.ENTITY_TYPE.getOptional(typeId);
        if (type.isEmpty()) {
            return Optional.empty();
        }
        // A remembered player gets a remote player body instead of the type factory's output.
        Entity created = type.get() == EntityTypes.PLAYER
                ? playerStandIn(level)
                : type.get().create(level, EntitySpawnReason.LOAD);
        if (created == null) {
            return Optional.empty();
        }
        // The counter starts at -1 and is decremented before use, so the first puppet id is -2.
        created.setId(NEXT_PUPPET_ID.decrementAndGet());
        created.setNoGravity(true);
        created.setSilent(true);
        created.noPhysics = true; // No collision during replay.
        return Optional.of(new EchoEntityPuppet(track, created));
    }

    /** The real entity, renderable via {@code EntityRenderDispatcher.submit}. */
    public Entity entity() {
        return entity;
    }

    /**
     * True while the current playback tick falls between this entity's first keyframe and 20 ticks
     * after its last.
     */
    public boolean isVisibleAt(int tick) {
        // The puppet stays visible for 20 ticks after its last keyframe, held at that keyframe's
        // state.
        return tick >= track.keyframeTick(0)
                && tick <= track.keyframeTick(track.keyframeCount() - 1) + 20;
    }

    /**
     * Positions the puppet at the interpolated keyframe state for {@code tick}. {@code offsetX..Z}
     * translate local-origin coordinates to world space; {@code partialTick} blends between the
     * two surrounding keyframes for fractional-tick frames.
     */
    public void updateTo(EntityTimeline timeline, double offsetX, double offsetY, double offsetZ, int tick, float partialTick) {
        int fromIndex = findKeyframeIndex(tick);
        // At the last keyframe, from and to are the same. The factor is then 0 and the puppet
        // holds still.
        int toIndex = Math.min(fromIndex + 1, track.keyframeCount() - 1);
        // For example, keyframes at ticks 10 and 14, tick 12 and partialTick 0.5 give 2.5 / 4 =
        // 0.625.
        float t = interpolationFactor(fromIndex, toIndex, tick, partialTick);

        double localX = lerp(track.keyframeX(fromIndex), track.keyframeX(toIndex), t);
        double localY = lerp(track.keyframeY(fromIndex), track.keyframeY(toIndex), t);
        double localZ = lerp(track.keyframeZ(fromIndex), track.keyframeZ(toIndex), t);
        float bodyYaw = lerpAngle(track.keyframeYaw(fromIndex), track.keyframeYaw(toIndex), t);
        float pitch = lerpAngle(track.keyframePitch(fromIndex), track.keyframePitch(toIndex), t);
        float headYaw = lerpAngle(track.keyframeHeadYaw(fromIndex), track.keyframeHeadYaw(toIndex), t);

        double worldX = offsetX + localX;
        double worldY = offsetY + localY;
        double worldZ = offsetZ + localZ;

        entity.setPos(worldX, worldY, worldZ);
        // This snapshots the old rotation before the new yaw and pitch are set. yRotO and xRotO
        // are therefore assigned afterwards, so nothing interpolates from a stale frame.
        entity.setOldPosAndRot();
        entity.setYRot(bodyYaw);
        entity.setXRot(pitch);
        entity.yRotO = bodyYaw;
        entity.xRotO = pitch;
        // Pose and ground state come from the earlier keyframe and are not blended.
        entity.setPose(poseOf(track.keyframePose(fromIndex)));
        entity.setOnGround(track.keyframeOnGround(fromIndex));

        // Head, body, walk animation and equipment for LivingEntity subclasses.
        applyLivingState(timeline, headYaw, bodyYaw, tick, worldX, worldZ);
    }

    private void applyLivingState(EntityTimeline timeline, float headYaw, float bodyYaw, int tick, double worldX, double worldZ) {
        if (entity instanceof LivingEntity living) {
            living.setYHeadRot(headYaw);
            living.setYBodyRot(bodyYaw);
            living.yHeadRotO = headYaw;
            living.yBodyRotO = bodyYaw;

            // Synthesize movement speed from the horizontal travel since the last update. The
            // first call seeds last{X,Z} and leaves the animation at rest.
            double horizontalDelta = seeded ? Math.hypot(worldX - lastX, worldZ - lastZ) : 0.0;
            living.walkAnimation.update((float) horizontalDelta * WALK_ANIMATION_SCALE, 1.0F, 1.0F);
            lastX = worldX;
            lastZ = worldZ;
            seeded = true;

            applyEquipment(timeline, living, tick);
        }
    }

    private void applyEquipment(EntityTimeline timeline, LivingEntity living, int tick) {
        for (int i = 0; i < track.equipmentCount(); i++) {
            // Entries are replayed from the start on every call and stop at the first one after
            // tick. They must be in ascending tick order, and a later entry for a slot overwrites
            // an earlier one.
            if (track.equipmentTick(i) > tick) {
                break;
            }
            int slot = track.equipmentSlot(i);
            // Slot indices outside 0..5 are ignored.
            if (slot >= 0 && slot < TRACKED_SLOTS.length) {
                Identifier itemId = timeline.itemAt(track.equipmentItem(i));
                Item item = BuiltInRegistries.ITEM.get(itemId).map(Holder::value).orElse(Items.AIR);
                living.setItemSlot(TRACKED_SLOTS[slot], new ItemStack(item));
            }
        }
    }

    private int findKeyframeIndex(int tick) {
        int count = track.keyframeCount();
        // The tick may move backward as well as forward, so walk the cursor in both directions.
        if (keyframeCursor >= count) {
            keyframeCursor = count - 1;
        }
        // Returns the last keyframe at or before tick. If tick precedes every keyframe, it returns
        // index 0.
        while (keyframeCursor > 0 && track.keyframeTick(keyframeCursor) > tick) {
            keyframeCursor--;
        }
        while (keyframeCursor + 1 < count && track.keyframeTick(keyframeCursor + 1) <= tick) {
            keyframeCursor++;
        }
        return keyframeCursor;
    }

    private float interpolationFactor(int fromIndex, int toIndex, int tick, float partialTick) {
        if (fromIndex == toIndex) {
            return 0.0f;
        }
        int fromTick = track.keyframeTick(fromIndex);
        int toTick = track.keyframeTick(toIndex);
        int span = toTick - fromTick;
        // Duplicate or out-of-order keyframe ticks would otherwise divide by zero or a negative
        // span.
        if (span <= 0) {
            return 0.0f;
        }
        float elapsed = (tick - fromTick) + partialTick;
        // Ticks before the first keyframe give a negative elapsed value, which clamps to 0.
        return Math.clamp(elapsed / span, 0.0f, 1.0f);
    }

    private static Pose poseOf(int ordinal) {
        if (ordinal >= 0 && ordinal < POSES.length) {
            return POSES[ordinal];
        }
        // Unknown ordinals fall back to standing.
        return Pose.STANDING;
    }

    private static double lerp(double a, double b, float t) {
        return a + (b - a) * t;
    }

    private static float lerpAngle(float from, float to, float t) {
        float diff = to - from;
        // Takes the short way round. From 170 to -170, diff -340 becomes +20, so the result passes
        // through 180 and may lie outside [-180, 180).
        while (diff < -180.0f) {
            diff += 360.0f;
        }
        while (diff >= 180.0f) {
            diff -= 360.0f;
        }
        return from + diff * t;
    }
}
