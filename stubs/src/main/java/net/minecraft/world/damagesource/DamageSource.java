// Stand-in for the game's damage source (net.minecraft.world.damagesource.DamageSource): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** What caused damage: a type name plus the direct and the causing entity, either may be null. */
public class DamageSource {
    private final String type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String type) {
        this(type, null, null);
    }

    public DamageSource(String type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public static DamageSource generic() {
        return new DamageSource("generic");
    }

    public static DamageSource playerAttack(Entity player) {
        return new DamageSource("player", player, player);
    }

    public String getMsgId() {
        return this.type;
    }

    public Entity getDirectEntity() {
        return this.directEntity;
    }

    public Entity getEntity() {
        return this.causingEntity;
    }

    @Override
    public String toString() {
        return "DamageSource (" + this.type + ")";
    }
}
