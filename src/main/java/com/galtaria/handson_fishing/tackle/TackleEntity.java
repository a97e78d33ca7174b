/*
 * Runs one cast of fishing tackle as a state machine. On the server, tick() drives the behaviour
 * mapped to the current state, and to() swaps behaviours while syncing the state id and
 * broadcasting it as an event. On the client, state, flags, tension, catch and fish values come
 * only from synced entity data, and position comes from the track fed by the interpolation
 * handler. A cast enters either through cast() in its wind-up or through placed() in a chosen
 * state. Both go through setAngler(), which copies the rod and derives the pole, spoon, float,
 * bait and air flags before anything reads them.
 */
package com.galtaria.handson_fishing.tackle;

import com.galtaria.handson_fishing.angler.AnglerProgress;
import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.registry.FishingEntities;
import com.galtaria.handson_fishing.rod.CastGuard;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodItem;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.rod.TackleStats;
import com.galtaria.handson_fishing.rod.TackleTable;

import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.core.PositionAndRotation;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.PositionPath;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

import org.jetbrains.annotations.Nullable;

/** The cast tackle: one entity for the bobber, lure or pole line, and the fish it takes. */
public final class TackleEntity extends Entity implements IEntityWithComplexSpawn {
    /**
     * Height above the entity's position used for the air surface when the bobber hovers.
     */
    public static final double SIT = 0.06;
    /**
     * Also the default synced hook depth, so hookPoint() starts this far below the bobber.
     */
    public static final double MIN_DEPTH = 0.25;
    public static final double MAX_DEPTH = 1.2;
    /** How long a reel input lasts, in ticks. */
    public static final int REEL_HOLD = 5;
    static final int GROUND_LIFE = 1200;
    static final int FLIGHT_LIMIT = 200;
    /**
     * to() broadcasts STATE_EVENT plus the new state's ordinal, so ids from 64 upward mean state
     * changes and stay apart from the single cues 40 to 46.
     */
    public static final byte STATE_EVENT = 64;
    public static final byte GUARD_EVENT = 40;
    public static final byte NIBBLE_EVENT = 41;
    public static final byte GONE_EVENT = 42;
    public static final byte SHAKE_EVENT = 43;
    public static final byte TORN_EVENT = 44;
    public static final byte THROWN_EVENT = 45;
    public static final byte TURNED_EVENT = 46;
    public static final double JUNK_SINK_OVER = 0.65;

    /** Bits of {@link #DATA_FLAGS}; this one is set while the reel is held. */
    static final byte REELING = 1;
    /**
     * Each flag is its own power of two, so flag() can test any of them alone while they share the
     * one synced DATA_FLAGS byte.
     */
    static final byte RUNNING = 2;
    static final byte HOLDS = 4;
    static final byte SLIPPING = 8;
    static final byte LOCKED = 16;
    static final byte SURFACED = 32;
    static final byte TEARING = 64;

    /**
     * Only the client reads this; the server answers state() from its own state field.
     */
    private static final EntityDataAccessor<Byte> DATA_STATE = SynchedEntityData.defineId(TackleEntity.class, EntityDataSerializers.BYTE);
    /**
     * Filled on the client by readSpawnData() with the decoded launch tag, and read back through
     * launchTag().
     */
    final static EntityDataAccessor<CompoundTag> DATA_LAUNCH = SynchedEntityData.defineId(TackleEntity.class, FishingEntities.COMPOUND_TAG);
    final static EntityDataAccessor<Byte> DATA_FLAGS = SynchedEntityData.defineId(TackleEntity.class, EntityDataSerializers.BYTE);
    /** Line tension. */
    final static EntityDataAccessor<Float> DATA_TENSION = SynchedEntityData.defineId(TackleEntity.class, EntityDataSerializers.FLOAT);
    /** The rod tip's tilt. */
    final static EntityDataAccessor<Float> DATA_TILT = SynchedEntityData.defineId(TackleEntity.class, EntityDataSerializers.FLOAT);
    final static EntityDataAccessor<ItemStack> DATA_CATCH = SynchedEntityData.defineId(TackleEntity.class, EntityDataSerializers.ITEM_STACK);
    final static EntityDataAccessor<Float> DATA_SIZE = SynchedEntityData.defineId(TackleEntity.class, EntityDataSerializers.FLOAT);

