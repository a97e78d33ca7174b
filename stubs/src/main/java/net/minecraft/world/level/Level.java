// Stand-in for Minecraft's Level: a world of block states by position, its entities, time, weather and randomness.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import org.jetbrains.annotations.Nullable;

public class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final boolean clientSide;
    private final RegistryAccess registryAccess;
    private final Holder<Biome> biome;
    // Blocks by column (x, z), then by y; air is never stored.
    private final Map<Long, NavigableMap<Integer, BlockState>> columns = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private DamageSources damageSources;
    private long gameTime;
    private long dayTime;
    private float rainLevel;
    private float thunderLevel;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.registryAccess = registryAccess;
        this.dimensionType = dimension == NETHER ? DimensionType.NETHER : dimension == END ? DimensionType.END : DimensionType.OVERWORLD;
        this.biome = biome(dimension == NETHER ? "nether_wastes" : dimension == END ? "the_end" : "plains");
    }

    // The stand-in world is one biome throughout, registered on first use.
    private static synchronized Holder<Biome> biome(String name) {
        var registry = BuiltInRegistries.byKey(Registries.BIOME);
        Identifier id = Identifier.withDefaultNamespace(name);
        return registry.get(id).<Holder<Biome>>map(h -> h)
                .orElseGet(() -> net.minecraft.core.Registry.registerForHolder(registry, id, new Biome()));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RandomSource getRandom() {
        return random;
    }

    public int getMinY() {
        return dimensionType.minY();
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance();
    }

    // ---- blocks and fluids ----

    private static long column(int x, int z) {
        return (long) x << 32 | (z & 0xFFFFFFFFL);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Any y is stored and read back. Minecraft gives void air outside the build height, while
        // this stub gives whatever was stored there, or plain air.
        NavigableMap<Integer, BlockState> column = columns.get(column(pos.getX(), pos.getZ()));
        BlockState state = column == null ? null : column.get(pos.getY());
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * This always returns true and ignores the flags, so no neighbour updates or client sync
     * happen, and y is never checked against the build height. Minecraft returns false outside the
     * build height or when the state does not change.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        long key = column(pos.getX(), pos.getZ());
        if (state.isAir()) {
            NavigableMap<Integer, BlockState> column = columns.get(key);
            if (column != null) column.remove(pos.getY());
        } else {
            columns.computeIfAbsent(key, k -> new TreeMap<>()).put(pos.getY(), state);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // This always leaves air and ignores isMoving. Minecraft leaves the removed block's fluid
        // behind, so a block holding water becomes water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    // Open to the sky: no block at all above this position.
    public boolean canSeeSky(BlockPos pos) {
        NavigableMap<Integer, BlockState> column = columns.get(column(pos.getX(), pos.getZ()));
        return column == null || column.tailMap(pos.getY(), false).isEmpty();
    }

    // Full sky light under open sky in a dimension with a sky; no block light sources exist.
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY && dimensionType.hasSkyLight() && canSeeSky(pos) ? 15 : 0;
    }

    // True when no solid block overlaps the box.
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        // Only block shapes are tested, and the entity argument is unused. Minecraft's noCollision
        // also counts entities that block movement and the world border.
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++) {
            for (int y = Mth.floor(box.minY); y < Mth.ceil(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++) {
                    BlockPos at = new BlockPos(x, y, z);
                    for (AABB part : getBlockState(at).getCollisionShape(this, at).toAabbs()) {
                        if (part.move(x, y, z).intersects(box)) return false;
                    }
                }
            }
        }
        return true;
    }

    // Walks the cells along the segment and stops at the first block shape or picked fluid it enters.
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 d = to.subtract(from);
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int endX = Mth.floor(to.x), endY = Mth.floor(to.y), endZ = Mth.floor(to.z);
        int stepX = (int) Math.signum(d.x), stepY = (int) Math.signum(d.y), stepZ = (int) Math.signum(d.z);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1 / d.x);
        double deltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1 / d.y);
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1 / d.z);
        double nextX = stepX == 0 ? Double.MAX_VALUE : deltaX * (stepX > 0 ? x + 1 - from.x : from.x - x);
        double nextY = stepY == 0 ? Double.MAX_VALUE : deltaY * (stepY > 0 ? y + 1 - from.y : from.y - y);
        double nextZ = stepZ == 0 ? Double.MAX_VALUE : deltaZ * (stepZ > 0 ? z + 1 - from.z : from.z - z);
        while (true) {
            BlockHitResult hit = clipCell(context, new BlockPos(x, y, z), from, to);
            if (hit != null) return hit;
            if (x == endX && y == endY && z == endZ) break;
            if (nextX <= nextY && nextX <= nextZ) {
                if (nextX > 1) break;
                x += stepX;
                nextX += deltaX;
            } else if (nextY <= nextZ) {
                if (nextY > 1) break;
                y += stepY;
                nextY += deltaY;
            } else {
                if (nextZ > 1) break;
                z += stepZ;
                nextZ += deltaZ;
            }
        }
        return BlockHitResult.miss(to, Direction.getApproximateNearest(d.x, d.y, d.z), BlockPos.containing(to.x, to.y, to.z));
    }

    @Nullable
    private BlockHitResult clipCell(ClipContext context, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = getBlockState(pos);
        List<AABB> boxes = new ArrayList<>(context.getBlockShape(state, this, pos).toAabbs());
        FluidState fluid = state.getFluidState();
        if (context.canHit(fluid)) {
            boolean sameAbove = getFluidState(pos.above()).getType().isSame(fluid.getType());
            boxes.add(new AABB(0, 0, 0, 1, sameAbove ? 1 : fluid.getOwnHeight(), 1));
        }
        BlockHitResult best = null;
        double bestT = Double.MAX_VALUE;
        for (AABB box : boxes) {
            AABB at = box.move(pos.getX(), pos.getY(), pos.getZ());
            double[] t = {0};
            Direction face = enter(at, from, to, t);
            if (face != null && t[0] < bestT) {
                bestT = t[0];
                best = new BlockHitResult(from.add(to.subtract(from).scale(t[0])), face, pos, false);
            }
        }
        return best;
    }

    // Where the segment enters the box (share of the segment in t[0]) and through which face; null when it misses.
    @Nullable
    private static Direction enter(AABB box, Vec3 from, Vec3 to, double[] t) {
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        Direction[][] faces = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
        double near = 0, far = 1;
        Direction face = null;
        for (int axis = 0; axis < 3; axis++) {
            if (delta[axis] == 0) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) return null;
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            Direction entered = delta[axis] > 0 ? faces[axis][0] : faces[axis][1];
            if (t1 > t2) {
                double swap = t1;
                t1 = t2;
                t2 = swap;
            }
            if (t1 > near) {
                near = t1;
                face = entered;
            }
            far = Math.min(far, t2);
            if (near > far) return null;
        }
        if (face == null) {
            // The segment starts inside the box: the hit is at the start, facing back along the segment.
            face = Direction.getApproximateNearest(-delta[0], -delta[1], -delta[2]);
        }
        t[0] = near;
        return face;
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getId())) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getId(), entity);
        entity.onAddedToLevel();
        return true;
    }

    @Nullable
    public Entity getEntity(int id) {
        Entity entity = entities.get(id);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    public List<Entity> getAllEntities() {
        List<Entity> live = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (!entity.isRemoved()) live.add(entity);
        }
        return live;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity != except && entity.getBoundingBox().intersects(box) && predicate.test(entity)) found.add(entity);
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof Player player) players.add(player);
        }
        return players;
    }

    // The nearest player within the distance (any distance when negative) that passes the predicate.
    @Nullable
    public Player getNearestPlayer(double x, double y, double z, double distance, @Nullable Predicate<Entity> predicate) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player player : players()) {
            double d = player.distanceToSqr(x, y, z);
            if (d < best && (predicate == null || predicate.test(player))) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    // Ticks every entity once, then lets go of the removed ones.
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (!entity.isRemoved() && !entity.isPassenger()) {
                entity.setOldPosAndRot();
                entity.tickCount++;
                entity.tick();
            }
        }
        Set<Integer> gone = new HashSet<>();
        entities.forEach((id, entity) -> {
            if (entity.isRemoved()) gone.add(id);
        });
        for (Integer id : gone) {
            Entity entity = entities.remove(id);
            entity.onRemovedFromLevel();
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    // ---- time and weather ----

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public long getOverworldClockTime() {
        return dayTime;
    }

    public int getMoonPhase() {
        return (int) (getOverworldClockTime() / 24000L % 8L);
    }

    public boolean isRaining() {
        return rainLevel > 0.2F;
    }

    public boolean isThundering() {
        // Thunder is reported in any dimension here. Minecraft reports none where the dimension
        // has no sky light or has a ceiling.
        return isRaining() && thunderLevel > 0.9F;
    }

    public void setRainLevel(float rainLevel) {
        this.rainLevel = rainLevel;
    }

    public void setThunderLevel(float thunderLevel) {
        this.thunderLevel = thunderLevel;
    }

    public boolean isRainingAt(BlockPos pos) {
        // There is no biome check here. Minecraft also needs the biome to have rain, rather than
        // snow or no precipitation, at that position.
        return isRaining() && dimensionType.hasSkyLight() && canSeeSky(pos);
    }

    // ---- sounds, particles and entity events: heard and seen only by clients (a server level sends its sounds) ----

    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
    }
}
