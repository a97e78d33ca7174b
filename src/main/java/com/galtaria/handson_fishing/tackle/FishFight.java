/*
 * Simulates a hooked fish's fight one game tick at a time. The caller builds it from power,
 * strength and drag, may tune it with tiring and escaping, then calls tick once per tick with the
 * reeling input, optionally after pull has supplied that tick's side-turn force. tick switches
 * between runs and rests, fires head shakes, raises tension while reeling or eases it toward a
 * hold value while line is let out, drains stamina, advances side turns, and grows or heals the
 * tear bar, setting escape when the fish breaks free or throws the hook. The flags shookNow,
 * turnedNow and sideBegan describe only the latest tick. A power of 0 gives a fish with zero
 * stamina, no runs, no shakes and no tension rise.
 */
package com.galtaria.handson_fishing.tackle;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

/**
 * 魚的搏鬥狀態：突進、轉側、歇口、甩頭，以及線上張力、體力、線的磨損與脫鉤。
 */
public final class FishFight {
    public static final float SLIP = 1.0f;

    /**
     * 鎖死後，張力要降到這格（再加上 grip）以下才會解鎖。
     */
    public static final float GRIP = 0.45f;

    /**
     * 放線時每tick張力下降量（再乘 ease）。
     */
    public static final float EASE = 0.08f;
    /**
     * 捲線時張力從零到滿所需的tick，按 power 索引。
     */
    private static final int[] PULL_TICKS = {0, 80, 55, 40, 30, 24, 20};
    /**
     * 體力池的容量（tick），按 power 索引。
     */
    private static final int[] STAMINA_TICKS = {0, 90, 130, 190, 260, 340, 420};
    /**
     * 突進時張力上升快這麼多倍。
     */
    private static final float RUN_STRAIN = 3.0f;

    private static final float TIRED_EASE = 1.6f;

    /**
     * 一段突進耗的體力比例。
     */
    private static final float RUN_COST = 0.08f;

    /**
     * 體力高於這格，魚才會突進。
     */
    private static final float RUN_FROM = 0.15f;
    /**
     * 甩頭的最短時長，與兩次甩頭之間的間隔。
     */
    static final int SHAKE_MIN = 4;
    /**
     * The gap before the next shake is 14 + nextInt(26), so 14 to 39 ticks, multiplied by (2 -
     * stamina): at stamina 0.5 a 20-tick roll becomes 30.
     */
    private static final int SHAKE_GAP_MIN = 14;
    private static final int SHAKE_GAP_SPREAD = 26;
    /**
     * 鎖死中捲線時，力條漲滿所需的tick（強魚較快）。
     */
    private static final int FORCE_TICKS = 48;
    /**
     * Tear fills in max(48 - 4 × power, 12) ticks while locked and reeling, so power 6 fills it in
     * 24 ticks, 1/24 per tick times tearScale.
     */
    private static final int FORCE_PER_POWER = 4;
    /**
     * 鎖死中捲線時，一次甩頭加進力條的量。
     */
    private static final float FORCE_SHAKE = 0.35f;
    /**
     * 每tick力條回落量。
     */
    private static final float FORCE_HEAL = 0.016666668f;
    /**
     * 力條警示門檻。
     */
    public static final float FORCE_WARN = 0.4f;
    /**
     * 懈線累計超過這麼多tick，甩頭才可能把鉤甩落。
     */
    public static final int SLACK_GRACE = 60;
    /**
     * 懈線甩落機率：起始值、上限與爬升所需的tick。
     */
    private static final float SLACK_THROW = 0.3f;
    /**
     * The throw chance is min(0.85, 0.3 + (scaled slack - 60) / 120), so it reaches its cap 66
     * scaled ticks past the grace period, at 126.
     */
    private static final float SLACK_THROW_MAX = 0.85f;
    private static final float SLACK_THROW_RISE = 120f;
    /**
     * 轉側的機率、所需拉勁、每tick最大步幅與反向讓回的比例。
     */
    static final float SIDE_CHANCE = 0.45f;
    /**
     * Side-turn resistance is 30 + 4 × power; at power 3 it is 42, so a full 6-per-tick pull adds
     * about 0.143 progress a tick and needs 7 ticks to finish.
     */
    private static final float SIDE_PULL = 30f;
    private static final float SIDE_PULL_PER_POWER = 4f;
    private static final float SIDE_STEP = 6f;
    private static final float SIDE_GIVE = 0.5f;
    /**
     * 轉側至少持續的tick。
     */
    private static final int SIDE_LEAST = 40;
    private static final int SIDE_LEAST_PER_POWER = 4;
    /**
     * 轉側進度耗的體力。
     */
    private static final float SIDE_TURN_COST = 0.22f;
    /** 魚脫鉤的方式。 */
    public enum Escape { TORN, THROWN }

