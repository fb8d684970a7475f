// Stand-in for the game's dropped item entity (net.minecraft.world.entity.item.ItemEntity): only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A stack lying in the world. It ages and despawns after 6000 ticks unless its lifetime is
 * unlimited, and once its pickup delay is over a player within reach picks it up if the whole
 * stack fits their inventory.
 */
public class ItemEntity extends Entity {
    public static final int LIFETIME = 6000;
    private static final int INFINITE_PICKUP_DELAY = Short.MAX_VALUE;
    private static final int INFINITE_LIFETIME = Short.MIN_VALUE;
    private static final double PICKUP_REACH_SQR = 1.5D * 1.5D;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        this.setPos(x, y, z);
        this.setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        // No gravity, motion or merging with nearby stacks happens here, unlike the game's item
        // entity; only the pickup delay, age and pickup are ticked.
        super.tick();
        if (this.item.isEmpty()) {
            this.discard();
            return;
        }
        if (this.pickupDelay > 0 && this.pickupDelay != INFINITE_PICKUP_DELAY) {
            this.pickupDelay--;
        }
        if (this.age != INFINITE_LIFETIME) {
            this.age++;
            if (this.age >= LIFETIME) {
                this.discard();
                return;
            }
        }
        if (this.pickupDelay == 0 && this.level() != null) {
            for (Player player : this.level().players()) {
                if (this.isRemoved()) {
                    break;
                }
                if (!player.isRemoved() && player.distanceToSqr(this) <= PICKUP_REACH_SQR) {
                    this.playerTouch(player);
                }
            }
        }
    }

    /** Hands the stack to the player if it all fits. */
    public void playerTouch(Player player) {
        if (this.pickupDelay != 0 || this.isRemoved()) {
            return;
        }
        // A copy is offered, so a stack that fits only in part stays whole on the ground; the game
        // hands over the part that fits.
        ItemStack offered = this.item.copy();
        if (player.getInventory().add(offered)) {
            this.item = ItemStack.EMPTY;
            this.discard();
        }
    }

    public ItemStack getItem() {
        return this.item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public void setPickUpDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    public void setNoPickUpDelay() {
        this.pickupDelay = 0;
    }

    public void setNeverPickUp() {
        this.pickupDelay = INFINITE_PICKUP_DELAY;
    }

    public boolean hasPickUpDelay() {
        return this.pickupDelay > 0;
    }

    /** The item never despawns. */
    public void setUnlimitedLifetime() {
        this.age = INFINITE_LIFETIME;
    }

    public boolean hasUnlimitedLifetime() {
        return this.age == INFINITE_LIFETIME;
    }

    public int getAge() {
        return this.age;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (this.isInvulnerable() || this.isRemoved()) {
            return false;
        }
        // Any damage discards the item at once; in the game an item entity has a small health pool
        // and some items resist fire.
        this.discard();
        return true;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("Age", this.age);
        output.putInt("PickupDelay", this.pickupDelay);
        if (!this.item.isEmpty()) {
            output.store("Item", ItemStack.CODEC, this.item);
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        this.age = input.getIntOr("Age", 0);
        this.pickupDelay = input.getIntOr("PickupDelay", 0);
        this.item = input.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
    }
}
