// Stand-in for the game's animal base (net.minecraft.world.entity.animal.Animal): only what the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
        this.setMaxHealth(10.0F);
        this.setHealth(10.0F);
    }
}
