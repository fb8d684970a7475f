/*
 * Follows entities inside a capture volume and turns their per-tick state into tracks of a shared
 * timeline. It writes keyframes, discrete actions and equipment changes only when something
 * differs from the last recorded value. Each entity gets a TrackedEntity, keyed by UUID, that
 * holds its track and the last written values. sample is the single entry point: it creates that
 * state on first sight, then compares against it on later calls. Positions are stored relative to
 * the capture center, so every comparison adds the center back before measuring. sample does not
 * call isRecordable, so filtering is left to its caller.
 */
package dev.telvivio.echoesbeneath.recording;

import dev.telvivio.echoesbeneath.entity.EchoLensEntity;
import dev.telvivio.echoesbeneath.memory.timeline.EchoEntityAction;
import dev.telvivio.echoesbeneath.memory.timeline.EntityTimeline;
import dev.telvivio.echoesbeneath.memory.timeline.EntityTrack;
import dev.telvivio.echoesbeneath.registry.EchoTags;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Samples the entities inside a capture volume into compact, delta-compressed
 * tracks. A keyframe is only written when an entity's state has changed enough
 * or the forced keyframe interval has passed.
 */
public final class EntityTrackRecorder {

    /**
     * Thresholds for a new keyframe: movement is in blocks and rotation in degrees. A jump above
     * TELEPORT_DISTANCE blocks counts as a teleport, and at most FORCED_KEYFRAME_INTERVAL ticks
     * may pass between keyframes.
     */
    private static final double POSITION_EPSILON = 0.02;
    private static final float ROTATION_EPSILON = 1.0f;
    private static final double TELEPORT_DISTANCE = 8.0;
    private static final int FORCED_KEYFRAME_INTERVAL = 20;

