// Stand-in for Aquaculture's FollowTypeSchoolLeaderGoal: only the members this mod calls.
package com.teammetallurgy.aquaculture.entity.ai.goal;

import net.minecraft.world.entity.ai.goal.Goal;

// Aquaculture's fish goal of following a school leader of their own kind.
public abstract class FollowTypeSchoolLeaderGoal extends Goal {
}