    /**
     * Power indexes the tick tables, capped at index 6; 0 disables the fight.
     */
    private final int power;
    /**
     * Strength above 2 shrinks the stamina pool by 15% and lengthens the tension climb by 20% per
     * point.
     */
    private final int strength;
    private final float drag;
    private final boolean pole;
    private final float ease;
    private final float grip;

    /**
     * 體力，歸零即精疲力盡。
     */
    private float stamina = 1f;

    /**
     * 體力池容量乘數。
     */
    private float staminaScale = 1f;

    /**
     * 懈線累計的乘數。
     */
    private float slackScale = 1f;

    /**
     * 力條上漲的乘數。
     */
    private float tearScale = 1f;

    /**
     * 為真時魚不會脫鉤。
     */
    private boolean held;
    /**
     * While false, side(), sideProgress() and sideTicks() all report zero.
     */
    private boolean running;
    /**
     * 張力滿了就鎖死，捲線不再拉近魚。
     */
    private boolean locked;
    /**
     * Reeling input from the latest tick, read by slipping().
     */
    private boolean reeling;

    /**
     * 當前狀態剩幾tick。
     */
    private int phaseTicks;

    /**
     * shakeTicks counts down the current shake, nextShake counts down to the next one, and
     * shookNow is set only on the tick a shake starts.
     */
    private int shakeTicks;
    private int nextShake;
    private boolean shookNow;

    /**
     * 力條（線的磨損），到1即扯斷。
     */
    private float tear;

    /**
     * 累計懈線的tick。
     */
    private int slackTicks;

    /**
     * Stays null while hooked; at the end of each tick it is cleared again if the fish is tired or
     * held.
     */
    @Nullable
    private Escape escape;

    private float tension = 0.5f;

    /**
     * 轉側方向（0＝無）。
     */
    private int side;

    /**
     * sideTicks counts the current turn, pullNow is the side force consumed by the next tick, and
     * the two flags mark events of the latest tick.
     */
    private int sideTicks;
    private float sideProgress;
    private float pullNow;
    private boolean turnedNow;private boolean sideBegan;

    public FishFight(final int power, final int strength, final float drag, final boolean pole,
                     final RandomSource random) {
        // Uses ease 1 and grip 0, so tension falls 0.08 a tick and a lock releases at 0.45.
        this(power, strength, drag, 1f, 0f, pole, random);
    }

    public FishFight(final int power, final int strength, final float drag, final float ease,
                     final float grip, final boolean pole, final RandomSource random) {
        this.ease = ease;
        this.grip = grip;
        this.power = power;
        this.strength = strength;
        this.drag = drag;
        this.pole = pole;
        // A fighting fish opens with a run, and its first shake comes 6 to 15 ticks after that run
        // ends; otherwise zero stamina makes it tired from the start, which also blocks every
        // escape.
        if (power > 0) {
            startRun(random);
            this.nextShake = this.phaseTicks + 6 + random.nextInt(10);
        } else {
            this.stamina = 0f;
        }
    }

    /**
     * 設定體力池容量乘數（至少0.1）。
     */
    public FishFight tiring(final float factor) {
        // The 0.1 floor keeps staminaTicks above zero, since spending divides by it.
        this.staminaScale = Math.max(0.1f, factor);
        return this;
    }

    /**
     * 設定懈線與力條的乘數（至少0.1），以及魚是否永不脫鉤。
     */
    public FishFight escaping(final float slackScale, final float tearScale, final boolean neverLost) {
        this.slackScale = Math.max(0.1f, slackScale);
        this.tearScale = Math.max(0.1f, tearScale);
        this.held = neverLost;
        return this;
    }

    // ── 推進 ─────────────────────────────────────────────────────────

