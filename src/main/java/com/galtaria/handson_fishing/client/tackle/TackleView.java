package com.galtaria.handson_fishing.client.tackle;

import com.galtaria.handson_fishing.angler.FishSizes;
import com.galtaria.handson_fishing.client.rod.HungFish;
import com.galtaria.handson_fishing.client.rod.RodTips;
import com.galtaria.handson_fishing.tackle.AnglerLink;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Vector3f;

/**
 * The client's smoothed view of one tackle: eased tension and tilt, line slack, lift age,
 * and bookkeeping used by the renderers.
 */
public final class TackleView {

    /** Slack taken in per tick while reeling. */
    private static final float SLACK_TAKEN = 0.15F;
    /** Slack given back per tick while not reeling. */
    private static final float SLACK_BACK = 0.02F;

    /** Fraction of the gap to the target closed each tick. */
    private static final float EASE = 0.5F;

    /**
     * Weak keys let a view go once its tackle entity is no longer referenced; all views are
     * cleared when there is no level.
     */
    private static final Map<TackleEntity, TackleView> VIEWS = new WeakHashMap<>();

    /**
     * Weak so an old level is not kept alive. It starts empty, so the first tick with a level
     * clears the caches.
     */
    private static WeakReference<ClientLevel> seenLevel = new WeakReference<>(null);

    private float tensionOld;
    private float tension;

    private float tiltOld;
    private float tilt;

    /** The line's spare length: 1 when it hangs as cast, easing to 0 as it is taken in. */
    private float slack = 1F;

    /** Consecutive ticks the bobber has spent in {@link TackleState#LIFT}; see {@link #liftAge}. */
    private int liftTicks;

    private TackleState last = TackleState.WIND_UP;

    double wakeTravel;
    int lastWake;

    boolean wasLocked;
    boolean wasRunning;

    /** Number of shakes seen. */
    private int shakes;
    /** The tick of the latest shake. */
    private int shakeTick = -100;
    private int escapes;
    /** Turns made by the fish on the hook. */
    private int turns;

    int wasSide;
    int sideAge;
    float sideProgress;

    /** Where the hung fish was last laid; see {@link #hangs}. */
    Vec3 hungAt = Vec3.ZERO;
    org.joml.Vector3f hangDown = new org.joml.Vector3f(0F, -1F, 0F);
    double hungLength;
    /** Starts in the past. */
    int hungTick = -10;
    /** False until the first fish has been laid down. */
    private boolean hungBefore;

    /** Where the line was last drawn; see {@link #lineOut}. */
    Vec3 lineFrom = Vec3.ZERO;
    Vec3 lineTip = Vec3.ZERO;
    int lineTick = -10;

    private TackleView() {
    }

    /** Records where the hung fish is drawn; returns true only on the first call. */
    public boolean hangs(Vec3 hook, org.joml.Vector3f down, double length, int tick) {
        hungAt = hook;
        // Copied, so later changes to the caller's vector do not move the stored one.
        hangDown = new org.joml.Vector3f(down);
        hungLength = length;
        hungTick = tick;
        boolean first = !hungBefore;
        hungBefore = true;
        return first;
    }

    /** Records where the line was just drawn. */
    public void lineOut(Vec3 from, Vec3 tip, int tick) {
        lineFrom = from;
        lineTip = tip;
        lineTick = tick;
    }

    /** Counts a shake at the given tick; see {@link TackleView#shakes}. */
    void shook(int tick) {
        shakes++;
        shakeTick = tick;
    }

    /** Counts an escape. */
    void escaped() {
        escapes++;
    }

    /** How many times the fish has broken free. */
    public int escapes() {
        return escapes;
    }

    /** Counts a turn. */
    void turned() {
        turns++;
    }

    public int turns() {
        return turns;
    }

    public int shakes() {
        return shakes;
    }

