// Stand-in for Minecraft's GameTestInfo: one running game test, its place, tick count, scheduled checks and outcome.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.TestInstanceBlockEntity;
import net.minecraft.world.phys.AABB;
import org.jetbrains.annotations.Nullable;

public class GameTestInfo {
    private final GameTestInstance test;
    private final ServerLevel level;
    private final BlockPos origin;
    private final AABB bounds;
    private final TestInstanceBlockEntity testInstanceBlockEntity;
    private final List<Scheduled> scheduled = new ArrayList<>();
    private final List<Runnable> everyTick = new ArrayList<>();
    private final List<Runnable> successChecks = new ArrayList<>();
    private long tick;
    private boolean done;
    @Nullable
    private Throwable error;
    @Nullable
    private GameTestAssertException lastCheckFailure;

    private record Scheduled(long at, Runnable action) {
    }

    public GameTestInfo(GameTestInstance test, ServerLevel level, BlockPos origin, AABB bounds) {
        this.test = test;
        this.level = level;
        this.origin = origin;
        this.bounds = bounds;
        this.testInstanceBlockEntity = new TestInstanceBlockEntity(origin);
    }

    public GameTestInstance getTest() {
        return test;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos getOrigin() {
        return origin;
    }

    public AABB getStructureBounds() {
        return bounds;
    }

    public TestInstanceBlockEntity getTestInstanceBlockEntity() {
        return testInstanceBlockEntity;
    }

    public long getTick() {
        return tick;
    }

    public int maxTicks() {
        return test.info().maxTicks();
    }

    // Runs the test's body; what it schedules then runs on the following ticks.
    public void startExecution() {
        // The body runs at once, with no wait for the test data's setup ticks, which Minecraft
        // counts down before a test starts.
        try {
            test.run(new GameTestHelper(this));
        } catch (RuntimeException | AssertionError failure) {
            fail(failure);
        }
    }

    void schedule(long at, Runnable action) {
        scheduled.add(new Scheduled(at, action));
    }

    void onEachTick(Runnable action) {
        everyTick.add(action);
    }

    void succeedWhen(Runnable check) {
        successChecks.add(check);
    }

    // One game tick of the test, after the level's own tick: due actions, then each-tick actions, then the success checks.
    public void tick() {
        if (done) return;
        tick++;
        try {
            List<Scheduled> due = new ArrayList<>();
            for (Scheduled entry : scheduled) {
                if (entry.at() <= tick) due.add(entry);
            }
            scheduled.removeAll(due);
            for (Scheduled entry : due) {
                if (!done) entry.action().run();
            }
            for (Runnable action : List.copyOf(everyTick)) {
                if (!done) action.run();
            }
            for (Runnable check : List.copyOf(successChecks)) {
                if (done) break;
                try {
                    check.run();
                    succeed();
                } catch (GameTestAssertException notYet) {
                    lastCheckFailure = notYet;
                }
            }
        } catch (RuntimeException | AssertionError failure) {
            fail(failure);
        }
        if (!done && tick >= maxTicks()) {
            fail(lastCheckFailure != null ? lastCheckFailure : new GameTestAssertException("Timed out after " + maxTicks() + " ticks"));
        }
    }

    public void succeed() {
        done = true;
    }

    public void fail(Throwable failure) {
        if (done) return;
        done = true;
        error = failure;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isPassed() {
        return done && error == null;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }
}