    /**
     * 推進一個tick：狀態轉換、甩頭、張力、體力、轉側、力條與脫鉤。
     */
    public void tick(final boolean reeling, final RandomSource random) {
        // Cleared first so these flags report only what happens in this tick.
        this.shookNow = false;
        this.turnedNow = false;
        this.sideBegan = false;
        // 狀態轉換
        if (--this.phaseTicks <= 0 && this.power > 0) {
            if (this.running) {
                rest(random);
            } else if (this.stamina > RUN_FROM && random.nextFloat() < 0.35f + 0.15f * this.power) {
                startRun(random);
                if (random.nextFloat() < SIDE_CHANCE) beginSide(random.nextBoolean() ? 1 : -1);
            } else {
                this.phaseTicks = 15 + random.nextInt(20);
            }
        }
        // 甩頭
        if (this.shakeTicks > 0) {
            this.shakeTicks--;
        } else if (this.power > 0 && !tired() && --this.nextShake <= 0) {
            this.shakeTicks = SHAKE_MIN + random.nextInt(4);
            this.nextShake = Mth.ceil((SHAKE_GAP_MIN + random.nextInt(SHAKE_GAP_SPREAD)) * (2f - this.stamina));
            this.shookNow = true;
            final float shake = 0.1f + 0.03f * this.power;
            // A shake during free reeling adds 1.5 × (0.1 + 0.03 × power), e.g. 0.33 at power 4;
            // otherwise it lifts tension to at least 0.3 plus that shake.
            if (reeling && !this.locked) {
                this.tension += shake * 1.5f;
            } else {
                this.tension = Math.max(this.tension, 0.3f + shake);
            }
            // Shaking against a locked line adds to the tear; otherwise, once scaled slack exceeds
            // the grace period, it may throw the hook.
            if (this.locked && reeling) {
                this.tear += FORCE_SHAKE * this.tearScale;
            } else if (this.slackTicks * this.slackScale > SLACK_GRACE && random.nextFloat() < slackThrow()) {
                this.escape = Escape.THROWN;
            }
        }
        // 張力
        this.reeling = reeling;
        // Free reeling adds strain() and spends (0.5 + tension) / staminaTicks, doubled during a
        // shake; reaching 1 clamps tension and locks it, but only for a fighting fish.
        if (reeling) {
            if (!this.locked) {
                this.tension += strain();
                // 張力越高、甩頭中，耗的體力越多
                spend((0.5f + this.tension) / staminaTicks() * (shaking() ? 2f : 1f));
            }
            if (this.tension >= 1f) {
                this.tension = 1f;
                this.locked = this.power > 0;
            }
        } else {
            // 放線時張力趨向的值：突進中的強魚留得多
            float hold = this.running ? Math.min(0.8f, (0.4f + 0.06f * this.power) * (0.6f + 0.4f * this.stamina)) : 0.06f;
            // A side turn adds 0.15 × (1 - progress) to the hold, capped at 0.9; power 4 at full
            // stamina holds 0.64, or 0.79 as a turn starts.
            if (this.running && this.side != 0) hold = Math.min(0.9f, hold + 0.15f * (1f - this.sideProgress));
            // Above the hold, tension drops by EASE × ease without undershooting; below it,
            // tension closes 30% of the gap each tick.
            if (this.tension > hold) this.tension = Math.max(hold, this.tension - EASE * this.ease);
            else this.tension = this.tension + (hold - this.tension) * 0.3f;
            // A lock persists while line is let out until tension falls to GRIP + grip.
            if (this.locked && this.tension <= GRIP + this.grip) {
                this.locked = false;
            }
        }
        // 突進耗體力；轉側中只在有拉勁時才耗
        final boolean pulled = this.side() != 0 && this.pullNow > 0;
        // A run spends RUN_COST / runLength per tick, about 0.0036 at power 2; during a side turn
        // only while the player pulls forward.
        if (this.running && (this.side == 0 || pulled)) {
            spend(RUN_COST / runLength());
        }
        if (this.side() != 0) {
            this.sideTicks++;
            final float drag  = SIDE_PULL + SIDE_PULL_PER_POWER * this.power;
            // Forward pulls are capped at SIDE_STEP; backward pulls are capped and halved, so
            // giving way undoes progress at half speed.
            final float pull  = this.pullNow > 0
                ? Math.min(this.pullNow, SIDE_STEP)
                : -Math.min(-this.pullNow, SIDE_STEP) * SIDE_GIVE;
            final float before = this.sideProgress;
            this.sideProgress = Mth.clamp(this.sideProgress + pull / drag, 0f, 1f);
            if (this.sideProgress > before) {
                // 只按實際前進的進度耗體力
                spend(SIDE_TURN_COST * (this.sideProgress - before));
            }
            // Finishing the turn ends the run at once and starts a rest.
            if (this.sideProgress >= 1f) {
                this.turnedNow = true;
                rest(random);
            }
        }
        // Cleared so pull must be called before every tick; a tick without it counts as zero
        // force.
        this.pullNow = 0f;
        // 鎖死中捲線，力條上漲；否則回落
        if (this.power > 0 && this.locked && reeling) {
            this.tear += this.tearScale / Math.max(FORCE_TICKS - FORCE_PER_POWER * this.power, 12);
        } else {
            this.tear = Math.max(0f, this.tear - FORCE_HEAL);
        }
        // Slack accumulates only while neither reeling nor running, and any reeling resets it.
        if (reeling) this.slackTicks = 0;
        else if (!this.running) this.slackTicks++;
        // A tired or held fish cannot escape: tear is capped just under 0.36 and escape is
        // cleared, even a throw set earlier in this tick.
        if (!tired() && !this.held) {
            if (this.tear >= 1f && this.escape == null) this.escape = Escape.TORN;
        } else {
            this.tear   = Math.min(this.tear, 0.35999998f);
            this.escape = null;
        }
    }

