/*
 * A hovering, glowing, invulnerable entity that carries a lens item stack. Four fields are synced
 * to clients: the lens, a mode ordinal, a spin angle and a progress fraction. Every tick advances
 * the spin on both sides, then runs server logic in a fixed priority: the arrival arc from
 * beginArrival, then the flight back to the owner, then the drop for abandoned lenses, and then a
 * grace counter while EchoLensReturn reports no live session. A lens with a live session emits
 * aura particles that scale with progress. When its owner interacts with it, the lens asks
 * EchoLensReturn to stop early. Mode, owner, session, orphan count, arrival state and lens all
 * persist in save data.
 */
package dev.telvivio.echoesbeneath.entity;

import dev.telvivio.echoesbeneath.registry.EchoEntities;
import dev.telvivio.echoesbeneath.runtime.EchoLensReturn;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class EchoLensEntity extends Entity {
	public static final double HOVER_HEIGHT = 1.375D;
	private static final float BASE_SPIN_DEGREES_PER_TICK = 2.0F;
	private static final int GLOW_COLOUR = 0x29DFEB;
	private static final float PROGRESS_SPIN_BONUS = 6.0F;
	private static final int PARTICLE_INTERVAL_TICKS = 2;
	private static final double PARTICLE_SPREAD = 0.35D;
	private static final double AURA_SPREAD = 0.28D;
	private static final double AURA_DRIFT = 0.012D;
	private static final int RETURN_TRAIL_PARTICLES = 2;
	/**
	 * Arrival takes 1.4 ticks per block of distance, kept between 12 and 44 ticks.
	 */
	private static final double ARRIVAL_TICKS_PER_BLOCK = 1.4D;
	private static final int MIN_ARRIVAL_TICKS = 12;
	private static final int MAX_ARRIVAL_TICKS = 44;
	private static final double ARRIVAL_ARC_HEIGHT = 1.8D;
	private static final float ARRIVAL_SPIN_MULTIPLIER = 4.5F;
	private static final int ARRIVAL_BURST_PARTICLES = 30;
	private static final double ARRIVAL_BURST_SPREAD = 0.8D;
	private static final int MIN_AURA_PARTICLES = 1;
	private static final int MAX_AURA_PARTICLES = 5;
	private static final float FULL_TURN_DEGREES = 360.0F;
	private static final double RETURN_SPEED = 0.55D;
	private static final double RETURN_PICKUP_DISTANCE = 1.1D;
	/**
	 * A lens drops itself once it has had no live session for more than this many consecutive
	 * server ticks.
	 */
	private static final int ORPHAN_GRACE_TICKS = 40;
	private static final EntityDataAccessor<ItemStack> DATA_LENS = SynchedEntityData.defineId(EchoLensEntity.class, EntityDataSerializers.ITEM_STACK);
	private static final EntityDataAccessor<Integer> DATA_MODE = SynchedEntityData.defineId(EchoLensEntity.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Float> DATA_SPIN = SynchedEntityData.defineId(EchoLensEntity.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<Float> DATA_PROGRESS = SynchedEntityData.defineId(EchoLensEntity.class, EntityDataSerializers.FLOAT);

	private UUID ownerId;
	private UUID sessionId;
	private int orphanTicks;
	private Vec3 arrivalOrigin = Vec3.ZERO;
	private Vec3 arrivalTarget = Vec3.ZERO;
	private int arrivalTicksTotal;
	private int arrivalTicksRemaining;

	/**
	 * Disabling physics and gravity keeps the lens exactly where setPos puts it.
	 */
	public EchoLensEntity(EntityType<? extends EchoLensEntity> type, Level level) {
		super(type, level);
		this.noPhysics = true;
		this.setNoGravity(true);
	}

	public EchoLensEntity(Level level, Vec3 position, ItemStack lens, UUID ownerId,
			UUID sessionId, EchoLensMode mode) {
		this(EchoEntities.ECHO_LENS, level);
		this.setPos(position);
		// setLens stores a copy, so later changes to the caller's stack do not reach the lens.
		this.setLens(lens);
		this.ownerId = ownerId;
		this.sessionId = sessionId;
		this.setMode(mode);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(DATA_LENS, ItemStack.EMPTY);
		// RECORDING is the mode a lens has until setMode or save data changes it.
		builder.define(DATA_MODE, EchoLensMode.RECORDING.ordinal());
		builder.define(DATA_SPIN, 0.0F);
		builder.define(DATA_PROGRESS, 0.0F);
	}

	public ItemStack getLens() {
		return this.entityData.get(DATA_LENS);
	}

	public void setLens(ItemStack stack) {
		this.entityData.set(DATA_LENS, stack.copy());
	}

	/**
	 * Returns the held stack and leaves an empty slot, so getLens then returns ItemStack.EMPTY and
	 * save data omits the lens key.
	 */
	public ItemStack takeLens() {
		ItemStack held = this.getLens();
		this.entityData.set(DATA_LENS, ItemStack.EMPTY);
		return held;
	}

	public EchoLensMode getMode() {
		// An ordinal outside the enum maps to ABANDONED, which makes the lens drop itself on its
		// next non-arriving server tick.
		return EchoLensMode.fromIndex(this.entityData.get(DATA_MODE));
	}

	public void setMode(EchoLensMode mode) {
		this.entityData.set(DATA_MODE, mode.ordinal());
	}

	public float getSpin() {
		return this.entityData.get(DATA_SPIN);
	}

	public float getProgress() {
		return this.entityData.get(DATA_PROGRESS);
	}

	public void setProgress(float progress) {
		// Progress is kept within 0 to 1 because both the spin step and the aura count scale
		// directly with it.
		this.entityData.set(DATA_PROGRESS, Math.clamp(progress, 0.0F, 1.0F));
	}

	public Optional<UUID> getOwnerId() {
		return Optional.ofNullable(this.ownerId);
	}

	public Optional<UUID> getSessionId() {
		return Optional.ofNullable(this.sessionId);
	}

	public void setSessionId(UUID sessionId) {
		this.sessionId = sessionId;
	}

	public void beginArrival(Vec3 from, Vec3 to) {
		this.arrivalOrigin = from;
		this.arrivalTarget = to;
		// For example, 10 blocks gives round(14.0) = 14 ticks, 3 blocks gives 4, raised to 12, and
		// 40 blocks gives 56, lowered to 44.
		this.arrivalTicksTotal = Math.clamp(Math.round(from.distanceTo(to) * ARRIVAL_TICKS_PER_BLOCK),
				MIN_ARRIVAL_TICKS, MAX_ARRIVAL_TICKS);
		this.arrivalTicksRemaining = this.arrivalTicksTotal;
		// The lens snaps to the start so that the first arrival tick interpolates from there.
		this.setPos(from);
	}

	public boolean isArriving() {
		return this.arrivalTicksRemaining > 0;
	}

	private void tickArrival(ServerLevel serverLevel) {
		// The counter drops before the fraction is computed, so over a 14-tick arrival the
		// fraction runs 1/14, 2/14 and so on up to exactly 1.
		this.arrivalTicksRemaining--;
		float travelled = 1.0F - (float) this.arrivalTicksRemaining
				/ Math.max(1, this.arrivalTicksTotal);
		// Smoothstep, 3t² - 2t³, gives a slow start and a slow finish; at t = 0.5 it is 0.5.
		float eased = travelled * travelled * (3.0F - 2.0F * travelled);
		Vec3 flat = this.arrivalOrigin.add(this.arrivalTarget.subtract(this.arrivalOrigin).scale(eased));
		// The sine arc is 0 at both ends and peaks at 1.8 blocks at the midpoint.
		double arc = Math.sin(eased * Math.PI) * ARRIVAL_ARC_HEIGHT;
		this.setPos(flat.add(0.0D, arc, 0.0D));
		// This adds 9 degrees on top of the normal per-tick spin step already applied in tick.
		this.entityData.set(DATA_SPIN,
				(this.getSpin() + BASE_SPIN_DEGREES_PER_TICK * ARRIVAL_SPIN_MULTIPLIER) % FULL_TURN_DEGREES);
		this.emitTrailParticles(serverLevel);
		if (this.arrivalTicksRemaining == 0) {
			// On the last tick the lens lands exactly on the target, and the burst plays there.
			this.setPos(this.arrivalTarget);
			serverLevel.sendParticles(ParticleTypes.SCULK_CHARGE_POP,
					this.arrivalTarget.x, this.arrivalTarget.y, this.arrivalTarget.z,
					ARRIVAL_BURST_PARTICLES, ARRIVAL_BURST_SPREAD, ARRIVAL_BURST_SPREAD,
					ARRIVAL_BURST_SPREAD, 0.0D);
		}
	}

	@Override
	public void tick() {
		super.tick();
		// The spin is also advanced on the client and wraps at 360 degrees.
		this.entityData.set(DATA_SPIN, (this.getSpin() + this.spinStep()) % FULL_TURN_DEGREES);
		if (this.level() instanceof ServerLevel serverLevel) {
			this.serverTick(serverLevel);
		}
	}

	private float spinStep() {
		// The lens turns 2 degrees per tick at zero progress and 8 degrees per tick at full
		// progress.
		return BASE_SPIN_DEGREES_PER_TICK + PROGRESS_SPIN_BONUS * this.getProgress();
	}

	private void serverTick(ServerLevel serverLevel) {
		// Arrival comes before every mode check, so a lens mid-flight is neither returned nor
		// dropped until it lands.
		if (this.isArriving()) {
			this.tickArrival(serverLevel);
			return;
		}
		if (this.getMode() == EchoLensMode.RETURNING) {
			this.tickReturn(serverLevel);
			return;
		}
		if (this.getMode() == EchoLensMode.ABANDONED) {
			EchoLensReturn.dropAtSelf(this);
			return;
		}
		// The grace counter rises on each tick without a session and is reset on any tick that has
		// one; with 40 grace ticks the drop is triggered on the 41st consecutive tick.
		if (!EchoLensReturn.hasLiveSession(serverLevel, this)) {
			this.orphanTicks++;
			if (this.orphanTicks > ORPHAN_GRACE_TICKS) {
				EchoLensReturn.dropAtSelf(this);
			}
			return;
		}
		this.orphanTicks = 0;
		if (this.tickCount % PARTICLE_INTERVAL_TICKS == 0) {
			this.emitProgressAura(serverLevel);
		}
	}

	private void emitProgressAura(ServerLevel serverLevel) {
		float progress = this.getProgress();
		// The count is 1 + round(progress × 4): progress 0 gives 1, 0.5 gives 3 and 1 gives 5.
		int count = MIN_AURA_PARTICLES
				+ Math.round(progress * (MAX_AURA_PARTICLES - MIN_AURA_PARTICLES));
		for (int index = 0; index < count; index++) {
			// Each call sends one particle, with a speed that scales with progress, so at zero
			// progress the aura does not drift.
			serverLevel.sendParticles(this.auraParticle(), this.getX(), this.getY(),
					this.getZ(), 1, AURA_SPREAD, AURA_SPREAD, AURA_SPREAD,
					AURA_DRIFT * progress);
		}
	}

	private ParticleOptions auraParticle() {
		// RETURNING and ABANDONED lenses never reach this method, because serverTick returns
		// before the aura.
		return this.getMode() == EchoLensMode.PLAYBACK
				? ParticleTypes.SOUL_FIRE_FLAME
				: ParticleTypes.SCULK_SOUL;
	}

	private void tickReturn(ServerLevel serverLevel) {
		// Only players in this lens's level are found; an owner elsewhere, or a lens with no
		// owner, leads to a drop.
		Player owner = this.ownerId == null ? null : serverLevel.getPlayerByUUID(this.ownerId);
		if (owner == null) {
			EchoLensReturn.dropAtSelf(this);
			return;
		}
		// The lens aims at the middle of the owner's bounding box.
		Vec3 target = owner.position().add(0.0D, owner.getBbHeight() * 0.5D, 0.0D);
		Vec3 delta = target.subtract(this.position());
		if (delta.length() <= RETURN_PICKUP_DISTANCE) {
			EchoLensReturn.deliverTo(this, owner);
			return;
		}
		// Each step moves 0.55 blocks in a straight line; since that is under the 1.1-block pickup
		// distance, the lens cannot jump past the pickup range.
		this.setPos(this.position().add(delta.normalize().scale(RETURN_SPEED)));
		this.emitTrailParticles(serverLevel);
	}

	private void emitTrailParticles(ServerLevel serverLevel) {
		serverLevel.sendParticles(ParticleTypes.SCULK_SOUL, this.getX(), this.getY(),
				this.getZ(), RETURN_TRAIL_PARTICLES, PARTICLE_SPREAD, PARTICLE_SPREAD,
				PARTICLE_SPREAD, 0.0D);
	}

	@Override
	public InteractionResult interact(Player player, InteractionHand hand, Vec3 hitPos) {
		// The client answers SUCCESS immediately, and the server makes the real decision.
		if (this.level().isClientSide()) {
			return InteractionResult.SUCCESS;
		}
		// A lens with no owner lets any player request the early stop.
		if (this.ownerId != null && !this.ownerId.equals(player.getUUID())) {
			return InteractionResult.PASS;
		}
		return EchoLensReturn.requestEarlyStop(this, player)
				? InteractionResult.CONSUME
				: InteractionResult.PASS;
	}

	@Override
	public boolean isCurrentlyGlowing() {
		return true;
	}

	@Override
	public int getTeamColor() {
		return GLOW_COLOUR;
	}

	@Override
	public boolean isPickable() {
		return true;
	}

	@Override
	public boolean isPushable() {
		return false;
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		return false;
	}

	@Override
	public boolean isInvulnerable() {
		return true;
	}

	private static Vec3 readVector(ValueInput input, String key) {
		// A missing vector reads as Vec3.ZERO, the same as the field initializers.
		return input.read(key, Vec3.CODEC).orElse(Vec3.ZERO);
	}

	private static void writeVector(ValueOutput output, String key, Vec3 value) {
		output.store(key, Vec3.CODEC, value);
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		// Mode is saved by ordinal, so reordering EchoLensMode changes what saved lenses mean;
		// unknown ordinals later read as ABANDONED.
		this.entityData.set(DATA_MODE, input.getIntOr("mode", EchoLensMode.RECORDING.ordinal()));
		// A missing owner or session reads back as null, matching the keys that
		// addAdditionalSaveData skips for null ids.
		this.ownerId = input.getIntArray("owner").map(UUIDUtil::uuidFromIntArray).orElse(null);
		this.sessionId = input.getIntArray("session").map(UUIDUtil::uuidFromIntArray).orElse(null);
		this.orphanTicks = input.getIntOr("orphan_ticks", 0);
		this.arrivalTicksTotal = input.getIntOr("arrival_total", 0);
		this.arrivalTicksRemaining = input.getIntOr("arrival_left", 0);
		this.arrivalOrigin = readVector(input, "arrival_origin");
		this.arrivalTarget = readVector(input, "arrival_target");
		// A missing lens reads as an empty stack, which is what an empty lens saved as.
		this.setLens(input.read("lens", ItemStack.CODEC).orElse(ItemStack.EMPTY));
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		output.putInt("mode", this.entityData.get(DATA_MODE));
		if (this.ownerId != null) {
			output.putIntArray("owner", UUIDUtil.uuidToIntArray(this.ownerId));
		}
		if (this.sessionId != null) {
			output.putIntArray("session", UUIDUtil.uuidToIntArray(this.sessionId));
		}
		output.putInt("orphan_ticks", this.orphanTicks);
		output.putInt("arrival_total", this.arrivalTicksTotal);
		output.putInt("arrival_left", this.arrivalTicksRemaining);
		writeVector(output, "arrival_origin", this.arrivalOrigin);
		writeVector(output, "arrival_target", this.arrivalTarget);
		ItemStack lens = this.getLens();
		if (!lens.isEmpty()) {
			output.store("lens", ItemStack.CODEC, lens);
		}
	}
}
