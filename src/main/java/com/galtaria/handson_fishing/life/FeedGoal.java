package com.galtaria.handson_fishing.life;

import com.galtaria.handson_fishing.tackle.LiveFish;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A fish going for floating food: it swims to a spot just under and beside the item, then nips at it from time to
 * time, now and then eating some of it.
 */
final class FeedGoal extends Goal {
    /** Reach for something to go after at all. */
    private static final double REACH = 12;
    /** Glide pace while coming, in blocks per tick. */
    private static final double COME = 0.09;
    /** Getting there: past this many ticks without arriving, give up. */
    private static final int COME_MOST = 220;
    /** How long nipping goes on before the fish gives up. */
    private static final int NIBBLE_MOST = 260;
    /** Least ticks between nips, and the random extra on top. */
    private static final int NIP_EVERY = 10;
    private static final int NIP_MORE = 14;
    /** How many ticks one nip lasts, and how far up it lifts. */
    private static final int NIP = 5;
    private static final double NIP_UP = 0.16;
    /** Chance that a nip eats some of the food. */
    private static final float BITE = 0.3f;
    /** How far the head tilts up while nibbling. */
    private static final float TILT = 28.0f;

    /**
     * DONE is both the starting state and the end state. canContinueToUse ends the goal as soon as
     * it is reached.
     */
    private enum Phase { COME, NIBBLE, DONE }

    private final AbstractFish fish;
    @Nullable
    private ItemEntity food;
    private Phase phase = Phase.DONE;
    private float around;
    private int ticks;

    FeedGoal(AbstractFish fish) {
        this.fish = fish;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // The cheap check first, so no fish scans anything while no food is tracked.
        if (!Feed.any()) return false;
        if (!(fish.level() instanceof ServerLevel level) || !FishMind.free(fish)) return false;
        if (!fish.isInWater() || FishMind.of(fish).startled(level.getGameTime())) return false;

        ItemEntity item = Feed.nearest(level, fish.position(), REACH);
        // Food with no water surface close above it is never chosen.
        if (item == null || Double.isNaN(surface(item))) return false;
        // Checked from the fish's middle to the waiting spot, not to the item itself.
        if (!LiveFish.waterBetween(level, middle(), spot(item))) return false;
        food = item;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return phase != Phase.DONE && food != null && !food.isRemoved() && food.isInWater()
                && FishMind.free(fish) && fish.isInWater()
                && !FishMind.of(fish).startled(fish.level().getGameTime());
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        // Paired with the leave in stop(), which runs however the goal ends.
        Feed.join(food);
        // A random side of the item, so fish crowding one item wait at different points around it.
        around = fish.getRandom().nextFloat() * 360.0f;
        phase = Phase.COME;
        ticks = 0;
    }

    @Override
    public void tick() {
        ticks++;
        if (food == null) return;
        Vec3 to = spot(food);

        // Glide toward the spot until close enough, then start nibbling.
        if (phase == Phase.COME) {
            Vec3 toward = to.subtract(fish.position());
            double distance = toward.length();
            // A fish 0.5 wide arrives within 0.55 blocks of the spot.
            if (distance < 0.3 + fish.getBbWidth() * 0.5) {
                phase = Phase.NIBBLE;
                ticks = 0;
                // The first nip comes 4 to 17 ticks after arriving. Later gaps are longer.
                nextNip = 4 + fish.getRandom().nextInt(NIP_MORE);
            } else if (ticks > COME_MOST) {
                phase = Phase.DONE;                      // Too far, or going nowhere.
            } else {
                // Distance is above the arrival threshold here, so the division is never by zero.
                // The min stops the last step from overshooting.
                Swim.glide(fish, toward.scale(Math.min(COME, distance) / distance), 10.0f);
            }
            return;
        }
        if (phase == Phase.NIBBLE) nibble(to);
    }

    private int nextNip;

