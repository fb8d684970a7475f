// Stand-in for the game's mob with a baby stage (net.minecraft.world.entity.AgeableMob): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends Mob {
    private boolean baby;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean isBaby() {
        return this.baby;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }
}
