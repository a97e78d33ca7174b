package com.galtaria.handson_fishing.tackle;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Surface heights of water and lava for floating tackle, including clouds: patches of air a tackle marks to be read as water. */
public final class WaterSurface {
    /** How many blocks a probe climbs or descends through liquid. */
    private static final int REACH = 8;
    static final double CLOUD_REACH = 12;
    static final int CLOUD_DEPTH = 3;

    /** A tackle's cloud: air cells within {@code CLOUD_REACH} horizontally and {@code CLOUD_DEPTH} below its top read as liquid at its surface. */
    private record Cloud(int tackleId, double x, double z, int top, double surface) {}

    /** Clouds per level, weakly keyed so unloaded levels drop out. */
    private static final Map<BlockGetter, List<Cloud>> CLOUDS = Collections.synchronizedMap(new WeakHashMap<>());
    /** Number of clouds, so readings skip the map when there are none. */
    private static volatile int clouds;

    private WaterSurface() {}

    /** Marks a cloud for the tackle, replacing its previous one. */
    static void cloud(Level level, int tackleId, Vec3 surface) {
        clear(level, tackleId);
        // Copy-on-write lists let cloudAt iterate a snapshot while clouds change.
        CLOUDS.computeIfAbsent(level, l -> new CopyOnWriteArrayList<>())
                .add(new Cloud(tackleId, surface.x, surface.z, Mth.floor(surface.y), surface.y));
        clouds++;}

    static void clear(Level level, int tackleId) {
        // The counter covers all levels; cloud() clears before adding, so each tackle has at most
        // one cloud per level and one decrement matches one removal.
        List<Cloud> list = clouds == 0 ? null : CLOUDS.get(level);
        if (list != null && list.removeIf(c -> c.tackleId() == tackleId))clouds--;}

    /** The cloud covering this air cell, if any. */
    @Nullable
    private static Cloud cloudAt(BlockGetter level, BlockPos pos) {
        if (clouds == 0)return null;
        List<Cloud> list = CLOUDS.get(level);
        if (list == null)return null;
        for (Cloud cloud : list) {
            // Covers the top cell and the two below, e.g. top 63 reads cells 61 to 63.
            if (pos.getY() > cloud.top() || pos.getY() <= cloud.top() - CLOUD_DEPTH)continue;
            double dx = pos.getX() + 0.5 - cloud.x(), dz = pos.getZ() + 0.5 - cloud.z();
            // Horizontal distance from the cell centre, up to 12 blocks.
            if (dx * dx + dz * dz > CLOUD_REACH * CLOUD_REACH)continue;
            // Only air counts, so a block placed in the cloud stops reading as liquid.
            if (level.getBlockState(pos).isAir()) return cloud;}
        return null;}

    /** Whether the cell at this point and the given number of cells below it are all air. */
    static boolean overDrop(BlockGetter level, Vec3 at, int blocks) {
        BlockPos.MutableBlockPos pos = BlockPos.containing(at).mutable();
        // Checks blocks + 1 cells, e.g. 2 checks this cell and two below.
        for (int i = 0; i <= blocks; i++) {
            if (!level.getBlockState(pos).isAir())return false;
            pos.move(net.minecraft.core.Direction.DOWN);}
        return true;}

    public static boolean water(BlockGetter level, BlockPos pos) {
        FluidState fluid = level.getFluidState(pos);
        // Lava and cloud cells both count as water here.
        return fluid.is(FluidTags.WATER) || fluid.is(FluidTags.LAVA) || cloudAt(level, pos) != null;}

    /** Whether the cell holds lava. */
    public static boolean lava(BlockGetter level, BlockPos pos) {
        return level.getFluidState(pos).is(FluidTags.LAVA);}

    /** Whether the cell holds lava or, holding no liquid, sits on lava. */
    public static boolean onLava(BlockGetter level, BlockPos pos) {
        // && binds tighter: lava here, or no liquid here and lava below.
        return lava(level, pos) || !water(level, pos) && lava(level, pos.below());}

    /** Whether this point is in liquid, or in a cell without collision right above liquid. */
    public static boolean open(BlockGetter level, double x, double y, double z) {
        BlockPos at = BlockPos.containing(x, y, z);
        // Liquid here, or liquid below with nothing to collide with in this cell.
        return water(level, at) || water(level, at.below())
                && level.getBlockState(at).getCollisionShape(level, at).isEmpty();}

