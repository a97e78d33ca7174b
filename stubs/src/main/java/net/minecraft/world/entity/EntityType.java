// Stand-in for net.minecraft.world.entity.EntityType: only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final ResourceKey<EntityType<?>> key;
    private final boolean canSave;
    private final boolean canSummon;

    private EntityType(Builder<T> builder, ResourceKey<EntityType<?>> key) {
        this.factory = builder.factory;
        this.dimensions = builder.dimensions;
        this.key = key;
        this.canSave = builder.canSave;
        this.canSummon = builder.canSummon;
    }

    /**
     * The reason is ignored here, while Minecraft's create also answers null when the type's
     * features are disabled in the level.
     */
    @Nullable
    public T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    // Makes one, stands it on the middle of the block's floor, and adds it to the level.
    @Nullable
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        if (entity == null) return null;
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
        level.addFreshEntity(entity);
        return entity;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public boolean canSerialize() {
        return canSave;
    }

    public boolean canSummon() {
        return canSummon;
    }

    public Holder<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return builtInRegistryHolder().is(tag);
    }

    Identifier id() {
        return key.identifier();
    }

    @Override
    public String toString() {
        return "EntityType[" + key.identifier() + "]";
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean canSave = true;
        private boolean canSummon = true;

        // The category only matters to natural spawning, which does not exist yet.
        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> noSave() {
            canSave = false;
            return this;
        }

        public Builder<T> noSummon() {
            canSummon = false;
            return this;
        }

        // Tracking settings are for sending entities to clients; there is no network to use them yet.
        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            return this;
        }

        public Builder<T> setShouldReceiveVelocityUpdates(boolean value) {
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(this, key);
        }
    }
}
