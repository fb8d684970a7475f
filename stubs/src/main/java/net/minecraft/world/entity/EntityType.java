// Stand-in for the game's entity types (net.minecraft.world.entity.EntityType): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A kind of entity: its factory, category and hitbox size. The vanilla types a test needs are
 * registered under "minecraft:&lt;name&gt;" when this class initialises.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player",
            Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).noSummon());
    public static final EntityType<ItemEntity> ITEM = register("item",
            Builder.of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Zombie> ZOMBIE = register("zombie",
            Builder.of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<Skeleton> SKELETON = register("skeleton",
            Builder.of(Skeleton::new, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<Creeper> CREEPER = register("creeper",
            Builder.of(Creeper::new, MobCategory.MONSTER).sized(0.6F, 1.7F));
    public static final EntityType<Spider> SPIDER = register("spider",
            Builder.of(Spider::new, MobCategory.MONSTER).sized(1.4F, 0.9F));
    public static final EntityType<Cow> COW = register("cow",
            Builder.of(Cow::new, MobCategory.CREATURE).sized(0.9F, 1.4F));
    public static final EntityType<Pig> PIG = register("pig",
            Builder.of(Pig::new, MobCategory.CREATURE).sized(0.9F, 0.9F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final boolean summonable;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final ResourceKey<EntityType<?>> key;

    private EntityType(Builder<T> builder, ResourceKey<EntityType<?>> key) {
        this.factory = builder.factory;
        this.category = builder.category;
        this.width = builder.width;
        this.height = builder.height;
        this.summonable = builder.summonable;
        this.clientTrackingRange = builder.clientTrackingRange;
        this.updateInterval = builder.updateInterval;
        this.key = key;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        Identifier id = Identifier.withDefaultNamespace(name);
        EntityType<T> type = builder.build(ResourceKey.create(Registries.ENTITY_TYPE, id));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, id, type);
    }

    /** Builds a new entity of this type in the level, or null when the type cannot be built (players). */
    public T create(Level level) {
        return this.factory.create(this, level);
    }

    /** As {@link #create(Level)}; the reason does not change how the stand-in builds entities. */
    public T create(Level level, EntitySpawnReason reason) {
        return this.create(level);
    }

    public MobCategory getCategory() {
        return this.category;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    /** False for types built with noSummon, which the summon command refuses. */
    public boolean canSummon() {
        return this.summonable;
    }

    public int clientTrackingRange() {
        return this.clientTrackingRange;
    }

    public int updateInterval() {
        return this.updateInterval;
    }

    public ResourceKey<EntityType<?>> getKey() {
        return this.key;
    }

    /** The registry's holder for this type; tag checks go through it. */
    public Holder<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return this.builtInRegistryHolder().is(tag);
    }

    public String getDescriptionId() {
        return "entity." + this.key.identifier().getNamespace() + "." + this.key.identifier().getPath();
    }

    @Override
    public String toString() {
        return this.key == null ? "EntityType[?]" : this.key.identifier().toString();
    }

    /** Makes an entity of the given type in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        // The raw type lets constructors taking EntityType<? extends X> be used as factories.
        @SuppressWarnings("rawtypes")
        T create(EntityType type, Level level);
    }

    /** Collects a type's settings; {@link #build} makes the type. */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private boolean summonable = true;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** A builder whose type cannot create entities by itself. */
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> noSummon() {
            this.summonable = false;
            return this;
        }

        public Builder<T> clientTrackingRange(int chunks) {
            this.clientTrackingRange = chunks;
            return this;
        }

        public Builder<T> updateInterval(int ticks) {
            this.updateInterval = ticks;
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(this, key);
        }
    }
}
