package com.galtaria.handson_fishing.tackle;

import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.life.Attention;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.MobDespawnEvent;

import org.jetbrains.annotations.Nullable;

/**
 * A live {@link AbstractFish} led by the tackle: found near the hook or spawned for a catch, moved
 * tick by tick with its AI off, and then released or lifted out.
 */
public final class LiveFish {
    /** Persistent-data flag on every fish this class leads. */
    private static final String HELD = "handson_fishing_held";
    /** Persistent-data flag on a fish that was let go once ({@link #markLetGo}). */
    private static final String LET_GO = "handson_fishing_let_go";
    /** Persistent-data flag on a fish this mod spawned for a catch — see {@link #summoned}. */
    private static final String SUMMONED = "handson_fishing_summoned";

    /** Default horizontal reach around the hook when looking for a fish. */
    private static final double NOTICE = 12.0;
    /** Cap on the vertical reach of that search. */
    private static final double NOTICE_HEIGHT = 5.0;
    public static final double DASH_NOTICE = 6.0;
    /** Nearest distance from the spoon a fish below it may start at. */
    private static final double DASH_NEAR = 2.0;
    /** Farthest start distance for the first half of the tries in {@link #below}. */
    private static final double DASH_FAR = 3.5;
    /** Farthest start distance for the second half of the tries in {@link #below}. */
    private static final double DASH_HIDDEN = 12.0;
    /** Farthest distance from the hook an arriving fish may start at ({@link #arrive}). */
    private static final double ARRIVE_FAR = 16.0;
    /** Nearest distance from the hook an arriving fish may start at. */
    private static final double ARRIVE_NEAR = 4.0;
    /** Range within which a watcher makes a spot not hidden ({@link #hidden}). */
    private static final double HIDDEN_FAR = 14.0;
    /** Depth below the surface at which a spot counts as hidden regardless of far watchers. */
    private static final double HIDDEN_DEEP = 1.0;
    /** Turn rate cap, degrees per tick. */
    private static final float TURN = 14F;

    private final AbstractFish fish;
    private final ItemStack item;

    private LiveFish(AbstractFish fish, ItemStack item) {
        this.fish = fish;
        this.item = item;
    }

    /** A copy of the item this fish stands for. */
    public ItemStack item() {
        // Callers get a copy, so the stack stored for this fish does not change.
        return item.copy();
    }

    public AbstractFish entity() {
        return fish;
    }

    public int id() {
        return fish.getId();
    }

    public Vec3 position() {
        return fish.position();
    }

    public boolean alive() {
        return fish.isAlive() && !fish.isRemoved();
    }

    // ---- reading the water ----

    /** The item this fish is: the one Starcatcher dressed it with, otherwise the item registered
     *  under the entity type's id, or empty when there is none. */
    public static ItemStack itemOf(Entity fish) {
        ItemStack worn = Starcatcher.wornFish(fish);
        if (!worn.isEmpty()) {
            return worn;
        }
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(fish.getType());
        Item item = BuiltInRegistries.ITEM.getValue(id);
        return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
    }

    /**
     * The entity type registered under the same id as the item; failing that, the stand-in
     * Starcatcher offers for it ({@link Starcatcher#standIn}).
     */
    public static Optional<EntityType<?>> typeOf(Item item) {
        Optional<EntityType<?>> own = BuiltInRegistries.ENTITY_TYPE
                .getOptional(BuiltInRegistries.ITEM.getKey(item));
        if (own.isPresent()) {
            return own;
        }
        return Starcatcher.standIn(item);
    }

    // ---- finding one to play with ----

    /**
     * The nearest free fish of the given kind around the hook that has unbroken water between
     * itself and the hook; it is led at once. Null when there is none.
     */
    @Nullable
    public static LiveFish seek(ServerLevel level, Vec3 hook, Item kind) {
        return seek(level, hook, kind, NOTICE);
    }

    /** {@link #seek} for any fish whose item passes {@code takes}. */
    @Nullable
    public static LiveFish seekAny(ServerLevel level, Vec3 hook, Predicate<Item> takes) {
        return seek(level, hook, NOTICE, takes);
    }

    /** {@link #seekAny} with the caller's reach. */
    @Nullable
    public static LiveFish seekAny(ServerLevel level, Vec3 hook, double reach, Predicate<Item> takes) {
        return seek(level, hook, reach, takes);
    }

