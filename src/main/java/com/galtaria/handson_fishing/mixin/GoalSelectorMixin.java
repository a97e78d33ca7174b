package com.galtaria.handson_fishing.mixin;

import com.galtaria.handson_fishing.life.GoalGate;

import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.WrappedGoal;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Honours an optional gate on the goal selector. While the gate reads false,
 * the full tick is skipped: running goals that no longer want to continue are
 * stopped, the rest keep ticking, and no new goals are started.
 */
@Mixin(GoalSelector.class)
public abstract class GoalSelectorMixin implements GoalGate.Gated {

    @Shadow
    @Final
    private Set<WrappedGoal> availableGoals;

    @Shadow
    public abstract void tickRunningGoals(boolean hasNewGoals);

    @Unique private BooleanSupplier handson_fishing$gate;

    @Override
    public void handson_fishing$gate(BooleanSupplier gate) {
        this.handson_fishing$gate = gate;
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void handson_fishing$thinkLess(CallbackInfo ci) {
        BooleanSupplier gate = this.handson_fishing$gate;
        // With no gate set, or with the gate reading true, the vanilla tick runs untouched.
        if (gate == null || gate.getAsBoolean()) {
            return;
        }
        // Goals whose condition has lapsed are stopped before the running goals tick, so none of
        // them ticks once more after it should have ended.
        for (WrappedGoal goal : this.availableGoals) {
            if (goal.isRunning() && !goal.canContinueToUse()) {
                goal.stop();
            }
        }
        // false tells the selector that no goals were started this tick.
        tickRunningGoals(false);
        // Cancelling skips the vanilla tick body, which is where new goals would be started.
        ci.cancel();
    }
}
