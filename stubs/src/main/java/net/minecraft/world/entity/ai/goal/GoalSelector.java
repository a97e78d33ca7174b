// Stand-in for net.minecraft.world.entity.ai.goal.GoalSelector: runs a mob's goals by priority, one per flag.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void removeGoal(Goal goal) {
        for (WrappedGoal wrapped : List.copyOf(availableGoals)) {
            if (wrapped.getGoal() != goal) continue;
            if (wrapped.isRunning()) {
                wrapped.stop();
                lockedFlags.values().removeIf(held -> held == wrapped);
            }
            availableGoals.remove(wrapped);
        }
    }

    public Set<WrappedGoal> getAvailableGoals() {
        return availableGoals;
    }

    // Stops goals that may not go on, starts the ones that may (lowest priority number first), then ticks the running.
    public void tick() {
        // There are no disabled flags here; Minecraft's selector also stops and skips goals whose
        // flags the mob has turned off.
        for (WrappedGoal goal : availableGoals) {
            if (goal.isRunning() && !goal.canContinueToUse()) {
                goal.stop();
            }
        }
        lockedFlags.values().removeIf(held -> !held.isRunning());
        List<WrappedGoal> byPriority = new ArrayList<>(availableGoals);
        byPriority.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal goal : byPriority) {
            if (goal.isRunning() || !flagsFree(goal) || !goal.canUse()) continue;
            for (Goal.Flag flag : goal.getFlags()) {
                WrappedGoal held = lockedFlags.put(flag, goal);
                if (held != null && held != goal) held.stop();
            }
            goal.start();
        }
        tickRunningGoals(true);
    }

    // Ticks the running goals; with tickAll false only those that ask to be updated every tick.
    public void tickRunningGoals(boolean tickAll) {
        for (WrappedGoal goal : availableGoals) {
            if (goal.isRunning() && (tickAll || goal.requiresUpdateEveryTick())) {
                goal.tick();
            }
        }
    }

    private boolean flagsFree(WrappedGoal goal) {
        for (Goal.Flag flag : goal.getFlags()) {
            WrappedGoal held = lockedFlags.get(flag);
            if (held != null && held.isRunning() && !held.canBeReplacedBy(goal)) return false;
        }
        return true;
    }
}