    /** {@link #seek} with the caller's reach. */
    @Nullable
    public static LiveFish seek(ServerLevel level, Vec3 hook, Item kind, double reach) {
        return seek(level, hook, reach, item -> item == kind);
    }

    @Nullable
    private static LiveFish seek(ServerLevel level, Vec3 hook, double reach, Predicate<Item> takes) {
        // The box is capped at 5 blocks up and down, so a reach of 12 searches 24×10×24 around the
        // hook. Its corners lie farther than the reach.
        AABB around = new AABB(hook, hook).inflate(reach, Math.min(reach, NOTICE_HEIGHT), reach);
        // Fish with AI already off are left out, and so are fish from buckets, fish already held,
        // and fish that stand for no item.
        List<AbstractFish> near = level.getEntitiesOfClass(AbstractFish.class, around,
                candidate -> candidate.isAlive() && !candidate.isNoAi() && !candidate.fromBucket()
                        && candidate.isInWater() && !held(candidate) && !itemOf(candidate).isEmpty()
                        && takes.test(itemOf(candidate).getItem()));
        // Nearest first, so the closest fish with open water to the hook wins. Farther ones are
        // tested only when nearer ones are cut off.
        near.sort(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(hook)));
        for (AbstractFish candidate : near) {
            // The water line is traced from the middle of the body's height, not from its feet.
            Vec3 head = candidate.position().add(0, candidate.getBbHeight() * 0.5, 0);
            if (waterBetween(level, head, hook)) {
                return lead(candidate, itemOf(candidate));
            }
        }
        return null;
    }

    /**
     * Spawns a fish for the catch somewhere out of sight beyond the hook, facing away from the
     * angler, with unbroken water between it and the hook. Null when the catch has no entity or
     * no spot is found.
     */
    @Nullable
    public static LiveFish arrive(ServerLevel level, Vec3 hook, Vec3 angler,
            Item caught, RandomSource rng) {
        Optional<EntityType<?>> type = typeOf(caught);
        if (type.isEmpty()) {
            return null;
        }
        float outward = (float) Mth.atan2(hook.z - angler.z, hook.x - angler.x);
        for (int i = 0; i < 48; i++) {
            // Each half of the tries walks from far to near; the second half spreads wider.
            double reach = Mth.lerp(i % 24 / 23.0, ARRIVE_FAR, ARRIVE_NEAR);
            boolean distant = i >= 24;
            double span = Mth.PI * (distant ? 1.0 : 0.6);
            // triangle gives a bearing within ±span radians of outward, clustered near it. The
            // first half stays within ±0.6π, the second may lie anywhere around the hook.
            float angle = outward + (float) rng.triangle(0, span);
            Vec3 at = new Vec3(hook.x + Mth.cos(angle) * reach,
                    hook.y - rng.nextDouble() * 0.8, hook.z + Mth.sin(angle) * reach);
            // Water is needed at the spot and 0.4 above it, so the body fits.
            if (water(level, at) && water(level, at.add(0, 0.4, 0))
                    && hidden(level, at) && waterBetween(level, at, hook)) {
                // spawn can still fail, and then the next try is taken.
                LiveFish fish = spawn(level, type.get(), at, angle, caught);
                if (fish != null) {
                    return fish;
                }
            }
        }
        return null;
    }

    /**
     * Spawns a fish for the catch out of sight below and beyond the spoon, with unbroken water
     * between it and the spoon. Null when the catch has no entity or no spot is found.
     */
    @Nullable
    public static LiveFish below(ServerLevel level, Vec3 spoon, Vec3 angler,
            Item kind, RandomSource rng) {
        Optional<EntityType<?>> type = typeOf(kind);
        if (type.isEmpty()) {
            return null;
        }
        float outward = (float) Mth.atan2(spoon.z - angler.z, spoon.x - angler.x);
        for (int i = 0; i < 48; i++) {
            // The first half of the tries stays close; within each half, later tries spread wider.
            boolean over = i >= 24;
            double reach = Mth.lerp(rng.nextDouble(), DASH_NEAR, over ? DASH_HIDDEN : DASH_FAR);
            // Tries 0–11 and 24–35 keep within ±0.4π of outward. The rest may lie anywhere around
            // the spoon.
            double arc = Mth.PI * (i % 24 < 12 ? 0.4 : 1.0);
            float bearing = outward + (float) rng.triangle(0, arc);
            Vec3 at = new Vec3(spoon.x + Mth.cos(bearing) * reach,
                    spoon.y - 0.4 - rng.nextDouble() * 0.8, spoon.z + Mth.sin(bearing) * reach);
            // Step up a little if the sampled point is not in water.
            int settle = 0;
            // At most three steps of 0.4, so the point rises at most 1.2.
            while (settle < 3 && !water(level, at)) {
                at = at.add(0, 0.4, 0);
                settle++;
            }
            // Water is checked again, because the loop may give up while still out of water.
            if (water(level, at) && water(level, at.add(0, 0.4, 0))
                    && hidden(level, at) && waterBetween(level, at, spoon)) {
                LiveFish fish = spawn(level, type.get(), at, bearing, kind);
                if (fish != null) {
                    return fish;
                }
            }
        }
        return null;
    }

    /**
     * Whether a spot is out of sight: nobody within {@link #HIDDEN_FAR} sees it, and it is either
     * at least {@link #HIDDEN_DEEP} below the surface or not seen from farther away either.
     */
    static boolean hidden(ServerLevel level, Vec3 at) {
        if (Attention.inSight(level, at, HIDDEN_FAR)) {
            return false;
        }
        double surface = WaterSurface.at(level, at);
        // A NaN surface counts as hidden.
        return Double.isNaN(surface) || surface - at.y >= HIDDEN_DEEP
                || !Attention.inSight(level, at, 64.0);
    }

    /** Spawns a fish for the catch right under the hook. */
    @Nullable
    public static LiveFish atHook(ServerLevel level, Vec3 hook, Item caught) {
        // The fish is placed 0.15 below the hook with bearing 0.
        return typeOf(caught)
                .map(type -> spawn(level, type, hook.subtract(0, 0.15, 0), 0, caught))
                .orElse(null);
    }

    /**
     * Creates, dresses and places a fish of the given type, marks it {@link #SUMMONED} and leads it.
     * Null when the type is not a fish or the level refuses it.
     */
    @Nullable
    private static LiveFish spawn(ServerLevel level, EntityType<?> type, Vec3 at, float angle, Item caught) {
        Entity created = type.create(level, EntitySpawnReason.MOB_SUMMONED);
        // A created entity that is not a fish is discarded before it is ever added.
        if (!(created instanceof AbstractFish fish)) {
            if (created != null) {
                created.discard();
            }
            return null;
        }
        Starcatcher.dress(fish, caught);
        // The angle is a bearing in radians, as from atan2. It is turned into a yaw in degrees
        // here.
        fish.snapTo(at.x, at.y, at.z, angle * Mth.RAD_TO_DEG - 90F, 0F);
        EventHooks.finalizeMobSpawn(fish, level, level.getCurrentDifficultyAt(fish.blockPosition()),
                EntitySpawnReason.NATURAL, null);
        // When the level refuses the fish, it is never flagged or led.
        if (!level.addFreshEntity(fish)) {
            return null;
        }
        // Set only after addFreshEntity succeeds. onJoin cancels any fish that carries this flag,
        // so setting it earlier would cancel this very spawn. A summoned fish that was saved and
        // loaded again is refused.
        fish.getPersistentData().putBoolean(SUMMONED, true);
        // The stack comes from the caught item, not from itemOf, so it matches the catch even if
        // dressing differs.
        return lead(fish, new ItemStack(caught));
    }

    /** Whether this fish was spawned by this mod for a catch. */
    public static boolean summoned(Entity fish) {
        return fish.getPersistentData().getBooleanOr(SUMMONED, false);
    }

    /** Clears the {@link #SUMMONED} mark once the fish is hooked. */
    public void hooked() {
        // Once cleared, the fish survives a reload, and release treats it as an ordinary fish
        // instead of handing it to LeavingFish.
        fish.getPersistentData().remove(SUMMONED);
    }

    private static LiveFish lead(AbstractFish fish, ItemStack item) {
        // With its AI off, the fish's own goals do not fight the moves made here. The HELD flag is
        // stored so that onJoin can give the AI back after a reload.
        fish.setNoAi(true);
        fish.getPersistentData().putBoolean(HELD, true);
        // Stop its own navigation so it stays put until the tackle moves it.
        fish.getNavigation().stop();
        return new LiveFish(fish, item);
    }

    /** Whether this fish is currently led by this class. */
    public static boolean held(Entity fish) {
        return fish.getPersistentData().getBooleanOr(HELD, false);
    }

    /** Marks a fish as let go once. */
    public static void markLetGo(Entity fish) {
        fish.getPersistentData().putBoolean(LET_GO, true);
    }

    /** Whether this fish was let go before — see {@link #markLetGo}. */
    public static boolean letGoBefore(Entity fish) {
        return fish.getPersistentData().getBooleanOr(LET_GO, false);
    }

    /**
     * On the server, a fish that still carries {@link #SUMMONED} is kept from joining the level,
     * and a fish that still carries {@link #HELD} gets its flag cleared and its AI back.
     */
    public static void onJoin(EntityJoinLevelEvent event) {
        // HELD and SUMMONED are both set only after the fish is already in the level. A join that
        // still sees either flag is therefore a later one, such as loading from a save, where no
        // LiveFish leads it any more.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof AbstractFish fish)) return;
        if (summoned(fish)) {
            event.setCanceled(true);
        } else if (held(fish)) {
            fish.getPersistentData().remove(HELD);
            fish.setNoAi(false);
        }
    }

    /** Held fish never despawn. */
    public static void onDespawn(MobDespawnEvent event) {
        // Keeps a led fish from despawning while it is being played.
        if (held(event.getEntity())) {
            event.setResult(MobDespawnEvent.Result.DENY);
        }
    }

    // ---- moving it ----

    /** Whether there is unbroken water between two points, sampled every half block. */
    public static boolean waterBetween(Level level, Vec3 from, Vec3 to) {
        double length = from.distanceTo(to);
        // A length of 3.2 gives ceil(6.4) = 7 steps, which samples 8 points including both ends. A
        // zero length still samples both ends.
        int steps = Math.max(1, Mth.ceil(length / 0.5));
        for (int i = 0; i <= steps; i++) {
            if (!water(level, from.lerp(to, i / (double) steps))) {
                return false;
            }
        }
        return true;
    }

    public static boolean water(Level level, Vec3 at) {
        return level.getFluidState(BlockPos.containing(at)).is(FluidTags.WATER);
    }

    /**
     * Swim so that the mouth moves toward the given point, at most {@code speed} blocks per tick,
     * turning at most {@link #TURN} degrees per tick. {@code faceTo}, when given, is what the fish
     * turns toward instead of its direction of travel.
     */
    public void swimTo(Vec3 mouth, @Nullable Vec3 faceTo, double speed) {
        Vec3 body = fish.position();
        float yaw = fish.getYRot();
        // The body target is the wanted mouth point less the mouth offset at the yaw before
        // turning. After a turn the mouth is slightly off, and this closes over the next ticks.
        Vec3 desired = mouth.subtract(mouthOffset(yaw));
        Vec3 toward = desired.subtract(body);
        // With faceTo set, the facing is measured from the current mouth, not from the body.
        Vec3 face = faceTo == null ? toward : faceTo.subtract(LiveFish.mouth(fish, 1F));
        // Only turn when there is a horizontal direction to turn to.
        if (face.horizontalDistanceSqr() > 1.0E-4) {
            yaw = turn(yaw, yawOf(face));
        }
        double distance = toward.length();
        // The step is capped at the remaining distance, so the fish never overshoots. Below 1e-4
        // it stays put but may still turn.
        Vec3 step = distance < 1.0E-4 ? Vec3.ZERO : toward.scale(Math.min(speed, distance) / distance);
        move(step, yaw);
    }

    /**
     * Move by {@code step} this tick, turning toward the given horizontal direction by at most
     * {@code maxTurn} degrees.
     */
    public void swimFacing(Vec3 step, float towardX, float towardZ, float maxTurn) {
        float yaw = fish.getYRot();
        float desired = yawOf(new Vec3(towardX, 0, towardZ));
        yaw += Mth.clamp(Mth.wrapDegrees(desired - yaw), -maxTurn, maxTurn);
        move(step, yaw);
    }

    /** Move by an exact delta without turning. */
    public void shift(Vec3 step) {
        move(step, fish.getYRot());
    }

    /** Move by {@code step}, facing the way it moves. */
    void swimAlong(Vec3 step) {
        float yaw = step.horizontalDistanceSqr() > 1.0E-6 ? yawOf(step) : fish.getYRot();
        move(step, yaw);
    }

    /** The one place a led fish's position and rotation are written. */
    private void move(Vec3 step, float yaw) {
        Vec3 settled = fish.position();
        // fish.move applies block collisions, so the fish can end short of the step.
        fish.move(MoverType.SELF, step);
        // Undo the move if the body's centre left the water.
        if (!water(fish.level(), fish.position().add(0, fish.getBbHeight() * 0.5, 0))) {
            // Undoes the whole step, including any part of it that stayed in water.
            fish.setPos(settled.x, settled.y, settled.z);
        }
        // Set to the full step even when the move was undone.
        fish.setDeltaMovement(step);
        fish.setYRot(yaw);
        fish.setYBodyRot(yaw);
        fish.setYHeadRot(yaw);
        // Pitch is half the climb angle. The 0.01 floor keeps a straight-up step of 0.05 at about
        // 79°, which gives about 39°. The sign is negative because Minecraft pitches up with
        // negative values.
        fish.setXRot((float) (-Mth.atan2(step.y, Math.max(0.01, step.horizontalDistance()))
                * Mth.RAD_TO_DEG * 0.5));
        fish.needsSync = true;
    }

    // ---- letting it go ----

    /**
     * Let the fish go. A summoned fish leaves through {@link LeavingFish}; any other fish gets its
     * AI back and is pushed away from {@code hookAt} at {@code speed}.
     */
    public void release(Vec3 hookAt, double speed, @Nullable Player angler, float scale) {
        if (!alive()) {
            return;
        }
        // A summoned fish keeps HELD and its AI off here. LeavingFish takes it from this point.
        if (summoned(fish)) {
            LeavingFish.start(this, angler, hookAt, scale);
            return;
        }
        fish.getPersistentData().remove(HELD);
        fish.setNoAi(false);
        // Only the horizontal part is kept. A fish right on the hook goes toward +X.
        Vec3 outward = fish.position().subtract(hookAt).multiply(1, 0, 1);
        outward = outward.lengthSqr() < 1.0E-4 ? new Vec3(1, 0, 0) : outward.normalize();
        // Pushed slightly down as well.
        fish.setDeltaMovement(outward.scale(speed).add(0, -0.05, 0));
        fish.setYRot(yawOf(outward));
        fish.setYBodyRot(fish.getYRot());
        fish.needsSync = true;
    }

    /** Takes the fish out of the world. */
    public void lift() {
        // The flag is removed before the fish is discarded.
        fish.getPersistentData().remove(HELD);
        fish.discard();
    }

    /** Where the fish's mouth is, given a partial tick. */
    public static Vec3 mouth(Entity fish, float partialTick) {
        // A fish's body yaw is interpolated between ticks. Other entities use their view yaw.
        float yaw = fish instanceof AbstractFish living
                ? Mth.rotLerp(partialTick, living.yBodyRotO, living.yBodyRot)
                : fish.getViewYRot(partialTick);
        return fish.getPosition(partialTick).add(offset(fish, yaw));
    }

    /** Offset of the mouth from the fish's position at the given yaw. */
    private Vec3 mouthOffset(float yaw) {
        return offset(fish, yaw);
    }

    /** The mouth sits half a body width plus a little ahead of the centre, at half its height. */
    private static Vec3 offset(Entity fish, float yaw) {
        // A fish 0.5 wide has its mouth 0.3 ahead of the centre.
        double reach = fish.getBbWidth() * 0.5 + 0.05;
        float rad = yaw * Mth.DEG_TO_RAD;
        // Minecraft's yaw: forward at 0° is +Z, so forward = (-sin, cos).
        return new Vec3(-Mth.sin(rad) * reach, fish.getBbHeight() * 0.5, Mth.cos(rad) * reach);
    }

    /** Yaw that points along a horizontal direction, the inverse of {@link #offset}'s heading. */
    private static float yawOf(Vec3 way) {
        // (0,0,1) gives 0°, and (1,0,0) gives -90°.
        return (float) (Mth.atan2(-way.x, way.z) * Mth.RAD_TO_DEG);
    }

    private static float turn(float from, float to) {
        // wrapDegrees picks the shorter way. From 170° toward -170° the gap is +20°, clamped to
        // 14°, which gives 184°.
        return from + Mth.clamp(Mth.wrapDegrees(to - from), -TURN, TURN);
    }
}
