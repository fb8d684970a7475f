/*
 * Holds one recorded entity as three flat int lists (keyframes, actions and equipment changes),
 * each with its own stride, and decodes fields by index times stride plus an offset. addKeyframe
 * quantizes position and rotation through EchoCoordinates and packs the ground, pose and baby
 * state into one flags int, and the keyframe getters reverse both. typeIndex and equipment item
 * indices are only meaningful against the owning EntityTimeline's palettes. toNbt and fromNbt
 * round-trip the three arrays, and loading checks each array length against its stride.
 */
package dev.telvivio.echoesbeneath.memory.timeline;

import dev.telvivio.echoesbeneath.memory.EchoCoordinates;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import net.minecraft.nbt.CompoundTag;

/**
 * One recorded entity: an interned type, relative keyframes, discrete actions and equipment
 * changes, stored as packed int lists.
 *
 * <p>Layout, {@link #KEYFRAME_STRIDE} ints per keyframe:
 * {@code [tick, qX, qY, qZ, yaw, pitch, headYaw, flags]} where positions/rotations are quantized
 * through {@link EchoCoordinates} and {@code flags} packs
 * {@code onGround | pose << 1 | baby << 6}.
 */
public final class EntityTrack {
    /** Ints per keyframe. */
    public static final int KEYFRAME_STRIDE = 8;
    /** Ints per action: {@code [tick, actionOrdinal]}. */
    public static final int ACTION_STRIDE = 2;
    /** Ints per equipment change: {@code [tick, slot, itemIndex]}. */
    public static final int EQUIPMENT_STRIDE = 3;

    private static final int OFFSET_TICK = 0;
    private static final int OFFSET_X = 1;
    private static final int OFFSET_Y = 2;
    private static final int OFFSET_Z = 3;
    private static final int OFFSET_YAW = 4;
    private static final int OFFSET_PITCH = 5;
    private static final int OFFSET_HEAD_YAW = 6;
    private static final int OFFSET_FLAGS = 7;

    /**
     * Flag bits: bit 0 is onGround, bits 1 to 5 hold the pose, bit 6 is baby.
     */
    private static final int FLAG_ON_GROUND = 1;
    private static final int POSE_SHIFT = 1;
    /**
     * Five bits hold poses 0 to 31. A larger ordinal wraps, for example 33 & 31 gives 1.
     */
    private static final int POSE_MASK = 0b11111;
    private static final int FLAG_BABY = 1 << 6;

    private final int typeIndex;
    private final IntList keyframes;
    private final IntList actions;
    private final IntList equipment;

    public EntityTrack(int typeIndex) {
        this(typeIndex, new IntArrayList(), new IntArrayList(), new IntArrayList());
    }

    private EntityTrack(int typeIndex, IntList keyframes, IntList actions, IntList equipment) {
        this.typeIndex = typeIndex;
        this.keyframes = keyframes;
        this.actions = actions;
        this.equipment = equipment;
    }

    public int typeIndex() {
        return this.typeIndex;
    }

    public void addKeyframe(int tick,
            double relativeX, double relativeY, double relativeZ,
            float yaw, float pitch, float headYaw,
            boolean onGround, int poseOrdinal, boolean baby) {
        // The append order must match the OFFSET_ constants used by the getters.
        this.keyframes.add(tick);
        this.keyframes.add(EchoCoordinates.quantizePosition(relativeX));
        this.keyframes.add(EchoCoordinates.quantizePosition(relativeY));
        this.keyframes.add(EchoCoordinates.quantizePosition(relativeZ));
        this.keyframes.add(EchoCoordinates.quantizeRotation(yaw));
        this.keyframes.add(EchoCoordinates.quantizeRotation(pitch));
        this.keyframes.add(EchoCoordinates.quantizeRotation(headYaw));
        this.keyframes.add(packFlags(onGround, poseOrdinal, baby));
    }

    /**
     * Example: onGround true, pose 3 and baby true give 1 | (3 << 1) | 64 = 71.
     */
    private static int packFlags(boolean onGround, int poseOrdinal, boolean baby) {
        int flags = onGround ? FLAG_ON_GROUND : 0;
        flags |= (poseOrdinal & POSE_MASK) << POSE_SHIFT;
        if (baby) {
            flags |= FLAG_BABY;
        }
        return flags;
    }

    public void addAction(int tick, EchoEntityAction action) {
        this.actions.add(tick);
        // Only the ordinal is stored, so reordering the EchoEntityAction constants changes how
        // saved actions decode.
        this.actions.add(action.ordinal());
    }

    /**
     * itemIndex is meant to come from the owning timeline's item palette, or to be NO_ITEM_INDEX.
     * It is stored without checks.
     */
    public void addEquipment(int tick, int slotIndex, int itemIndex) {
        this.equipment.add(tick);
        this.equipment.add(slotIndex);
        this.equipment.add(itemIndex);
    }