    /**
     * -1 means no fish, and fish() returns null for any negative id.
     */
    final static EntityDataAccessor<Integer> DATA_FISH = SynchedEntityData.defineId(TackleEntity.class, EntityDataSerializers.INT);
    final static EntityDataAccessor<Float> DATA_WEIGHT = SynchedEntityData.defineId(TackleEntity.class, EntityDataSerializers.FLOAT);
    final static EntityDataAccessor<Float> DATA_FISH_SCALE = SynchedEntityData.defineId(TackleEntity.class, EntityDataSerializers.FLOAT);
    final static EntityDataAccessor<Float> DATA_DEPTH = SynchedEntityData.defineId(TackleEntity.class, EntityDataSerializers.FLOAT);
    /** The fish's lateral pull: sign is the side, magnitude how hard it sets. */
    final static EntityDataAccessor<Byte> DATA_SIDE = SynchedEntityData.defineId(TackleEntity.class, EntityDataSerializers.BYTE);
    /**
     * Set by hover(), cleared by fall().
     */
    private static final EntityDataAccessor<Boolean> DATA_ALOFT = SynchedEntityData.defineId(TackleEntity.class, EntityDataSerializers.BOOLEAN);

    /** (tackle, event) handler for entity events, set through {@link #cues(BiConsumer)}. */
    private static BiConsumer<TackleEntity, Byte> cues = (tackle, id) -> {
    };

    /**
     * Null when there is no angler. Spawn data sends it as an all-zero UUID and reads that back as
     * null.
     */
    @Nullable
    private UUID anglerId;
    /**
     * Network id of the angler, -1 until setAngler(). The client uses it to find the Player again.
     */
    private int anglerEntity = -1;
    @Nullable
    private Player angler;
    /** A copy of the rod in hand at the cast. */
    private ItemStack rod = ItemStack.EMPTY;
    /**
     * These four flags and cloud are written only by readRod(), which derives each one from the
     * rod.
     */
    private boolean pole;
    private boolean floats = true;
    private boolean baited;
    private boolean spoon;
    private boolean cloud;

    /**
     * Null until a launch exists; launchTick() reports -1 on the server while it is null.
     */
    @Nullable
    CastFlight flight;
    /**
     * Countdown set to REEL_HOLD by use() and decreased once per tick on both sides. The server
     * copies "above zero" into the REELING flag bit.
     */
    int reelTicks;
    /**
     * One behaviour per state. The *Left accessors cast entries to concrete classes, so the map
     * must keep those types for NIBBLE, TAKE, HIT and LIFT.
     */
    private final Map<TackleState, TackleState.Behaviour> behaviours = TackleState.behaviours();
    private TackleState state = TackleState.WIND_UP;
    /**
     * Reset to 0 by to() and counted up by the server tick, so it measures time spent in the
     * current state.
     */
    int stateTicks;
    /**
     * Set to baseWindUp() by cast(); charge() caps the counted ticks at this value.
     */
    int windUp;
    final FloatPhysics water = new FloatPhysics();
    /**
     * NaN until measured; hover() fixes it at 3.0 for an airborne bobber.
     */
    double waterDepth = Double.NaN;
    /**
     * Created only in setAngler(), so an entity built without it, such as on the client, leaves it
     * null; remove() checks for that.
     */
    Catch onLine;
    private final TackleTrack track = new TackleTrack();