    private void nibble(Vec3 to) {
        // Negative while waiting for the next nip. 0 to 4 during the nip itself.
        int nip = ticks - nextNip;
        double lift = 0;
        if (nip >= 0 && nip < NIP) {
            // A half sine over 5 ticks. At nip 2, where the bite lands (NIP / 2 in integer
            // division), the lift is about 0.15.
            lift = NIP_UP * Mth.sin((float) nip / NIP * Mth.PI);
            if (nip == NIP / 2) {
                bite();
                // The bite may have eaten the last item and discarded the entity.
                if (food == null || food.isRemoved()) {
                    phase = Phase.DONE;
                    return;
                }
            }
        } else if (nip >= NIP) {
            // The next nip starts 10 to 23 ticks after the current one ends.
            nextNip = ticks + NIP_EVERY + fish.getRandom().nextInt(NIP_MORE);
        }

        // Holding place under the item, lifting toward it for each nip, at a limited pace.
        Vec3 aim = to.add(0, lift, 0);
        Vec3 toward = aim.subtract(fish.position());
        double distance = toward.length();
        // Each step is capped at 0.12, and then halved sideways, so it holds place at most 0.06
        // horizontally per tick.
        Vec3 step = distance > 0.12 ? toward.scale(0.12 / distance) : toward;
        Swim.step(fish, step.multiply(0.5, 1, 0.5), 0);

        // Face the food, whichever way the glide happened to carry it round.
        Vec3 look = food.position().subtract(fish.position());
        // Facing is skipped when the food is within 0.01 blocks horizontally, where the yaw would
        // be unstable.
        if (look.horizontalDistanceSqr() > 1.0e-4) Swim.face(fish, Swim.yawOf(look), 8.0f);

        // Head up while nibbling, more so the higher it lifts for the nip.
        FishMind.tilt(fish, -TILT - (float) (lift / NIP_UP) * 12.0f);

        // Give up after nibbling too long.
        if (ticks > NIBBLE_MOST) phase = Phase.DONE;
    }

    /** One nip: a cue at the surface, a nudge to the food, and a chance to eat some of it. */
    private void bite() {
        // canUse only starts the goal in a ServerLevel, and bite runs only from tick.
        ServerLevel level = (ServerLevel) fish.level();

        double surface = surface(food);
        // The ripple cue draws from the level's per-tick ration. When that is spent, the bite goes
        // on silently.
        if (!Double.isNaN(surface) && Budget.surface(level)) Cues.nip(level, food.position(), surface, Swim.size(fish));

        // A small lift, with up to 0.02 of random sideways push, so the food bobs when nipped.
        food.setDeltaMovement(food.getDeltaMovement().add(
                (fish.getRandom().nextDouble() - 0.5) * 0.04,
                0.04,
                (fish.getRandom().nextDouble() - 0.5) * 0.04));
        if (fish.getRandom().nextFloat() < BITE) {
            Feed.eat(food);
            // Set only when the bite actually eats something.
            FishMind.of(fish).lastFed = level.getGameTime();
        }
    }

    /** Hanging just under it, off to one side - not right below it. */
    private Vec3 spot(ItemEntity item) {
        double surface = surface(item);
        // Without a surface above it, the item's own height is used.
        double top = Double.isNaN(surface) ? item.getY() : surface;
        // A fish 0.5 wide waits 0.55 blocks out from the item.
        Vec3 side = Swim.ahead(around).scale(0.25 + fish.getBbWidth() * 0.6);
        // The fish's full height plus 0.12 below the surface, so its top stays under water.
        return new Vec3(item.getX() + side.x, top - fish.getBbHeight() - 0.12, item.getZ() + side.z);
    }

    /** The water surface above the item, or NaN if there is none close by. */
    private double surface(ItemEntity item) {
        // Searched from 0.15 below the item, so an item floating right at the water line still
        // finds the water under it.
        return Swim.surface(item.level(), item.position().subtract(0, 0.15, 0), 2);
    }

    private Vec3 middle() {
        return fish.position().add(0, fish.getBbHeight() * 0.5, 0);
    }

    @Override
    public void stop() {
        if (food != null) Feed.leave(food);
        food = null;
        phase = Phase.DONE;
        // Clears the nibbling tilt so the fish does not stay nose-up after the goal ends.
        FishMind.tilt(fish, 0);
    }
}