    /** Equipment slots recorded for each living entity, in track slot order. */
    private static final EquipmentSlot[] TRACKED_SLOTS = {
        EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND,
        EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /** Whether an entity should be followed by this recorder. */
    public static boolean isRecordable(Entity entity) {
        // Lens entities are never recorded, and neither is any entity type in the recording
        // blacklist tag.
        if (entity instanceof EchoLensEntity) {
            return false;
        }
        return !entity.getType().builtInRegistryHolder().is(EchoTags.RECORDING_BLACKLIST);
    }

    private final EntityTimeline timeline;
    private final BlockPos center;
    private final Map<UUID, TrackedEntity> tracked = new HashMap<>();

    public EntityTrackRecorder(EntityTimeline timeline, BlockPos center) {
        this.timeline = timeline;
        this.center = center;
    }

    /** Samples one entity at the given timeline tick. */
    public void sample(Entity entity, int tick) {
        TrackedEntity state = tracked.get(entity.getUUID());
        if (state == null) {
            // When the timeline is full, a new entity gets no track and is not put in the map, so
            // it is tried again on the next sample call.
            if (!timeline.hasCapacity()) {
                return;
            }
            Identifier typeId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            state = new TrackedEntity(timeline.createTrack(typeId));
            tracked.put(entity.getUUID(), state);
            // First sight writes a full keyframe and forces all six equipment slots, giving
            // playback a complete starting state.
            writeKeyframe(state, entity, tick);
            captureEquipment(state, entity, tick, true);
            return;
        }

        // Distance is measured from the last keyframe, not the last tick, so slow drift adds up
        // until it crosses a threshold.
        double moved = distanceMovedSince(state, entity);
        boolean teleported = moved > TELEPORT_DISTANCE;
        if (teleported) {
            state.track.addAction(tick, EchoEntityAction.TELEPORT);
        }
        // A teleport always yields a keyframe on the same tick as its TELEPORT action.
        if (teleported || needsKeyframe(state, entity, tick)) {
            writeKeyframe(state, entity, tick);
        }
        captureActions(state, entity, tick);
        captureEquipment(state, entity, tick, false);
    }

    /**
     * The stored last position is relative to center, so it is shifted back to world space first.
     * Example: center x 100, lastX 2.0 and the entity now at x 110.5 with no other change gives dx
     * 8.5, which exceeds TELEPORT_DISTANCE.
     */
    private double distanceMovedSince(TrackedEntity state, Entity entity) {
        double dx = entity.getX() - (center.getX() + state.lastX);
        double dy = entity.getY() - (center.getY() + state.lastY);
        double dz = entity.getZ() - (center.getZ() + state.lastZ);
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private boolean needsKeyframe(TrackedEntity state, Entity entity, int tick) {
        // Any one condition is enough: the forced interval, movement above POSITION_EPSILON, yaw
        // or pitch off by more than ROTATION_EPSILON, or a change in ground contact or pose. Head
        // yaw is written but never compared, so head turns alone produce no keyframe.
        if (tick - state.lastKeyframeTick >= FORCED_KEYFRAME_INTERVAL) {
            return true;
        }
        if (distanceMovedSince(state, entity) > POSITION_EPSILON) {
            return true;
        }
        if (Math.abs(entity.getYRot() - state.lastYaw) > ROTATION_EPSILON) {
            return true;
        }
        if (Math.abs(entity.getXRot() - state.lastPitch) > ROTATION_EPSILON) {
            return true;
        }
        return entity.onGround() != state.lastOnGround
            || entity.getPose().ordinal() != state.lastPose;
    }

    private void writeKeyframe(TrackedEntity state, Entity entity, int tick) {
        double rx = entity.getX() - center.getX();
        double ry = entity.getY() - center.getY();
        double rz = entity.getZ() - center.getZ();
        // Non-living entities have no separate head rotation, so body yaw stands in, and baby is
        // false for them.
        float headYaw = entity instanceof LivingEntity living ? living.getYHeadRot() : entity.getYRot();
        boolean baby = entity instanceof LivingEntity living && living.isBaby();

        state.track.addKeyframe(tick, rx, ry, rz,
            entity.getYRot(), entity.getXRot(), headYaw,
            entity.onGround(), entity.getPose().ordinal(), baby);

        // These fields are the baseline for distanceMovedSince and needsKeyframe, so they change
        // only here, when a keyframe is actually written.
        state.lastX = rx;
        state.lastY = ry;
        state.lastZ = rz;
        state.lastYaw = entity.getYRot();
        state.lastPitch = entity.getXRot();
        state.lastOnGround = entity.onGround();
        state.lastPose = entity.getPose().ordinal();
        state.lastKeyframeTick = tick;
    }

    private void captureActions(TrackedEntity state, Entity entity, int tick) {
        // Each action is edge-triggered: it is added only on the tick its flag turns from false to
        // true. The flag is stored every tick, so a held state is not repeated.
        if (!(entity instanceof LivingEntity living)) {
            return;
        }
        if (living.swinging && !state.wasSwinging) {
            state.track.addAction(tick, EchoEntityAction.SWING);
        }
        state.wasSwinging = living.swinging;

        boolean hurt = living.hurtTime > 0;
        if (hurt && !state.wasHurt) {
            state.track.addAction(tick, EchoEntityAction.HURT);
        }
        state.wasHurt = hurt;

        boolean usingItem = living.isUsingItem();
        if (usingItem && !state.wasUsingItem) {
            state.track.addAction(tick, EchoEntityAction.USE_ITEM);
        }
        state.wasUsingItem = usingItem;

        boolean dying = living.isDeadOrDying();
        if (dying && !state.wasDead) {
            state.track.addAction(tick, EchoEntityAction.DEATH);
        }
        state.wasDead = dying;

        // A jump means leaving the ground with upward velocity; walking off a ledge makes the
        // entity airborne with non-positive y velocity and records no JUMP.
        boolean airborne = !living.onGround();
        if (airborne && !state.wasAirborne && living.getDeltaMovement().y > 0) {
            state.track.addAction(tick, EchoEntityAction.JUMP);
        }
        state.wasAirborne = airborne;
    }

    /**
     * Items are interned into the timeline's shared item table and compared by index per slot.
     * force writes every slot regardless, which sample uses only for a new track.
     */
    private void captureEquipment(TrackedEntity state, Entity entity, int tick, boolean force) {
        if (!(entity instanceof LivingEntity living)) {
            return;
        }
        for (int slot = 0; slot < TRACKED_SLOTS.length; slot++) {
            ItemStack stack = living.getItemBySlot(TRACKED_SLOTS[slot]);
            Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
            int index = timeline.internItem(itemId);
            if (force || state.lastEquipment[slot] != index) {
                state.track.addEquipment(tick, slot, index);
                state.lastEquipment[slot] = index;
            }
        }
    }

    public int trackedCount() {
        return tracked.size();
    }

    /**
     * Per-entity baseline: the track being written, the values from the last keyframe, the last
     * equipment indices and the last action flags.
     */
    private static final class TrackedEntity {
        private final EntityTrack track;
        private final int[] lastEquipment = new int[TRACKED_SLOTS.length];
        private double lastX;
        private double lastY;
        private double lastZ;
        private float lastYaw;
        private float lastPitch;
        private boolean lastOnGround;
        private int lastPose;
        private int lastKeyframeTick = Integer.MIN_VALUE;
        private boolean wasSwinging;
        private boolean wasHurt;
        private boolean wasUsingItem;
        private boolean wasDead;
        private boolean wasAirborne;

        private TrackedEntity(EntityTrack track) {
            this.track = track;
            // -1 marks a slot with nothing recorded yet.
            java.util.Arrays.fill(lastEquipment, -1);
        }
    }
}
