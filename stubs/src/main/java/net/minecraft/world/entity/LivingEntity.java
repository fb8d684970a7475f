// Stand-in for the game's living entity (net.minecraft.world.entity.LivingEntity): only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * An entity with health, equipment per slot, status effects and the swing/hurt/use/death
 * animation states the mod samples.
 */
public abstract class LivingEntity extends Entity {
    private static final int HURT_DURATION = 10;
    private static final int SWING_DURATION = 6;
    private static final int DEATH_DURATION = 20;

    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float maxHealth = 20.0F;
    private float health;
    private float yHeadRot;
    private InteractionHand usedHand;
    private int useItemRemaining;
    private int swingTime;

    /** True while an arm swing plays. */
    public boolean swinging;
    public InteractionHand swingingArm;
    /** Counts down from 10 after damage. */
    public int hurtTime;
    /** Counts up once health reaches 0; the entity is removed at 20. */
    public int deathTime;
    /** Body yaw; the old values are for interpolation. */
    private float yBodyRot;
    public float yBodyRotO;
    public float yHeadRotO;
    /** Leg swing of walking. */
    public final WalkAnimationState walkAnimation = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = this.maxHealth;
    }

    /**
     * Registers nothing, unlike the game's LivingEntity, which defines health and other synced
     * entity data here.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (this.hurtTime > 0) {
            this.hurtTime--;
        }
        if (this.swinging && ++this.swingTime >= SWING_DURATION) {
            this.swinging = false;
            this.swingTime = 0;
        }
        // Reaching zero only clears the hand; the game completes the use at this point instead,
        // for example by finishing eating the food.
        if (this.usedHand != null && this.useItemRemaining > 0 && --this.useItemRemaining == 0) {
            this.usedHand = null;
        }
        this.tickEffects();
        if (this.isDeadOrDying() && ++this.deathTime >= DEATH_DURATION && !this.isRemoved()) {
            this.remove(RemovalReason.KILLED);
        }
    }

    private void tickEffects() {
        Iterator<MobEffectInstance> effects = this.activeEffects.values().iterator();
        while (effects.hasNext()) {
            if (!effects.next().tick()) {
                effects.remove();
            }
        }
    }

    // Health

    public float getHealth() {
        return this.health;
    }

    /** Clamped to 0..max health. */
    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, this.getMaxHealth());
    }

    /**
     * A plain field changed through setMaxHealth; the game reads maximum health from the entity's
     * max health attribute.
     */
    public float getMaxHealth() {
        return this.maxHealth;
    }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
        this.health = Math.min(this.health, maxHealth);
    }

    public void heal(float amount) {
        if (this.health > 0.0F) {
            this.setHealth(this.health + amount);
        }
    }

    public boolean isDeadOrDying() {
        return this.health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !this.isDeadOrDying();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Damage is subtracted as given, with no armour, effects or post-hit invulnerability
        // window, all of which the game applies.
        if (this.isInvulnerable() || this.isRemoved() || this.isDeadOrDying() || amount <= 0.0F) {
            return false;
        }
        this.setHealth(this.health - amount);
        this.hurtTime = HURT_DURATION;
        return true;
    }

    // Rotation, age and animation states

    public float getYHeadRot() {
        return this.yHeadRot;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public float getYBodyRot() {
        return this.yBodyRot;
    }

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public boolean isBaby() {
        return false;
    }

    public void swing(InteractionHand hand) {
        this.swinging = true;
        this.swingingArm = hand;
        this.swingTime = 0;
    }

    /** Starts using the item in the hand for the given number of ticks. */
    public void startUsingItem(InteractionHand hand, int ticks) {
        // The duration comes from the caller; the game's startUsingItem takes only the hand and
        // reads the duration from the item.
        if (!this.getItemInHand(hand).isEmpty()) {
            this.usedHand = hand;
            this.useItemRemaining = ticks;
        }
    }

    public void stopUsingItem() {
        this.usedHand = null;
        this.useItemRemaining = 0;
    }

    public boolean isUsingItem() {
        return this.usedHand != null;
    }

    public InteractionHand getUsedItemHand() {
        return this.usedHand == null ? InteractionHand.MAIN_HAND : this.usedHand;
    }

    // Equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return this.equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        this.equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return this.getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return this.getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return this.getItemBySlot(slotFor(hand));
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        this.setItemSlot(slotFor(hand), stack);
    }

    protected static EquipmentSlot slotFor(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    // Effects

    public Collection<MobEffectInstance> getActiveEffects() {
        return Collections.unmodifiableCollection(new ArrayList<>(this.activeEffects.values()));
    }

    public Map<MobEffect, MobEffectInstance> getActiveEffectsMap() {
        return Collections.unmodifiableMap(this.activeEffects);
    }

    public boolean hasEffect(MobEffect effect) {
        return this.activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return this.activeEffects.get(effect);
    }

    /** Adds the effect; a stronger or longer instance replaces an existing one of the same effect. */
    public boolean addEffect(MobEffectInstance instance) {
        MobEffectInstance existing = this.activeEffects.get(instance.getEffect());
        if (existing != null && !existing.isWeakerThan(instance)) {
            return false;
        }
        this.activeEffects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean removeEffect(MobEffect effect) {
        return this.activeEffects.remove(effect) != null;
    }

    public boolean removeAllEffects() {
        boolean had = !this.activeEffects.isEmpty();
        this.activeEffects.clear();
        return had;
    }

    // Mixin targets: living entities can be pushed and picked while alive.

    @Override
    public boolean isPushable() {
        // Pushable until removed, so a dying entity stays pushable; the game requires it to be
        // alive, not a spectator and not climbing.
        return !this.isRemoved();
    }

    @Override
    public boolean isPickable() {
        return !this.isRemoved();
    }

    // Persistence

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Health is saved as the int bits of the float; the game saves it as a float under the
        // same key.
        output.putInt("Health", Float.floatToIntBits(this.health));
        output.putInt("HurtTime", this.hurtTime);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = this.getItemBySlot(slot);
            if (!stack.isEmpty()) {
                output.store("equipment_" + slot.getName(), ItemStack.CODEC, stack);
            }
        }
        List<MobEffectInstance> effects = new ArrayList<>(this.activeEffects.values());
        output.putInt("effect_count", effects.size());
        for (int index = 0; index < effects.size(); index++) {
            output.store("effect_" + index, MobEffectInstance.CODEC, effects.get(index));
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        this.health = Float.intBitsToFloat(input.getIntOr("Health", Float.floatToIntBits(this.maxHealth)));
        this.hurtTime = input.getIntOr("HurtTime", 0);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            this.setItemSlot(slot, input.read("equipment_" + slot.getName(), ItemStack.CODEC).orElse(ItemStack.EMPTY));
        }
        this.activeEffects.clear();
        int count = input.getIntOr("effect_count", 0);
        for (int index = 0; index < count; index++) {
            input.read("effect_" + index, MobEffectInstance.CODEC).ifPresent(this::addEffect);
        }
    }
}
