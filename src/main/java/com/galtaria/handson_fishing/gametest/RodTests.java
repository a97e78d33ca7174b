/*
 * Game tests of how RodParts reads a rod's look: for an Aquaculture rod, from the tackle stored in
 * its rod inventory data component, and for vanilla's rod, as the plain wooden parts. Each test
 * builds a stack and writes tackle into it through AquaSlots. It then reads RodParts or casts the
 * rod, and calls helper.fail through check for each unmet condition. Only when every check passes
 * does it reach helper.succeed.
 */
package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.look.DyeRamps;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.rod.Dyes;
import com.galtaria.handson_fishing.rod.RodParts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/// Parts read off the rod the way the player built it, Aquaculture's or the mod's.
final class RodTests {
	private RodTests() {}

	// The look of an Aquaculture rod is read from the tackle in its rod inventory.
	static void partsFromAquaculture(GameTestHelper helper) {
		// withSlots puts an empty rod inventory on the stack before anything is read or written.
		ItemStack rod = withSlots(new ItemStack(item("aquaculture", "iron_fishing_rod")));

		// A bare rod shows no tackle and wears Aquaculture's default colours.
		RodParts bare = RodParts.of(rod);
		check(helper, bare != null && bare.material() == RodMaterial.IRON
				&& bare.hook() == null && bare.bait() == null, "a bare iron rod has nothing on it: " + bare);
		// With empty line and bobber slots, RodParts reports 0 for the line and 13838890 for the
		// bobber; the same bobber number is checked again once the bobber slot is emptied.
		check(helper, bare.lineColor() == 0
				&& bare.bobberColor() == 13838890,
				"a bare rod wears Aquaculture's own colours");

		// AquaSlots wraps this very stack, so each write replaces the component on rod and every
		// later RodParts.of(rod) sees it.
		AquaSlots tackle = new AquaSlots(rod);
		// As used here, slot 0 holds the hook, 1 the bait, 2 the line and 3 the bobber.
		tackle.setStackInSlot(0, new ItemStack(item("aquaculture", "gold_hook")));
		tackle.setStackInSlot(1, new ItemStack(item("aquaculture", "worm")));
		tackle.setStackInSlot(2, dyed(item("aquaculture", "fishing_line"), DyeColor.LIME));
		tackle.setStackInSlot(3, dyed(item("aquaculture", "bobber"), DyeColor.BLUE));

		RodParts parts = RodParts.of(rod);
		// The hook reads back as a name string, "gold" from gold_hook, while the bait is compared
		// as the Item itself.
		check(helper, parts != null && "gold".equals(parts.hook())
				&& parts.bait() == item("aquaculture", "worm"),
				"the hook and bait put in through Aquaculture's handler: " + parts);
		check(helper, parts.lineColor() == DyeRamps.dyeColor(DyeColor.LIME),
				String.format("a lime line: %06X", parts.lineColor()));
		check(helper, parts.bobberColor() == DyeRamps.dyeColor(DyeColor.BLUE),
				String.format("a blue bobber: %06X", parts.bobberColor()));
		// Tint index 1 takes the line ramp's base tone and index 3 the bobber ramp's light tone.
		check(helper, parts.tint(1) == DyeRamps.of(DyeRamps.dyeColor(DyeColor.LIME)).base()
				&& parts.tint(3) == DyeRamps.of(DyeRamps.dyeColor(DyeColor.BLUE)).light(),
				"the tints take the ramps' tones");

		// A copy of the stack carries the same parts.
		RodParts copied = RodParts.of(rod.copy());
		// Parts read from a copy must equal those read from the original stack.
		check(helper, parts.equals(copied), "a copy of the stack carries the same parts: " + copied);

		// A change of the tackle shows at once.
		tackle.setStackInSlot(3, ItemStack.EMPTY);
		tackle.setStackInSlot(0, new ItemStack(item("aquaculture", "nether_star_hook")));
		RodParts changed = RodParts.of(rod);
		check(helper, changed != null && "nether_star".equals(changed.hook())
				&& changed.bobberColor() == 13838890,
				"a change of the tackle shows at once: " + changed);

		// Vanilla's rod reads as the plain rod.
		RodParts vanilla = RodParts.of(new ItemStack(Items.FISHING_ROD));
		check(helper, vanilla != null && vanilla.material() == RodMaterial.WOODEN
				&& vanilla.equals(RodParts.plain(RodMaterial.WOODEN)), "vanilla's rod has the plain parts");
		// A non-rod item yields null rather than plain parts.
		check(helper, RodParts.of(new ItemStack(Items.STICK)) == null, "a stick is no rod");

		helper.succeed();
	}

