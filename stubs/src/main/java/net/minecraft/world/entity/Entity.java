// Stand-in for the game's base entity (net.minecraft.world.entity.Entity): only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * An object living in a level: position, motion, rotation, a UUID, a few flags and a removal
 * state. The level's entity list drives {@link #tick()}.
 */
public abstract class Entity {
    private static final double FRICTION = 0.91D;
    private static final double MIN_MOTION = 0.003D;

    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private RemovalReason removalReason;
    private boolean onGround;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean silent;
    private boolean invisible;
    private boolean shiftKeyDown;
    private boolean glowing;
    private int remainingFireTicks;
    private int ticksFrozen;
    private Pose pose = Pose.STANDING;

    /** Synced values declared by {@link #defineSynchedData}. */
    protected final SynchedEntityData entityData;
    /** Ticks lived. */
    public int tickCount;
    /** When set, motion is not applied and the ground is not checked. */
    public boolean noPhysics;
    /** Position and rotation as of the last {@link #setOldPosAndRot()}, for interpolation. */
    public double xo;
    public double yo;
    public double zo;
    public float yRotO;
    public float xRotO;
    private static int nextId;
    /** Network id, unique per entity made (puppets may set their own). */
    private int id = ++nextId;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        this.defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    /** Applies damage on the server; returns whether it was taken. */
    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    /** One game tick: counts, applies motion and updates the ground flag. */
    public void tick() {
        // Unlike the game's base tick, which leaves movement to subclasses and deals fire damage,
        // this one moves the entity by its motion, damped by 0.91 per tick and zeroed below 0.003
        // (a speed of 1.0 gives steps of 1.0, 0.91, 0.8281), never applies gravity, and only
        // counts fire down.
        this.tickCount++;
        if (this.remainingFireTicks > 0) {
            this.remainingFireTicks--;
        }
        if (this.noPhysics) {
            return;
        }
        if (this.deltaMovement.lengthSqr() > MIN_MOTION * MIN_MOTION) {
            this.setPos(this.position.add(this.deltaMovement));
            this.deltaMovement = this.deltaMovement.scale(FRICTION);
        } else {
            this.deltaMovement = Vec3.ZERO;
        }
        this.onGround = this.checkGround();
    }

    /**
     * The game sets the ground flag from collisions while moving; here it is true only when the
     * feet sit within 0.01 above a whole Y and the block below is not air, so y = 64.005 over
     * stone counts and 64.5 does not.
     */
    private boolean checkGround() {
        if (this.level == null) {
            return false;
        }
        double fraction = this.position.y - Math.floor(this.position.y);
        if (fraction > 0.01D) {
            return false;
        }
        BlockPos below = BlockPos.containing(this.position.x, this.position.y - 0.01D, this.position.z);
        return !this.level.getBlockState(below).isAir();
    }

    public EntityType<?> getType() {
        return this.type;
    }

    public Level level() {
        return this.level;
    }