    public TackleEntity(EntityType<? extends TackleEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Replaces the one static handler shared by every tackle; handleEntityEvent() passes each
     * event id to it.
     */
    public static void cues(BiConsumer<TackleEntity, Byte> handler) {
        cues = handler;
    }

    /** Spawns a new cast in its wind-up at the player's cast start. */
    public static TackleEntity cast(Player player, ItemStack rod) {
        // setAngler() must run before baseWindUp(), because the wind-up length depends on the pole
        // flag that readRod() sets.
        TackleEntity bobber = new TackleEntity(FishingEntities.TACKLE.get(), player.level());
        bobber.setAngler(player, rod);
        bobber.windUp = bobber.baseWindUp();
        Vec3 at = Cast.start(player);
        bobber.snapTo(at.x, at.y, at.z, player.getYRot(), 0);
        player.level().addFreshEntity(bobber);
        return bobber;
    }

    /** Spawns tackle already set in the given state at the given point. */
    public static TackleEntity placed(Player player, ItemStack rod, Vec3 at, TackleState to) {
        // Sets state directly instead of calling to(), so no exit() runs for the wind-up and no
        // state event is broadcast. The entity joins the level before measuring water and entering
        // the behaviour.
        TackleEntity bobber = new TackleEntity(FishingEntities.TACKLE.get(), player.level());
        bobber.setAngler(player, rod);
        bobber.snapTo(at.x, at.y, at.z, player.getYRot(), 0);
        bobber.state = to;
        bobber.entityData.set(DATA_STATE, (byte) to.ordinal());
        player.level().addFreshEntity(bobber);
        if (to.onWater()) FloatPhysics.measure(bobber);
        bobber.behaviour(to).enter(bobber);
        return bobber;
    }

    private void setAngler(Player player, ItemStack cast) {
        angler = player;
        anglerId = player.getUUID();
        anglerEntity = player.getId();
        // The rod is copied, so later changes to the held stack do not change this cast.
        readRod(cast.copy());
        onLine = new Catch(this, rod);
    }

    /** Reads what kind of tackle the rod carries. */
    void readRod(ItemStack cast) {
        rod = cast;
        // Order matters: spoon needs pole, floats and baited need spoon, and cloud needs floats.
        // For example, a reel-less rod with a lure is a pole, so spoon is false, and floats then
        // depends only on a bobber being fitted.
        pole = isPole(rod);
        spoon = !pole && RodData.hasLure(rod);
        floats = !spoon && !RodTackle.bobber(rod).isEmpty();
        ItemStack bait = RodTackle.bait(rod);
        baited = !spoon && !bait.isEmpty() && !Starcatcher.liveBait(bait);
        cloud = floats && TackleStats.of(rod).features().contains(TackleTable.AIR);
    }

    /** Whether a rod goes out as a pole: a rod item with no reel. */
    public static boolean isPole(ItemStack rod) {
        return rod.getItem() instanceof RodItem && RodData.reelKind(rod) == null;
    }

    public TackleState state() {
        // The client's field never changes from WIND_UP, so it reads the synced byte instead.
        return level().isClientSide() ? TackleState.byId(entityData.get(DATA_STATE)) : state;
    }

    @Nullable
    public Player angler() {
        // The client looks the angler up again by network id whenever the cached player is missing
        // or removed, since the player may join or respawn after the tackle.
        if (level().isClientSide() && (angler == null || angler.isRemoved())) {
            angler = level().getEntity(anglerEntity) instanceof Player p ? p : null;
        }
        return angler;
    }

    public ItemStack rod() {
        return rod;
    }

    public TackleStats stats() {
        return TackleStats.of(rod);
    }

    public boolean pole() {
        return pole;
    }

    public boolean floats() {
        return floats;
    }

    public boolean baited() {
        return baited;
    }

    public boolean spoon() {
        return spoon;
    }

    /** Whether the bobber has the air feature. */
    public boolean cloud() {
        return cloud;
    }

    /** Whether the bobber is hovering in the air. */
    public boolean aloft() {
        return entityData.get(DATA_ALOFT);
    }

    /** Holds the bobber still in the air and starts waiting for a bite. */
    public void hover() {
        // Clears motion and water physics and uses a fixed depth, then goes straight to WAIT so
        // bite logic runs in the air.
        entityData.set(DATA_ALOFT, true);
        WaterSurface.cloud(level(), getId(), position().add(0, SIT, 0));
        setDeltaMovement(Vec3.ZERO);
        water.stop();
        waterDepth = 3.0;
        to(TackleState.WAIT);
    }

    /** Drops the bobber out of the air. */
    void fall() {
        // Server-only, and only while aloft, so the air surface is cleared just once.
        if (!level().isClientSide() && aloft()) {
            entityData.set(DATA_ALOFT, false);
            WaterSurface.clear(level(), getId());
        }
    }

    public boolean winding() {
        return state() == TackleState.WIND_UP;
    }

    public int baseWindUp() {
        return pole ? Cast.POLE_WIND_UP : Cast.REEL_WIND_UP;
    }

    public double castScale() {
        return pole ? Cast.POLE_CAST : spoon ? 2.1333333333333333 : Cast.REEL_CAST;
    }

    public int charge() {
        // Counts ticks past the base wind-up, capped at windUp and never below 0. With a base of
        // 10, windUp 30 and tickCount 25, this gives min(30, 25) - 10 = 15.
        return Math.max(0, Math.min(windUp, tickCount) - baseWindUp());
    }

    public int launchTick() {
        // On the server, this is the tick count minus the flight's age. For example, 50 - 12 means
        // the launch happened at tick 38.
        return level().isClientSide() ? track.launchTick : flight == null ? -1 : tickCount - flight.age();
    }

    @Nullable
    public CastFlight flight() {
        return flight;
    }

    CompoundTag launchTag() {
        return entityData.get(DATA_LAUNCH);
    }

    public Catch onLine() {
        return onLine;
    }

    public boolean reeling() {
        // The local countdown lets the holder see reeling at once; the synced bit covers other
        // viewers.
        return reelTicks > 0 || flag(REELING);
    }

    boolean flag(byte f) {
        return (entityData.get(DATA_FLAGS) & f) != 0;
    }

    void setFlags(byte value) {
        entityData.set(DATA_FLAGS, value);
    }

    /** Packs the side pull by its direction and how hard it sets, so both ride one synced byte. */
    void setSide(int sign, float force) {
        // Stores sign × (1 + force in hundredths). Force 0.5 on side -1 gives -51. The +1 keeps
        // the sign even at zero force, leaving 0 to mean no pull.
        entityData.set(DATA_SIDE, (byte) (sign * (1 + Math.round(Mth.clamp(force, 0, 1) * 100))));
    }

    public int sidePull() {
        return Integer.signum(entityData.get(DATA_SIDE));
    }

    public float sideProgress() {
        int v = Math.abs(entityData.get(DATA_SIDE));
        // Undoes setSide(): -51 gives (51 - 1) / 100 = 0.5.
        return v == 0 ? 0 : (v - 1) / 100f;
    }

    void setTension(float tension) {
        entityData.set(DATA_TENSION, tension);
    }

    void setTilt(float tilt) {
        entityData.set(DATA_TILT, tilt);
    }

    RandomSource randomSource() {
        return random;
    }

    /** Whether a floating bobber sits on the water. */
    public boolean onWater() {
        return floats && state().onWater();
    }

    public double depth() {
        return entityData.get(DATA_DEPTH);
    }

    /** Where the hook hangs below the bobber. */
    public Vec3 hookPoint() {
        return position().add(0, -depth(), 0);
    }

    public float tension() {
        return entityData.get(DATA_TENSION);
    }

    public float tilt() {
        return entityData.get(DATA_TILT);
    }

    public boolean running() {
        return flag(RUNNING);
    }

    public boolean locked() {
        return flag(LOCKED);
    }

    public boolean slipping() {
        return flag(SLIPPING);
    }

    public boolean tearing() {
        return flag(TEARING);
    }

    public boolean surfaced() {
        return flag(SURFACED);
    }

    public boolean holds() {
        return flag(HOLDS);
    }

    public ItemStack caught() {
        return entityData.get(DATA_CATCH);
    }

    public float size() {
        return entityData.get(DATA_SIZE);
    }

    /** How long the catch hangs; large fish hang longer. */
    public int hang() {
        // A size at or above TROPHY_SHARE adds TROPHY_HANG on top of the base HANG.
        return Catch.HANG + (size() >= Catch.TROPHY_SHARE ? Catch.TROPHY_HANG : 0);
    }

    public float fishWeight() {
        return entityData.get(DATA_WEIGHT);
    }

    /** Scale of the fish on the line. */
    public float fishScale() {
        return entityData.get(DATA_FISH_SCALE);
    }

    /** The fish the synced id names, once it has joined the client's world; nothing until then. */
    @Nullable
    public Entity fish() {
        int id = fishId();
        return id < 0 ? null : level().getEntity(id);
    }

    public int fishId() {
        return entityData.get(DATA_FISH);
    }

    /**
     * Handles a right click on the line: reels while nothing bites or during a fight, strikes a biting fish.
     * Returns whether the click touched the line at all.
     */
    public boolean use(Player player) {
        // HIT eats the click without acting. Empty states and FIGHT start a reel hold. Biting
        // states strike on the server, while the client always reports the click. LIFT counts as
        // touched, and every other state reports false.
        TackleState now = state();
        if (now == TackleState.HIT) return true;
        if (now.empty() || now == TackleState.FIGHT) {
            reelTicks = REEL_HOLD;
            return true;
        }
        if (now.biting()) return level().isClientSide() || onLine.strike(player);
        return now == TackleState.LIFT;
    }

    /** Strikes a spoon's hit, if that is what this tackle is doing. */
    public void strikeSpoon(Player player) {
        // Reads the server field, not state(), so it acts only server-side.
        if (state == TackleState.HIT) onLine.strike(player);
    }

    public void retrieve() {
        Player player = angler();
        if (player != null) {
            // The pitch ranges from 0.4/1.2 up to 0.4/0.8 depending on the random draw.
            level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.FISHING_BOBBER_RETRIEVE, SoundSource.NEUTRAL, 1.0F, 0.4F / (random.nextFloat() * 0.4F + 0.8F));
        }
        discard();
    }