	// Aquaculture's rods cast their own hook entity, which carries the rod's hook and bobber.
	static void aquacultureRodsKeepTheirBobber(GameTestHelper helper) {
		ItemStack rod = withSlots(new ItemStack(item("aquaculture", "diamond_fishing_rod")));
		AquaSlots tackle = new AquaSlots(rod);
		tackle.setStackInSlot(0, new ItemStack(item("aquaculture", "iron_hook")));
		tackle.setStackInSlot(3, dyed(item("aquaculture", "bobber"), DyeColor.PINK));

		// A creative mock player at relative (1.5, 2, 1.5) holds the rod, and use casts it, which
		// is expected to set player.fishing.
		Player player = helper.makeMockPlayer(GameType.CREATIVE);
		player.snapTo(helper.absoluteVec(new Vec3(1.5, 2.0, 1.5)));
		player.setItemInHand(InteractionHand.MAIN_HAND, rod);
		rod.use(helper.getLevel(), player, InteractionHand.MAIN_HAND);

		// The cast bobber is discarded once checked.
		if (player.fishing instanceof com.teammetallurgy.aquaculture.entity.AquaFishingHookEntity bobber) {
			try {
				check(helper, bobber.getType() == com.teammetallurgy.aquaculture.init.AquaEntities.BOBBER.get(),
						"the cast bobber is Aquaculture's own: " + bobber.getType());
				// The mod's own tackle must not be cast alongside Aquaculture's hook.
				check(helper, !com.galtaria.handson_fishing.tackle.AnglerLink.fishing(player), "no tackle of the mod's is out");
				check(helper, bobber.hasHook() && "iron".equals(bobber.getHook().getName()),
						"it carries the rod's hook");
				check(helper, com.galtaria.handson_fishing.rod.RodParts.color(bobber.getBobber(), 0)
						== DyeRamps.dyeColor(DyeColor.PINK), "it carries the rod's bobber");
			} finally {
				// Sits in finally so the cast hook leaves the level even when a check fails.
				bobber.discard();
			}
			helper.succeed();
		} else {
			helper.fail("The rod cast nothing: " + player.fishing);
		}
	}

	/// Writes stacks into the slots of Aquaculture's rod inventory component.
	private record AquaSlots(ItemStack rod) {
		/**
		 * Reads the current contents, or EMPTY if the component is absent, and pads the list to
		 * four slots so any slot from 0 to 3 can be set. It stores a copy of the stack and writes
		 * a new contents object back onto the rod. A slot of 4 or more makes List.set throw.
		 */
		void setStackInSlot(int slot, ItemStack stack) {
			var type = com.teammetallurgy.aquaculture.init.AquaDataComponents.ROD_INVENTORY.get();
			ItemContainerContents contents = rod.getOrDefault(type, ItemContainerContents.EMPTY);
			List<ItemStack> slots = new ArrayList<>(contents.itemCopies().toList());
			while (slots.size() < 4) {
				slots.add(ItemStack.EMPTY);
			}
			slots.set(slot, stack.copy());
			rod.set(type, ItemContainerContents.fromItems(slots));
		}
	}

	private static ItemStack withSlots(ItemStack rod) {
		// Returns the same stack, so the call can wrap a new ItemStack.
		rod.set(com.teammetallurgy.aquaculture.init.AquaDataComponents.ROD_INVENTORY.get(),
				ItemContainerContents.EMPTY);
		return rod;
	}

	private static ItemStack dyed(net.minecraft.world.item.Item item, DyeColor color) {
		// Dyes the item with the single given colour.
		return Dyes.dye(new ItemStack(item), List.of(color));
	}

	private static net.minecraft.world.item.Item item(String namespace, String path) {
		return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath(namespace, path));
	}

	private static void check(GameTestHelper helper, boolean condition, String message) {
		if (!condition) helper.fail(message);
	}
}