    public int keyframeCount() {
        return this.keyframes.size() / KEYFRAME_STRIDE;
    }

    public int keyframeTick(int index) {
        return this.keyframes.getInt(index * KEYFRAME_STRIDE + OFFSET_TICK);
    }

    public double keyframeX(int index) {
        // Returns the quantized value converted back, not the exact double that was recorded.
        return EchoCoordinates.dequantizePosition(this.keyframes.getInt(index * KEYFRAME_STRIDE + OFFSET_X));
    }

    public double keyframeY(int index) {
        return EchoCoordinates.dequantizePosition(this.keyframes.getInt(index * KEYFRAME_STRIDE + OFFSET_Y));
    }

    public double keyframeZ(int index) {
        return EchoCoordinates.dequantizePosition(this.keyframes.getInt(index * KEYFRAME_STRIDE + OFFSET_Z));
    }

    public float keyframeYaw(int index) {
        return EchoCoordinates.dequantizeRotation(this.keyframes.getInt(index * KEYFRAME_STRIDE + OFFSET_YAW));
    }

    public float keyframePitch(int index) {
        return EchoCoordinates.dequantizeRotation(this.keyframes.getInt(index * KEYFRAME_STRIDE + OFFSET_PITCH));
    }

    public float keyframeHeadYaw(int index) {
        return EchoCoordinates.dequantizeRotation(this.keyframes.getInt(index * KEYFRAME_STRIDE + OFFSET_HEAD_YAW));
    }

    public boolean keyframeOnGround(int index) {
        return (this.keyframes.getInt(index * KEYFRAME_STRIDE + OFFSET_FLAGS) & FLAG_ON_GROUND) != 0;
    }

    public int keyframePose(int index) {
        // Reverses packFlags. From 71, shifting right by 1 gives 35, and 35 & 31 gives pose 3.
        return (this.keyframes.getInt(index * KEYFRAME_STRIDE + OFFSET_FLAGS) >> POSE_SHIFT) & POSE_MASK;
    }

    public boolean keyframeBaby(int index) {
        return (this.keyframes.getInt(index * KEYFRAME_STRIDE + OFFSET_FLAGS) & FLAG_BABY) != 0;
    }

    public int actionCount() {
        return this.actions.size() / ACTION_STRIDE;
    }

    public int actionTick(int index) {
        return this.actions.getInt(index * ACTION_STRIDE);
    }

    public EchoEntityAction actionAt(int index) {
        // An ordinal outside the enum decodes as SWING rather than throwing.
        return EchoEntityAction.fromIndex(this.actions.getInt(index * ACTION_STRIDE + 1));
    }

    public int equipmentCount() {
        return this.equipment.size() / EQUIPMENT_STRIDE;
    }

    public int equipmentTick(int index) {
        return this.equipment.getInt(index * EQUIPMENT_STRIDE);
    }

    public int equipmentSlot(int index) {
        return this.equipment.getInt(index * EQUIPMENT_STRIDE + 1);
    }

    public int equipmentItem(int index) {
        return this.equipment.getInt(index * EQUIPMENT_STRIDE + 2);
    }

    /** Tick of the final keyframe, or {@code -1} for an empty track. */
    public int lastKeyframeTick() {
        // This is the tick of the last appended keyframe. It is the latest tick only if callers
        // append keyframes in tick order.
        int count = keyframeCount();
        return count == 0 ? -1 : keyframeTick(count - 1);
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("type", this.typeIndex);
        tag.putIntArray("keyframes", this.keyframes.toIntArray());
        tag.putIntArray("actions", this.actions.toIntArray());
        tag.putIntArray("equipment", this.equipment.toIntArray());
        return tag;
    }

    public static EntityTrack fromNbt(CompoundTag tag) {
        // A missing array loads as empty, so an absent key gives a track with no events of that
        // kind.
        int[] keyframeData = tag.getIntArray("keyframes").orElse(new int[0]);
        int[] actionData = tag.getIntArray("actions").orElse(new int[0]);
        int[] equipmentData = tag.getIntArray("equipment").orElse(new int[0]);
        // One bad length rejects the whole track, because a partial entry would misalign every
        // entry after it.
        if (keyframeData.length % KEYFRAME_STRIDE != 0
                || actionData.length % ACTION_STRIDE != 0
                || equipmentData.length % EQUIPMENT_STRIDE != 0) {
            throw new IllegalArgumentException("Entity track arrays have inconsistent lengths");
        }
        // A missing "type" defaults to 0, the first entity type in the owning palette.
        return new EntityTrack(
                tag.getIntOr("type", 0),
                new IntArrayList(keyframeData),
                new IntArrayList(actionData),
                new IntArrayList(equipmentData));
    }
}
