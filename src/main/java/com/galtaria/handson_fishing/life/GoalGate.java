package com.galtaria.handson_fishing.life;

import java.util.function.BooleanSupplier;

import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.animal.fish.WaterAnimal;

/**
 * Gates a fish's goal selector on {@link Attention#thinks}.
 */
public final class GoalGate {
	/** A goal selector that can be gated; the supplier is {@link Attention#thinks}. */
	public interface Gated {
		/**
		 * The supplier reads Attention.thinks for this one fish whenever it is called.
		 */
		void handson_fishing$gate(BooleanSupplier thinks);
	}

	private GoalGate() {}

	/** Gate this fish's goal selector. A selector that is not {@link Gated} stays ungated. */
	static void put(WaterAnimal fish) {
		if (fish.goalSelector instanceof Gated gated)
			gated.handson_fishing$gate(() -> Attention.thinks(fish));
	}
}
