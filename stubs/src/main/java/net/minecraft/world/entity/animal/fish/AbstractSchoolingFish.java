// Stand-in for net.minecraft.world.entity.animal.fish.AbstractSchoolingFish: only the members this mod calls.
package net.minecraft.world.entity.animal.fish;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.FollowFlockLeaderGoal;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractSchoolingFish extends AbstractFish {
    @Nullable
    private AbstractSchoolingFish leader;
    private int followers;

    protected AbstractSchoolingFish(EntityType<? extends AbstractSchoolingFish> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        goalSelector.addGoal(5, new FollowFlockLeaderGoal(this));
    }

    public boolean isFollower() {
        return leader != null && leader.isAlive();
    }

    public boolean hasFollowers() {
        return followers > 0;
    }

    /**
     * Leaves any earlier leader first; the game's version only sets the new leader and raises its
     * school size.
     */
    public void startFollowing(AbstractSchoolingFish leader) {
        stopFollowing();
        this.leader = leader;
        leader.followers++;
    }

    public void stopFollowing() {
        if (leader != null) leader.followers--;
        leader = null;
    }

    public boolean inRangeOfLeader(double range) {
        return leader != null && distanceToSqr(leader) <= range * range;
    }

    public void pathToLeader() {
        if (leader != null) getNavigation().moveTo(leader.getX(), leader.getY(), leader.getZ(), 1.0);
    }
}