    /**
     * 懈線甩落的機率，隨懈線時間爬升。
     */
    private float slackThrow() {
        // With 90 scaled slack ticks the chance is 0.3 + 30/120 = 0.55.
        return Math.min(SLACK_THROW_MAX,
            SLACK_THROW + (this.slackTicks * this.slackScale - SLACK_GRACE) / SLACK_THROW_RISE);
    }

    @Nullable
    public Escape escape() { return this.escape; }

    /** 力條進度。 */
    public float tear() { return this.tear; }

    /** 累計懈線的tick。 */
    public int slackTicks() { return this.slackTicks; }

    // ── 內部計算 ─────────────────────────────────────────────────────

    /** 體力池容量（tick）：強魚耐久，strength 高的竿耗得快。 */
    private float staminaTicks() { return STAMINA_TICKS[Math.min(this.power, STAMINA_TICKS.length - 1)] * this.staminaScale / (1f + 0.15f * Math.max(0, this.strength - 2)); }
    /**
     * Run length in ticks, e.g. 32 at power 4.
     */
    private float runLength()    { return 12 + 5 * this.power; }

    private void spend(final float amount) {
        this.stamina = Math.max(0f, this.stamina - amount);
    }

    /**
     * 捲線時每tick張力的上升量。
     */
    float strain() {
        // The ticks to fill tension are PULL_TICKS[power] × drag × the strength factor, stretched
        // up to 1.6× as stamina empties and cut to a third during a run; the per-tick rise is
        // their reciprocal, e.g. power 2, drag 1, strength 2 at full stamina gives 1/55 resting
        // and 1/18.3 running.
        if (this.power <= 0)     return 0f;
        float per = PULL_TICKS[Math.min(this.power, PULL_TICKS.length - 1)] * this.drag
            * (1f + 0.2f * Math.max(0, this.strength - 2));
        // 體力越低，張力爬得越慢
        per *= 1f + 0.6f * (1f - this.stamina);
        if (this.running) per /= RUN_STRAIN;
        return 1f / per;
    }

    /**
     * 捲線拉近魚的效率（0.45~1）。
     */
    public double gain() {
        if (this.power <= 0) return 0.8d;
        // Strength 2 against power 6 gives 4/8 = 0.5.
        return Mth.clamp((this.strength + 2d) / (this.power + 2d), 0.45d, 1d);
    }

    /**
     * 魚的抵抗，隨 power 與體力增加。
     */
    public double resist() {
        if (this.power <= 0) return 0d;
        // Power 3, strength 3 at full stamina: gain 1, so resistance is 0.38 × 1 × 1 = 0.38.
        return (0.2d + 0.06d * this.power) * (0.5d + 0.5d * this.stamina) * gain();
    }

    // ── 轉側 ─────────────────────────────────────────────────────────

