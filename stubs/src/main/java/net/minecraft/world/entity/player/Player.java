// Stand-in for the game's player (net.minecraft.world.entity.player.Player): only what the mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

/**
 * A player: profile, inventory (equipment lives in it), abilities, experience levels and the open
 * menu.
 */
public abstract class Player extends LivingEntity {
    private static final int DROP_PICKUP_DELAY = 40;

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public int experienceLevel;
    /** The menu the player has open, or null. */
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        if (gameProfile.id() != null) {
            this.setUUID(gameProfile.id());
        }
    }

    @Override
    public void tick() {
        super.tick();
        this.inventory.tick();
        if (this.containerMenu != null && !this.containerMenu.stillValid(this)) {
            this.closeContainer();
        }
    }

    public GameProfile getGameProfile() {
        return this.gameProfile;
    }

    public Inventory getInventory() {
        return this.inventory;
    }

    public Abilities getAbilities() {
        return this.abilities;
    }

    public boolean isCreative() {
        return this.abilities.instabuild;
    }

    public boolean isSpectator() {
        return false;
    }

    // Equipment goes through the inventory.

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return this.inventory.getItem(this.inventory.slotFor(slot));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        this.inventory.setItem(this.inventory.slotFor(slot), stack);
    }

    // Experience

    /** Adds (or with a negative count removes) whole levels, never going below 0. */
    public void giveExperienceLevels(int levels) {
        this.experienceLevel = Math.max(0, this.experienceLevel + levels);
    }

    // Messages

    /** A message shown above the hotbar; goes where system messages go. */
    public void sendOverlayMessage(Component message) {
        this.sendSystemMessage(message);
    }

    // Menus

    /** Closes the open menu, handing its items back. */
    public void closeContainer() {
        if (this.containerMenu != null) {
            AbstractContainerMenu closing = this.containerMenu;
            this.containerMenu = null;
            closing.removed(this);
        }
    }

    // Dropping and attacking

    /**
     * Drops the stack at the player's eye height as an item entity with a 40-tick pickup delay;
     * thrown from the hand it also flies along the look direction. Returns the entity, or null
     * outside a server level or for an empty stack.
     */
    public ItemEntity drop(ItemStack stack, boolean thrownFromHand) {
        if (stack.isEmpty() || !(this.level() instanceof ServerLevel serverLevel)) {
            return null;
        }
        ItemEntity dropped = new ItemEntity(serverLevel, this.getX(), this.getEyeY() - 0.3D, this.getZ(), stack);
        dropped.setPickUpDelay(DROP_PICKUP_DELAY);
        if (thrownFromHand) {
            dropped.setDeltaMovement(this.getLookAngle().scale(0.3D));
        }
        serverLevel.addFreshEntity(dropped);
        return dropped;
    }

    /** Attacks the target: posts AttackEntityEvent and, unless cancelled, deals 1 damage. */
    public void attack(Entity target) {
        AttackEntityEvent event = new AttackEntityEvent(this, target);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) {
            return;
        }
        this.swing(net.minecraft.world.InteractionHand.MAIN_HAND);
        if (this.level() instanceof ServerLevel serverLevel) {
            target.hurtServer(serverLevel, DamageSource.playerAttack(this), 1.0F);
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("XpLevel", this.experienceLevel);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.experienceLevel = input.getIntOr("XpLevel", 0);
    }
}
