// Stand-in for net.minecraft.world.entity.item.ItemEntity: only the members this mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.defineId(ItemEntity.class,
            EntityDataSerializers.ITEM_STACK);
    // A pickup delay that never runs out.
    private static final int NEVER = Short.MAX_VALUE;

    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() {
        return entityData.get(DATA_ITEM);
    }

    public void setItem(ItemStack stack) {
        entityData.set(DATA_ITEM, stack);
    }

    public void setNeverPickUp() {
        pickupDelay = NEVER;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    @Override
    public void tick() {
        super.tick();
        // No age is counted, so unlike Minecraft's this item never despawns or merges with stacks.
        if (pickupDelay > 0 && pickupDelay != NEVER) pickupDelay--;
        if (level().isClientSide()) return;
        // Falls through the air; more than a tenth of a block under water it drifts up instead. Air slows it a
        // little, the ground more.
        Vec3 motion = getDeltaMovement();
        motion = fluidHeight(FluidTags.WATER) > 0.1
                ? new Vec3(motion.x * 0.99, motion.y + (motion.y < 0.06 ? 5.0E-4 : 0), motion.z * 0.99)
                : motion.add(0, -0.04, 0);
        move(MoverType.SELF, motion);
        // Fixed friction; Minecraft's uses the block beneath, so ice slides further.
        double friction = onGround() ? 0.588 : 0.98;
        setDeltaMovement(getDeltaMovement().multiply(friction, 0.98, friction));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
        data.define(DATA_ITEM, ItemStack.EMPTY);
    }

    /**
     * Nothing is saved or loaded, unlike Minecraft's, so stack and delay are lost.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        return false;
    }
}
