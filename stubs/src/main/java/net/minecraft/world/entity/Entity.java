// Stand-in for net.minecraft.world.entity.Entity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private int id = NEXT_ID.incrementAndGet();
    private final EntityType<?> type;
    private final Level level;
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private AABB bb;
    private EntityDimensions dimensions;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public double xo;
    public double yo;
    public double zo;
    public float yRotO;
    public float xRotO;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean noPhysics;
    public boolean wasTouchingWater;
    private boolean shiftKeyDown;
    private boolean sprinting;
    public boolean needsSync;
    public int tickCount;
    private int airSupply = 300;
    private Pose pose = Pose.STANDING;
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private CompoundTag persistentData;
    // Made on first use; empty when the entity moves straight to the positions it is sent.
    @Nullable
    private Optional<InterpolationHandler> interpolation;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = dimensions.makeBoundingBox(position);
        SynchedEntityData.Builder data = new SynchedEntityData.Builder(this);
        defineSynchedData(data);
        this.entityData = data.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder data);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float damage);

    public int getId() {
        return id;
    }

    // A client copy takes the id the server gave the entity.
    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public RandomSource getRandom() {
        return random;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- ticking ----

    // The level calls setOldPosAndRot() and counts tickCount up before each tick(), so an override that
    // does not call super still ages.
    public void tick() {
        baseTick();
    }

    public void baseTick() {
        // Only refreshes wasTouchingWater; Minecraft's baseTick also handles fire, lava, freezing,
        // portals, air and fluid pushing.
        wasTouchingWater = isInWater();
    }

    public void handleEntityEvent(byte id) {
    }

    // Announces a game event at the entity; nothing listens for game events yet.
    public void gameEvent(Holder<GameEvent> event) {
    }

    // ---- position and box ----

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()),
                Mth.lerp(partialTick, zo, getZ()));
    }

    public final void setPos(Vec3 at) {
        setPos(at.x, at.y, at.z);
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.containing(x, y, z);
        bb = dimensions.makeBoundingBox(position);
    }

    public void setOldPosAndRot() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    // Places the entity and makes the new place its old one too, so nothing moves in between.
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void snapTo(Vec3 at) {
        snapTo(at.x, at.y, at.z);
    }

    public void snapTo(double x, double y, double z) {
        snapTo(x, y, z, yRot, xRot);
    }

    // Moves within its own level; a move to another level is the server's business.
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives,
            float yRot, float xRot, boolean resetCamera) {
        if (level != this.level) return false;
        snapTo(relatives.contains(Relative.X) ? getX() + x : x, relatives.contains(Relative.Y) ? getY() + y : y,
                relatives.contains(Relative.Z) ? getZ() + z : z,
                relatives.contains(Relative.Y_ROT) ? this.yRot + yRot : yRot,
                relatives.contains(Relative.X_ROT) ? this.xRot + xRot : xRot);
        return true;
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public Pose getPose() {
        return pose;
    }

    /**
     * Only stores the pose; Minecraft keeps it in synced entity data and refreshes the dimensions
     * and box for the new pose.
     */
    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public float getEyeHeight() {
        // Always 0.85 of the box height here; Minecraft reads the eye height from the entity's
        // dimensions, which an entity type may set otherwise.
        return getBbHeight() * 0.85F;
    }

    public double getEyeY() {
        return getY() + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 at) {
        return position.distanceToSqr(at);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(x, y, z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    // ---- motion and rotation ----

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void lerpMotion(Vec3 movement) {
        setDeltaMovement(movement);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        // Stores any value; Minecraft's setXRot ignores non-finite values and clamps the angle,
        // after taking it modulo 360, to -90..90.
        this.xRot = xRot;
    }

    protected void setRot(float yRot, float xRot) {
        setYRot(yRot % 360.0F);
        setXRot(xRot % 360.0F);
    }

    // How a client copy eases toward the positions it is sent; none by default.
    @Nullable
    protected InterpolationHandler createInterpolationHandler() {
        return null;
    }

    // A position and rotation sent by the server: handed to the interpolation handler, else taken at once.
    public void moveOrInterpolateTo(Vec3 at, float yRot, float xRot) {
        if (interpolation == null) interpolation = Optional.ofNullable(createInterpolationHandler());
        if (interpolation.isPresent()) {
            interpolation.get().interpolateTo(new PositionPath(List.of(at)), yRot, xRot, true);
        } else {
            setPos(at);
            setRot(yRot, xRot);
        }
    }

    public float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? yRot : Mth.lerp(partialTick, yRotO, yRot);
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    // The unit vector the entity looks along.
    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    public boolean onGround() {
        return onGround;
    }

    // Moves by the given amount, stopped by the collision shapes of the level's blocks, one axis at a time (y, x, z).
    public void move(MoverType mover, Vec3 movement) {
        // Unlike Minecraft's move, mover is ignored, there is no step-up, no collision with
        // entities or the world border, no block callbacks or fall damage, and x always goes
        // before z, where Minecraft takes the larger horizontal component first.
        if (noPhysics) {
            setPos(position.add(movement));
            return;
        }
        AABB box = bb;
        List<AABB> solids = solidsAround(box, movement);
        double dy = clip(solids, box, movement.y, 1);
        box = box.move(0, dy, 0);
        double dx = clip(solids, box, movement.x, 0);
        box = box.move(dx, 0, 0);
        double dz = clip(solids, box, movement.z, 2);
        horizontalCollision = dx != movement.x || dz != movement.z;
        verticalCollision = dy != movement.y;
        // With no fall in this step it stands on the ground when something would stop a small drop.
        AABB at = box.move(0, 0, dz);
        Vec3 drop = new Vec3(0, -1.0E-3, 0);
        // The drop probe when movement.y is 0 has no match in Minecraft, which sets onGround only
        // from a vertical collision while moving down.
        onGround = movement.y == 0 ? clip(solidsAround(at, drop), at, drop.y, 1) > drop.y
                : verticalCollision && movement.y < 0;
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        if (horizontalCollision || verticalCollision) {
            setDeltaMovement(dx != movement.x ? 0 : deltaMovement.x, dy != movement.y ? 0 : deltaMovement.y,
                    dz != movement.z ? 0 : deltaMovement.z);
        }
    }

    private List<AABB> solidsAround(AABB box, Vec3 movement) {
        List<AABB> solids = new ArrayList<>();
        AABB sweep = box.move(Math.min(0, movement.x), Math.min(0, movement.y), Math.min(0, movement.z));
        sweep = new AABB(sweep.minX, sweep.minY, sweep.minZ, box.maxX + Math.max(0, movement.x),
                box.maxY + Math.max(0, movement.y), box.maxZ + Math.max(0, movement.z));
        for (int x = Mth.floor(sweep.minX); x <= Mth.floor(sweep.maxX); x++) {
            for (int y = Mth.floor(sweep.minY); y <= Mth.floor(sweep.maxY); y++) {
                for (int z = Mth.floor(sweep.minZ); z <= Mth.floor(sweep.maxZ); z++) {
                    BlockPos at = new BlockPos(x, y, z);
                    for (AABB part : level.getBlockState(at).getCollisionShape(level, at).toAabbs()) {
                        solids.add(part.move(x, y, z));
                    }
                }
            }
        }
        return solids;
    }

    // How far the box may go along one axis (0 x, 1 y, 2 z) before it meets one of the solids.
    private static double clip(List<AABB> solids, AABB box, double move, int axis) {
        for (AABB solid : solids) {
            if (move == 0) return 0;
            boolean overlaps = switch (axis) {
                case 0 -> overlap(box.minY, box.maxY, solid.minY, solid.maxY) && overlap(box.minZ, box.maxZ, solid.minZ, solid.maxZ);
                case 1 -> overlap(box.minX, box.maxX, solid.minX, solid.maxX) && overlap(box.minZ, box.maxZ, solid.minZ, solid.maxZ);
                default -> overlap(box.minX, box.maxX, solid.minX, solid.maxX) && overlap(box.minY, box.maxY, solid.minY, solid.maxY);
            };
            if (!overlaps) continue;
            double min = axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
            double max = axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
            double sMin = axis == 0 ? solid.minX : axis == 1 ? solid.minY : solid.minZ;
            double sMax = axis == 0 ? solid.maxX : axis == 1 ? solid.maxY : solid.maxZ;
            if (move > 0 && max <= sMin + 1.0E-7) {
                move = Math.min(move, sMin - max);
            } else if (move < 0 && min >= sMax - 1.0E-7) {
                move = Math.max(move, sMax - min);
            }
        }
        return move;
    }

    private static boolean overlap(double aMin, double aMax, double bMin, double bMax) {
        return aMin < bMax - 1.0E-7 && aMax > bMin + 1.0E-7;
    }

    // ---- fluids ----

    public boolean isInWater() {
        // Computed on each call; Minecraft's isInWater returns the flag its last tick stored.
        return fluidHeight(FluidTags.WATER) > 0;
    }

    public boolean isEyeInFluid(TagKey<Fluid> fluid) {
        BlockPos at = BlockPos.containing(getX(), getEyeY(), getZ());
        FluidState state = level.getFluidState(at);
        return state.is(fluid) && getEyeY() < at.getY() + state.getOwnHeight();
    }

    // How deep the bottom of the box sits in the given fluid; 0 when it touches none.
    protected double fluidHeight(TagKey<Fluid> fluid) {
        AABB box = bb;
        double deepest = 0;
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++) {
            for (int y = Mth.floor(box.minY); y < Mth.ceil(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++) {
                    BlockPos at = new BlockPos(x, y, z);
                    FluidState state = level.getFluidState(at);
                    if (!state.is(fluid)) continue;
                    double top = y + state.getOwnHeight();
                    if (top > box.minY) deepest = Math.max(deepest, top - box.minY);
                }
            }
        }
        return deepest;
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public boolean fireImmune() {
        // Always false here; Minecraft asks the entity type whether it is fire immune.
        return false;
    }

    // ---- who it is ----

    public Component getName() {
        Identifier id = type.id();
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }

    public Component getDisplayName() {
        // Just the name; Minecraft adds team formatting and a hover event, and its getName prefers
        // a custom name.
        return getName();
    }

    public void sendSystemMessage(Component message) {
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition);
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isCrouching() {
        return pose == Pose.CROUCHING;
    }

    // How much farther than usual entities are drawn; there is no client setting behind it yet.
    public static double getViewScale() {
        return 1.0;
    }

    // ---- harm ----

    public boolean hurt(DamageSource source, float damage) {
        return level instanceof ServerLevel server && hurtServer(server, source, damage);
    }

    // ---- removal ----

    public boolean isRemoved() {
        return removalReason != null;
    }

    @Nullable
    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        // Only records the first reason; Minecraft also stops riding, removes passengers and tells
        // the level's entity callback so the entity leaves the level.
        if (removalReason == null) removalReason = reason;
    }

    public void onAddedToLevel() {
    }

    public void onRemovedFromLevel() {
    }

    // Nothing rides anything yet.
    public boolean isPassenger() {
        return false;
    }

    // ---- host hooks with no host behind them yet ----

    public boolean shouldRenderAtSqrDistance(double distance) {
        // Uses only the box's x size; Minecraft averages the three sizes, takes 1 when that is NaN
        // and multiplies by the view scale too.
        double size = bb.getXsize() * 64.0;
        return distance < size * size;
    }

    public boolean canTeleport(Level from, Level to) {
        return true;
    }

    public enum RemovalReason {
        KILLED(true),
        DISCARDED(true),
        UNLOADED_TO_CHUNK(false),
        UNLOADED_WITH_PLAYER(false),
        CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean shouldDestroy() {
            return destroy;
        }
    }
}