    /**
     * 進入歇口，清掉轉側。
     */
    private void rest(final RandomSource random) {
        this.running = false;
        this.side = 0;
        this.sideProgress = 0f;
        // Pole rests last 15 to 30 ticks, others 25 to 50.
        this.phaseTicks = this.pole ? 15 + random.nextInt(16) : 25 + random.nextInt(26);
    }

    /**
     * 開始轉側，並保證突進持續夠久。
     */
    private void beginSide(final int dir) {
        this.side          = dir;
        this.sideTicks     = 0;
        this.sideProgress  = 0f;
        this.sideBegan     = true;
        // Extends the run to at least 40 + 4 × power ticks, 60 at power 5, so the turn is not cut
        // short.
        this.phaseTicks    = Math.max(this.phaseTicks, SIDE_LEAST + SIDE_LEAST_PER_POWER * this.power);
    }

    /**
     * 這tick對轉側的拉勁（正值推進，負值倒退）。
     */
    public void pull(final float amount) {
        // Only the last call before a tick counts.
        this.pullNow = amount;
    }

    /** 此刻的轉側方向（0＝無），只在突進中有效。 */
    public int side() {
        return this.running ? this.side : 0;
    }

    /** 轉側進度（0~1）。 */
    public float sideProgress() {
        return this.side() != 0 ? this.sideProgress : 0f;
    }

    /**
     * 這次轉側已持續的tick。
     */
    public int sideTicks() {
        return this.side() != 0 ? this.sideTicks : 0;
    }

    public boolean sideBegan() { return this.sideBegan; }

    /** 這tick轉側剛完成。 */
    public boolean turnedNow() { return this.turnedNow; }

    /** 立即開始一段往指定方向的轉側突進。 */
    public void sideRunNow(final int dir, final RandomSource random) {
        // Stamina is raised to at least 0.5 so the forced run keeps a usable length and speed; the
        // run lasts at least 200 ticks.
        this.stamina = Math.max(this.stamina, 0.5f);
        startRun(random);
        this.phaseTicks = Math.max(this.phaseTicks, 200);
        beginSide(dir);
    }

    // ── 突進 ─────────────────────────────────────────────────────────

    /**
     * 開始一段突進，長度隨體力縮短。
     */
    private void startRun(final RandomSource random) {
        this.running = true;
        this.side = 0;
        this.sideProgress = 0f;
        // Length is runLength × 0.75..1.25 × (0.5 + 0.5 × stamina); power 4 with the lowest roll
        // at stamina 0.5 gives 24 ticks, or 15 on a pole.
        final float ticks = runLength() * (0.75f + random.nextFloat() * 0.5f) * (0.5f + 0.5f * this.stamina);
        this.phaseTicks = Mth.ceil(this.pole ? ticks * 0.6f : ticks);
    }

    /**
     * 讓當前突進在下一tick結束。
     */
    public void endRun() {
        if (this.running) {
            // The next tick's decrement drops the counter to zero or below and turns the run into
            // a rest.
            this.phaseTicks = 0;
            this.side = 0;
        }
    }

    /** 突進的游速。 */
    public double runSpeed() {
        // Power 2 at full stamina swims 0.1 per tick, 0.06 on a pole.
        final double base = (0.05d + 0.025d * this.power) * (0.6d + 0.4d * this.stamina);
        return this.pole ? base * 0.6 : base;
    }

    // ── 查詢 ─────────────────────────────────────────────────────────

    public boolean running() { return this.running; }

    /** 鎖死中仍在捲線。 */
    public boolean slipping() { return this.locked && this.reeling; }

    public boolean locked() { return this.locked; }

    /** 體力歸零。 */
    public boolean tired() { return this.stamina <= 0f; }

    public float stamina() { return this.stamina; }

    public boolean shaking() { return this.shakeTicks > 0; }

    public boolean shookNow() { return this.shookNow; }

    public float tension() { return this.tension; }

    public int power() { return this.power; }

    public int strength() { return this.strength; }

    // ── 指令 ─────────────────────────────────────────────────────────

    public void restNow() {
        this.running = false;
        this.side = 0;
        // Leaves sideProgress as it is; the rest lasts 200 ticks before the next run roll.
        this.phaseTicks = 200;
    }

    public void runNow(final RandomSource random) {
        this.stamina = Math.max(this.stamina, 0.5f);
        startRun(random);
        // Same as sideRunNow without a side turn.
        this.phaseTicks = Math.max(this.phaseTicks, 200);
    }
}