    /** Guards the angler's cast, tells the client, and pulls the tackle in. */
    void lineOut() {
        Player player = angler();
        if (player != null) {
            CastGuard.block(player);
        }
        // The event lets the client block the cast as well, in handleEntityEvent().
        level().broadcastEntityEvent(this, GUARD_EVENT);
        retrieve();
    }

    @Override
    public void tick() {
        // The client only counts down its reel hold and moves along the track; all state logic
        // stays on the server.
        if (level().isClientSide()) {
            if (reelTicks > 0) reelTicks--;
            track.tick(this);
            return;
        }
        // The tackle is discarded when AnglerLink no longer keeps it or when it falls 64 blocks
        // below the world's minimum height.
        if (!AnglerLink.keeps(this, angler()) || getY() < level().getMinY() - 64) {
            if (!isRemoved()) discard();
            return;
        }
        stateTicks++;
        behaviour(state).tick(this);
        // A behaviour may discard the tackle mid-tick, so nothing after this point runs on a
        // removed entity.
        if (isRemoved()) return;
        if (reelTicks > 0) reelTicks--;
        byte flags = entityData.get(DATA_FLAGS);
        byte reel = reelTicks > 0 ? REELING : 0;
        // The flags byte is written only when the REELING bit really changes, so an unchanged
        // value is not set again.
        if ((flags & REELING) != reel) {
            setFlags((byte) ((flags & ~REELING) | reel));
        }
    }

