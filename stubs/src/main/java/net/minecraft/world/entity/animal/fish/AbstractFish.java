// Stand-in for net.minecraft.world.entity.animal.fish.AbstractFish: only the members this mod calls.
package net.minecraft.world.entity.animal.fish;

import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractFish extends WaterAnimal {
    private boolean fromBucket;

    protected AbstractFish(EntityType<? extends AbstractFish> type, Level level) {
        super(type, level);
        moveControl = new FishMoveControl(this);
    }

    public boolean fromBucket() {
        return fromBucket;
    }

    public void setFromBucket(boolean fromBucket) {
        this.fromBucket = fromBucket;
    }

    // A fish shies from players and otherwise swims about.
    @Override
    protected void registerGoals() {
        // Minecraft's fish also panic at priority 0 and swim with a fish-specific goal.
        goalSelector.addGoal(2, new AvoidEntityGoal<>(this, Player.class, 8.0F, 1.6, 1.4, EntitySelector.NO_SPECTATORS::test));
        goalSelector.addGoal(4, new RandomSwimmingGoal(this, 1.0, 40));
    }

    // The fish's own move control: the plain one, only while it is in water.
    static class FishMoveControl extends MoveControl {
        private final AbstractFish fish;

        FishMoveControl(AbstractFish fish) {
            super(fish);
            this.fish = fish;
        }

        @Override
        public void tick() {
            // Minecraft's version also lifts the fish slightly and steers it up and down.
            if (fish.isInWater()) {
                super.tick();
            } else {
                fish.setSpeed(0.0F);
            }
        }
    }
}