    /** The liquid surface height at this point, or NaN where there is no liquid here or just below. */
    public static double at(BlockGetter level, Vec3 at) {return at(level, at.x, at.y, at.z);}

    /** The liquid surface height at this point, or NaN where there is no liquid here or just below. Interpolated between the corner heights of the neighbouring cells like the liquid renderer shapes the surface; a cloud reads as its own surface. */
    public static double at(BlockGetter level, double x, double y, double z) {
         BlockPos.MutableBlockPos pos = BlockPos.containing(x, y, z).mutable();
         if (!water(level, pos)) {
             pos.move(Direction.DOWN);
             if (!water(level, pos))return Double.NaN;}
         // A cloud cell has no fluid and reads as the cloud's flat surface, without interpolation.
         if (level.getFluidState(pos).isEmpty()) {
             Cloud cloud = cloudAt(level, pos);
             return cloud == null ? Double.NaN : cloud.surface();}
         /* Climb to the top cell of this liquid column. */
         TagKey<Fluid> liquid = liquid(level, pos);
         // Stops after REACH cells, so a deeper column reads from that cell.
         for (int i = 0; i < REACH && level.getFluidState(pos.above()).is(liquid); i++)
             pos.move(Direction.UP);
         double u = Mth.clamp(x - pos.getX(), 0, 1), v = Mth.clamp(z - pos.getZ(), 0, 1);
        float own = height(level, pos, liquid);
        float north = height(level, pos.north(), liquid), south = height(level, pos.south(), liquid);
        float east = height(level, pos.east(), liquid), west = height(level, pos.west(), liquid);
        float northwest = corner(level, liquid, own, north, west, pos.north().west());
        float northeast = corner(level, liquid, own, north, east, pos.north().east());
        float southwest = corner(level, liquid, own, south, west, pos.south().west());
        float southeast = corner(level, liquid, own, south, east, pos.south().east());
        // Bilinear: u runs west to east, v north to south, e.g. u 0.5 and v 0 give the mean of the
        // two north corners.
        double top = Mth.lerp(u, northwest, northeast), bottom = Mth.lerp(u, southwest, southeast);
        return pos.getY() + Mth.lerp(v, top, bottom);}

    /** The Y of the lowest liquid cell below this point, searching at most {@code REACH} cells down. */
    public static double floor(BlockGetter level, Vec3 in) {
        BlockPos.MutableBlockPos pos = BlockPos.containing(in).mutable();
        // Returns a whole block Y, at most REACH below the start.
        for (int i = 0; i < REACH && water(level, pos.below()); i++)pos.move(Direction.DOWN);
        return pos.getY();}

    private static TagKey<Fluid> liquid(BlockGetter level, BlockPos pos) {
        return lava(level, pos) ? FluidTags.LAVA : FluidTags.WATER;}

    /** The cell's liquid height as a fraction of its block: full under more of the same liquid, -1 for a solid block and 0 for anything else. */
    private static float height(BlockGetter level, BlockPos pos, TagKey<Fluid> liquid) {
        FluidState fluid = level.getFluidState(pos);
        // Liquid under more of the same counts as full, which makes every corner touching it full.
        if (fluid.is(liquid))return level.getFluidState(pos.above()).is(liquid) ? 1 : fluid.getOwnHeight();
        BlockState state = level.getBlockState(pos);
        // Solid cells get -1 so add leaves them out; other cells count as empty at 0.
        return state.isSolid() ? -1 : 0;}

    /** The height of one surface corner, averaged from the cells around it as the liquid renderer does; any full cell makes the corner full. */
    private static float corner(BlockGetter level, TagKey<Fluid> liquid, float own, float side,
            float other, BlockPos across) {
        if (own >= 1 || side >= 1 || other >= 1)return 1;
        float[] sum = {0, 0};
        // The diagonal only counts when a side cell holds liquid.
        if (side > 0 || other > 0) {
            float diagonal = height(level, across, liquid);
            if (diagonal >= 1)return 1;
            add(sum, diagonal);}
        add(sum, own);
        add(sum, side);
        add(sum, other);
        return sum[1] > 0 ? sum[0] / sum[1] : own;}

    /** Adds one cell to a corner average: high cells weigh ten times, solid cells not at all. */
    private static void add(float[] sum, float height) {
        // Example: own 0.5, side 0.9, other solid, diagonal 0 give (0 + 0.5 + 9) / 12, about 0.79.
        if (height >= 0.8f) {sum[0] += height * 10; sum[1] += 10;}
        else if (height >= 0) {sum[0] += height; sum[1]++;}}
}