    /** Moves the entity into another level (no list bookkeeping). */
    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return this.uuid.toString();
    }

    // Position and motion

    public double getX() {
        return this.position.x;
    }

    public double getY() {
        return this.position.y;
    }

    public double getZ() {
        return this.position.z;
    }

    public Vec3 position() {
        return this.position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(this.position.x, this.position.y, this.position.z);
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public void setPos(double x, double y, double z) {
        this.setPos(new Vec3(x, y, z));
    }

    /** Moves and sets both rotations. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        this.setPos(x, y, z);
        this.setYRot(yRot);
        this.setXRot(xRot);
    }

    /** Remembers the current position and rotation as the old ones. */
    public void setOldPosAndRot() {
        this.xo = this.position.x;
        this.yo = this.position.y;
        this.zo = this.position.z;
        this.yRotO = this.yRot;
        this.xRotO = this.xRot;
    }

    public Vec3 getDeltaMovement() {
        return this.deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        this.setDeltaMovement(new Vec3(x, y, z));
    }

    public float getYRot() {
        return this.yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return this.xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public boolean onGround() {
        return this.onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public float getBbWidth() {
        return this.type.getWidth();
    }

    public float getBbHeight() {
        return this.type.getHeight();
    }

    /**
     * Always 0.85 of the type's height, so a player's eyes sit at 1.53 rather than the game's
     * 1.62.
     */
    public float getEyeHeight() {
        return this.getBbHeight() * 0.85F;
    }

    public double getEyeY() {
        return this.position.y + this.getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(this.position.x, this.getEyeY(), this.position.z);
    }

    /** Unit vector the entity looks along, from its yaw and pitch in degrees. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(this.xRot);
        double yaw = Math.toRadians(-this.yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    /**
     * Uses the type's size whatever the pose, unlike the game.
     */
    public AABB getBoundingBox() {
        double half = this.getBbWidth() / 2.0D;
        return new AABB(this.position.x - half, this.position.y, this.position.z - half,
                this.position.x + half, this.position.y + this.getBbHeight(), this.position.z + half);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.position.x - x;
        double dy = this.position.y - y;
        double dz = this.position.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 point) {
        return this.distanceToSqr(point.x, point.y, point.z);
    }

    public double distanceToSqr(Entity other) {
        return this.distanceToSqr(other.position());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(this.distanceToSqr(other));
    }

    // Flags

    public boolean isNoGravity() {
        return this.noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isInvulnerable() {
        return this.invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isSilent() {
        return this.silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isInvisible() {
        return this.invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isShiftKeyDown() {
        return this.shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isCurrentlyGlowing() {
        return this.glowing;
    }

    public void setGlowingTag(boolean glowing) {
        this.glowing = glowing;
    }

    /** Outline colour used while glowing; white by default. */
    public int getTeamColor() {
        // Always white; the game uses the entity's team colour when it has one.
        return 0xFFFFFF;
    }

    public int getRemainingFireTicks() {
        return this.remainingFireTicks;
    }

    public void setRemainingFireTicks(int remainingFireTicks) {
        this.remainingFireTicks = remainingFireTicks;
    }

    public boolean isOnFire() {
        return this.remainingFireTicks > 0;
    }

    public int getTicksFrozen() {
        return this.ticksFrozen;
    }

    public void setTicksFrozen(int ticksFrozen) {
        this.ticksFrozen = ticksFrozen;
    }

    public Pose getPose() {
        return this.pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    /** Whether other entities push this one. Mixin target: keep the name and signature. */
    public boolean isPushable() {
        return false;
    }

    /** Whether this entity can be hit or picked by a player's aim. Mixin target: keep the name and signature. */
    public boolean isPickable() {
        return false;
    }

    public boolean isAlive() {
        return !this.isRemoved();
    }

    // Interaction

    /** A player uses (right-clicks) this entity. */
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 hitPos) {
        return InteractionResult.PASS;
    }

    /** Messages to a non-player entity go nowhere. */
    public void sendSystemMessage(Component message) {
    }

    // Removal

    public enum RemovalReason {
        KILLED(true),
        DISCARDED(true),
        UNLOADED_TO_CHUNK(false),
        UNLOADED_WITH_PLAYER(false),
        CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean shouldDestroy() {
            return this.destroy;
        }
    }

    /**
     * Only the first reason is kept; the game also notifies the level's callback and ends riding,
     * which this stub skips.
     */
    public void remove(RemovalReason reason) {
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
    }

    public void discard() {
        this.remove(RemovalReason.DISCARDED);
    }

    public void kill(ServerLevel level) {
        this.remove(RemovalReason.KILLED);
    }

    public boolean isRemoved() {
        return this.removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return this.removalReason;
    }

    // Persistence

    /** Writes the common state, then the subclass's additional data. */
    public void saveWithoutId(ValueOutput output) {
        output.store("Pos", Vec3.CODEC, this.position);
        output.store("Motion", Vec3.CODEC, this.deltaMovement);
        // The game saves rotation as a float list under Rotation and each flag as its own boolean;
        // here yaw and pitch are raw float bits and the flags one int (noGravity 1, invulnerable
        // 2, silent 4, invisible 8, glowing 16, onGround 32, so silent and glowing give 20).
        output.putInt("Yaw", Float.floatToIntBits(this.yRot));
        output.putInt("Pitch", Float.floatToIntBits(this.xRot));
        output.putIntArray("UUID", UUIDUtil.uuidToIntArray(this.uuid));
        output.putInt("Fire", this.remainingFireTicks);
        output.putInt("TicksFrozen", this.ticksFrozen);
        output.putInt("Flags", this.packFlags());
        output.putInt("Age", this.tickCount);
        this.addAdditionalSaveData(output);
    }

    /** Reads what {@link #saveWithoutId} wrote. */
    public void load(ValueInput input) {
        this.setPos(input.read("Pos", Vec3.CODEC).orElse(Vec3.ZERO));
        this.deltaMovement = input.read("Motion", Vec3.CODEC).orElse(Vec3.ZERO);
        this.yRot = Float.intBitsToFloat(input.getIntOr("Yaw", 0));
        this.xRot = Float.intBitsToFloat(input.getIntOr("Pitch", 0));
        input.getIntArray("UUID").map(UUIDUtil::uuidFromIntArray).ifPresent(this::setUUID);
        this.remainingFireTicks = input.getIntOr("Fire", 0);
        this.ticksFrozen = input.getIntOr("TicksFrozen", 0);
        this.unpackFlags(input.getIntOr("Flags", 0));
        this.tickCount = input.getIntOr("Age", 0);
        this.readAdditionalSaveData(input);
    }

    private int packFlags() {
        return (this.noGravity ? 1 : 0) | (this.invulnerable ? 2 : 0) | (this.silent ? 4 : 0)
                | (this.invisible ? 8 : 0) | (this.glowing ? 16 : 0) | (this.onGround ? 32 : 0);
    }

    private void unpackFlags(int flags) {
        this.noGravity = (flags & 1) != 0;
        this.invulnerable = (flags & 2) != 0;
        this.silent = (flags & 4) != 0;
        this.invisible = (flags & 8) != 0;
        this.glowing = (flags & 16) != 0;
        this.onGround = (flags & 32) != 0;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "[" + this.uuid + " @ " + this.position + "]";
    }
}