    public void to(TackleState next) {
        // A hooked fish is let go on any move outside the approach, bite, fight, lift, chase and
        // hit states.
        if (onLine.fish != null && next != TackleState.APPROACH && next != TackleState.NIBBLE
                && next != TackleState.TAKE && next != TackleState.FIGHT && next != TackleState.LIFT
                && next != TackleState.CHASE && next != TackleState.HIT) {
            onLine.letGo(0.25);
        }
        // The old behaviour exits before the state and tick counter change, and the new one enters
        // only after the sync and broadcast.
        behaviour(state).exit(this);
        state = next;
        stateTicks = 0;
        entityData.set(DATA_STATE, (byte) next.ordinal());
        level().broadcastEntityEvent(this, (byte) (STATE_EVENT + next.ordinal()));
        behaviour(next).enter(this);
    }

    private TackleState.Behaviour behaviour(TackleState of) {
        return behaviours.get(of);
    }

    /** The line's anchor: the pole's tip, or the angler. {@code null} without an angler. */
    @Nullable
    Vec3 lineAnchor() {
        Player player = angler();
        return player == null ? null : pole ? Cast.poleTip(player) : player.position();
    }

    public int nibblesLeft() {
        // Reads the counter held inside the NIBBLE behaviour instance, so the value survives only
        // while that shared instance does.
        return ((BiteStates.Nibble) behaviour(TackleState.NIBBLE)).left;
    }

    public int takeTicksLeft() {
        return ((BiteStates.Take) behaviour(TackleState.TAKE)).left;
    }

    public int hitTicksLeft() {
        return ((SpoonStates.Hit) behaviour(TackleState.HIT)).left;
    }

    public int liftTicks() {
        return ((FightStates.Lift) behaviour(TackleState.LIFT)).ticks();
    }

    protected InterpolationHandler createInterpolationHandler() {
        // Server position updates only set the track's target, and the handler always reports no
        // interpolation, so movement on the client comes from TackleTrack alone.
        return new InterpolationHandler() {
            @Nullable
            @Override
            public PositionAndRotation target() {
                return null;
            }

            @Override
            public boolean interpolateTo(@Nullable PositionPath path, float yRot, float xRot, boolean hasRotation) {
                if (path != null) {
                    Vec3 aim = path.endPosition();
                    track.target(aim.x, aim.y, aim.z);
                }
                if (hasRotation) setRot(yRot, xRot);
                return false;
            }

            @Override
            public void interpolate() {
            }

            @Override
            public void applyPredictedMovement(Vec3 stepDelta) {
            }

            @Override
            public boolean hasActiveInterpolation() {
                return false;
            }

            @Override
            public void cancel() {
            }
        };
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        // Always returns false, so damage sources never affect the tackle.
        return false;
    }

