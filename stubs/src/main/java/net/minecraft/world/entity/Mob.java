// Stand-in for the game's AI-driven mob (net.minecraft.world.entity.Mob): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * A living entity with a (very small) AI: while it has AI and a live target in the same level, it
 * walks towards the target each tick. No AI means it stands still.
 */
public abstract class Mob extends LivingEntity {
    private static final double WALK_SPEED = 0.1D;
    private static final double REACH = 1.0D;

    private boolean noAi;
    private boolean persistenceRequired;
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.noAi && !this.isDeadOrDying()) {
            this.aiStep();
        }
    }

    /** One AI step: forget a dead or distant-level target, else step towards it. */
    protected void aiStep() {
        if (this.target == null) {
            return;
        }
        if (!this.target.isAlive() || this.target.level() != this.level()) {
            this.target = null;
            return;
        }
        Vec3 towards = this.target.position().subtract(this.position());
        Vec3 flat = new Vec3(towards.x, 0.0D, towards.z);
        if (flat.length() > REACH) {
            this.setPos(this.position().add(flat.normalize().scale(WALK_SPEED)));
            this.setYRot((float) Math.toDegrees(Math.atan2(-flat.x, flat.z)));
            this.setYHeadRot(this.getYRot());
        }
    }

    public boolean isNoAi() {
        return this.noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public LivingEntity getTarget() {
        return this.target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return this.persistenceRequired;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("NoAI", this.noAi ? 1 : 0);
        output.putInt("PersistenceRequired", this.persistenceRequired ? 1 : 0);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.noAi = input.getIntOr("NoAI", 0) != 0;
        this.persistenceRequired = input.getIntOr("PersistenceRequired", 0) != 0;
    }
}
