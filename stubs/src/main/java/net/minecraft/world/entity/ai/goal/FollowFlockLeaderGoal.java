// Stand-in for net.minecraft.world.entity.ai.goal.FollowFlockLeaderGoal: a schooling fish joins and follows a leader.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.animal.fish.AbstractSchoolingFish;

public class FollowFlockLeaderGoal extends Goal {
    private static final double LOOK = 8.0;
    private static final double LOSE = 11.0;

    private final AbstractSchoolingFish fish;
    private int repath;

    public FollowFlockLeaderGoal(AbstractSchoolingFish fish) {
        this.fish = fish;
    }

    @Override
    public boolean canUse() {
        if (fish.hasFollowers()) return false;
        // Searches every time with no school size cap; Minecraft's goal waits between searches and
        // skips full schools.
        if (!fish.isFollower()) {
            for (AbstractSchoolingFish other : fish.level().getEntitiesOfClass(fish.getClass(),
                    fish.getBoundingBox().inflate(LOOK), one -> one != fish && !one.isFollower())) {
                fish.startFollowing(other);
                break;
            }
        }
        return fish.isFollower();
    }

    @Override
    public boolean canContinueToUse() {
        return fish.isFollower() && fish.inRangeOfLeader(LOSE);
    }

    @Override
    public void start() {
        repath = 0;
    }

    @Override
    public void stop() {
        fish.stopFollowing();
    }

    @Override
    public void tick() {
        if (--repath > 0) return;
        repath = 10;
        fish.pathToLeader();
    }
}
