// Stand-in for the game's zombie (net.minecraft.world.entity.monster.Zombie): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    private boolean baby;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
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