    @Override
    public void lerpMotion(Vec3 movement) {
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
        // Defaults are wind-up state, no fish (-1), unit fish scale and the minimum depth.
        data.define(DATA_STATE, (byte) TackleState.WIND_UP.ordinal());
        data.define(DATA_LAUNCH, new CompoundTag());
        data.define(DATA_FLAGS, (byte) 0);
        data.define(DATA_TENSION, 0f);
        data.define(DATA_TILT, 0f);
        data.define(DATA_CATCH, ItemStack.EMPTY);
        data.define(DATA_SIZE, 0f);
        data.define(DATA_FISH, -1);
        data.define(DATA_WEIGHT, 0f);
        data.define(DATA_FISH_SCALE, 1f);
        data.define(DATA_DEPTH, (float) MIN_DEPTH);
        data.define(DATA_SIDE, (byte) 0);
        data.define(DATA_ALOFT, false);
    }

    @Override
    public void writeSpawnData(RegistryFriendlyByteBuf buffer) {
        // The field order here must match readSpawnData() exactly.
        buffer.writeVarInt(anglerEntity);
        buffer.writeUUID(anglerId == null ? new UUID(0, 0) : anglerId);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, rod);
        buffer.writeByte(state.ordinal());
        buffer.writeVarInt(tickCount);
        buffer.writeNbt(flight == null ? new CompoundTag() : flight.launch().write());
        buffer.writeVarInt(flight == null ? 0 : flight.age());
    }

    @Override
    public void readSpawnData(RegistryFriendlyByteBuf buffer) {
        anglerEntity = buffer.readVarInt();
        UUID id = buffer.readUUID();
        // The all-zero UUID written for a missing angler turns back into null here.
        anglerId = id.getMostSignificantBits() == 0 && id.getLeastSignificantBits() == 0 ? null : id;
        readRod(ItemStack.OPTIONAL_STREAM_CODEC.decode(buffer));
        TackleState shown = TackleState.byId(buffer.readByte());
        entityData.set(DATA_STATE, (byte) shown.ordinal());
        tickCount = buffer.readVarInt();
        CompoundTag tag = buffer.readNbt();
        int flown = buffer.readVarInt();
        CastFlight.Launch launch = tag == null ? null : CastFlight.Launch.read(tag);
        // The client rebuilds the flight only when the launch tag decodes. It then advances the
        // flight by the ticks already flown and tells the track whether the tackle has landed yet.
        if (launch != null) {
            entityData.set(DATA_LAUNCH, tag);
            flight = new CastFlight(launch);
            flight.advanceTo(flown);
            track.joined(tickCount, flown, shown != TackleState.FLIGHT);
        }
        if (anglerId != null) AnglerLink.link(this, anglerId);
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (anglerId != null) AnglerLink.link(this, anglerId);
    }

    @Override
    public void onRemovedFromLevel() {
        // Unlinks even when anglerId is null, leaving that case to AnglerLink.
        AnglerLink.unlink(this, anglerId);
        super.onRemovedFromLevel();
    }

    @Override
    public void remove(RemovalReason reason) {
        // On the server, removal clears the air surface and releases any hooked fish at the
        // tackle. When the entity is destroyed and an angler exists, its lifetime in ticks is
        // added to the angler's fishing progress.
        if (!level().isClientSide()) WaterSurface.clear(level(), getId());
        if (!level().isClientSide() && onLine != null && onLine.fish != null) {
            onLine.fish.release(position(), 0.3, angler(), fishScale());
            onLine.fish = null;
        }
        Player player = angler();
        if (!level().isClientSide() && reason.shouldDestroy() && player != null) {
            AnglerProgress.of(player).addFishingTicks(tickCount);
        }
        super.remove(reason);
    }

    @Override
    public void handleEntityEvent(byte id) {
        // Mirrors the server's CastGuard block on the client before the cue handler runs.
        if (id == GUARD_EVENT) {
            Player player = angler();
            if (player != null) CastGuard.block(player);
        }
        cues.accept(this, id);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Renders within 64 blocks.
        return distance < 64 * 64;
    }

    @Override
    public boolean canTeleport(Level from, Level to) {
        // Always refuses, so the tackle never moves between levels.
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }
}