    /** Ticks since the latest shake. */
    public float shakeAge(TackleEntity tackle, float partialTick) {
        // Only meaningful if shakeTick was recorded in the tackle's own tickCount.
        return tackle.tickCount - shakeTick + partialTick;
    }

    /** The view for a tackle, created on first use. */
    public static TackleView of(TackleEntity tackle) {
        return VIEWS.computeIfAbsent(tackle, key -> new TackleView());
    }

    /** How often, in game ticks, stale fish sizes are pruned. */
    private static final long PRUNE_TICKS = 100L;

    public static void onTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        // Compared by identity: a different level object clears, even if it is the same dimension.
        if (level != seenLevel.get()) {
            // These caches belong to one level; clear them when it changes.
            seenLevel = new WeakReference<>(level);
            RodTips.clear();
            FishSizes.clear();
        }
        // Runs before the null check, so it also sees a null level.
        HungFish.prune(level);
        if (level == null) {
            AnglerLink.clearClient();
            VIEWS.clear();
            return;
        }
        AnglerLink.pruneClient(level);

        // Every 100 game ticks, for example at 200, 300 and so on.
        if (level.getGameTime() % PRUNE_TICKS == 0L) {
            FishSizes.prune(level.getGameTime());
        }

        // Views don't advance while the game is paused.
        if (minecraft.isPaused()) {
            return;
        }

        // Removed tackles are skipped, so their views stop advancing.
        for (TackleEntity tackle : AnglerLink.clientTackles()) {
            if (!tackle.isRemoved()) {
                of(tackle).tick(tackle);
            }
        }
    }

    private void tick(TackleEntity tackle) {
        TackleState state = tackle.state();

        // The previous values are kept so tension and tilt can be interpolated within a frame.
        tensionOld = tension;
        // Closes half the gap each tick: from 0 toward 1 it gives 0.5, 0.75, 0.875.
        tension += (tackle.tension() - tension) * EASE;

        tiltOld = tilt;
        tilt += (tackle.tilt() - tilt) * EASE;

        // Full slack again once the tackle reaches the water.
        if (state.onWater() && !last.onWater()) {
            slack = 1F;
        }
        // Reeling takes slack in; otherwise it slowly comes back.
        slack = tackle.reeling()
                ? Math.max(0F, slack - SLACK_TAKEN)
                : Math.min(1F, slack + SLACK_BACK);

        // The first LIFT tick counts 1; any other state resets to 0.
        liftTicks = state == TackleState.LIFT ? liftTicks + 1 : 0;

        // Updated after the onWater comparison, which needs the previous state.
        last = state;

        FishSizes.mark(tackle.fishId(), tackle.fishScale(), tackle.level().getGameTime());

        // Runs after this view is updated, so the cues see this tick's values.
        WaterCues.tick(tackle, this);
    }

    /** Eased line tension, interpolated for the frame. */
    public float tension(float partialTick) {
        return Mth.lerp(partialTick, tensionOld, tension);
    }

    /** Eased tilt, interpolated for the frame. */
    public float tilt(float partialTick) {
        return Mth.lerp(partialTick, tiltOld, tilt);
    }

    /** How much of the line is held out, 0 hauled tight against the rod to 1 as cast. */
    public float slack() {
        return slack;
    }

    /** How long the bobber has been in {@link TackleState#LIFT}, or 0 if it is not. */
    public int liftAge() {
        return liftTicks;
    }

    /** Ticks since launch, or -1 if the tackle has not been launched. */
    public static float flown(TackleEntity tackle, float partialTick) {
        int launched = tackle.launchTick();
        // Partial ticks are added before subtracting, so the result is fractional during a frame.
        return launched < 0 ? -1F : tackle.tickCount + partialTick - launched;
    }

    /** Where the bobber is drawn, blended between ticks. */
    public static Vec3 position(TackleEntity tackle, float partialTick) {
        return tackle.getPosition(partialTick);
    }
}
