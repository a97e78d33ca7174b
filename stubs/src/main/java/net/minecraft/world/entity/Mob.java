// Stand-in for net.minecraft.world.entity.Mob: only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public MoveControl moveControl;
    protected PathNavigation navigation;
    private boolean noAi;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        moveControl = new MoveControl(this);
        navigation = new PathNavigation(this);
        registerGoals();
    }

    protected void registerGoals() {
    }

    // The mob's thinking: its goals pick what to do, the navigation steers, the move control sets the speed.
    @Override
    public void aiStep() {
        if (!noAi) {
            goalSelector.tick();
            navigation.tick();
            moveControl.tick();
        }
        super.aiStep();
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    /**
     * Not saved here, unlike Minecraft.
     */
    public void setPersistenceRequired() {
        persistenceRequired = true;
    }
}
