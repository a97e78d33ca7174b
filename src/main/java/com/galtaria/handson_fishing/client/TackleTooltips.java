package com.galtaria.handson_fishing.client;

import com.mojang.datafixers.util.Either;
import com.galtaria.handson_fishing.client.station.RodBehavior;
import com.galtaria.handson_fishing.client.stats.RodStatsPanel;
import com.galtaria.handson_fishing.client.stats.StatTip;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodItem;
import com.galtaria.handson_fishing.rod.SpoonItem;
import com.galtaria.handson_fishing.rod.Stat;
import com.galtaria.handson_fishing.rod.TackleStats;
import com.galtaria.handson_fishing.rod.TackleTable;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Tooltips for rods and tackle: a rod shows its stats and features, a part shows its
 * features and what it changes on a rod.
 */
public final class TackleTooltips {
	private TackleTooltips() {}

	public static void registerFactories(final RegisterClientTooltipComponentFactoriesEvent event) {
		event.register(StatTip.class, StatTip.Client::new);
	}

	public static void onTooltip(final ItemTooltipEvent event) {
		final ItemStack stack = event.getItemStack();
		final List<Component> lines = event.getToolTip();

		if (stack.getItem() instanceof RodItem) {
			if (!RodData.hasLine(stack)) {
				// A rod without a line gets a hint, pinned just under the name.
				lines.add(Math.min(1, lines.size()), Component.translatable("tooltip.handson_fishing.rod.fit")
						.withStyle(ChatFormatting.YELLOW));
			}
			final TackleStats stats = TackleStats.of(stack);
			// The translation key ends in the holdsUpTo value itself.
			lines.add(Component.translatable("tooltip.handson_fishing.holds." + stats.holdsUpTo())
					.withStyle(ChatFormatting.GRAY));
			features(stats.features(), lines);
			return;
		}

		features(TackleTable.of(stack).features(), lines);
		// A spoon needs a reel to be of use.
		if (stack.getItem() instanceof SpoonItem) {
			// Spoons also get the needs-reel line after their own features.
			features(List.of(TackleTable.NEEDS_REEL), lines);
		}
	}

	/**
	 * Adds the stat bars under the item's name, and tells the stats panel which stack is
	 * hovered while a rod is being built.
	 */
	public static void onGather(final RenderTooltipEvent.GatherComponents event) {
		final ItemStack stack = event.getItemStack();
		if (stack.isEmpty()) {
			return;
		}
		// Reported before the tip check, so a part that changes no stat still reaches the stats
		// panel.
		if (!RodBehavior.building().isEmpty() && !(stack.getItem() instanceof RodItem)) {
			RodStatsPanel.hovered(stack);
		}
		final StatTip tip = tip(stack);
		if (tip == null || tip.entries().isEmpty()) {
			return;
		}
		final List<Either<FormattedText, TooltipComponent>> elements = event.getTooltipElements();
		// Pinned under the name, like the fit line.
		elements.add(Math.min(1, elements.size()), Either.right(tip));
	}

	/**
	 * The bars to draw for a stack. A rod shows every stat that applies to it; a part shows
	 * only the stats it changes, raised ones first and lowered ones after.
	 */
	private static StatTip tip(final ItemStack stack) {
		final List<StatTip.Entry> entries = new ArrayList<>();
		if (stack.getItem() instanceof RodItem) {
			final TackleStats stats = TackleStats.of(stack);
			for (final Stat stat : Stat.values()) {
				final int value = stats.get(stat);
				// Reel-only stats need a reel.
				if (stat.reelOnly() && !stats.hasReel()) {
					continue;
				}
				// Bonus stats show only when they are set.
				if (stat.bonus() && value == 0) {
					continue;
				}
				// Compared against the stat's neutral value: 0 for bonuses, 3 otherwise.
				final int neutral = stat.bonus() ? 0 : Stat.NEUTRAL;
				entries.add(new StatTip.Entry(stat, value, Integer.compare(value, neutral)));
			}
			return new StatTip(entries, true);
		}
		final TackleTable.Part part = TackleTable.of(stack);
		// Two passes put raised stats before lowered ones. Stats a part leaves at zero never show.
		for (final int sign : new int[] {1, -1}) {
			for (final Stat stat : Stat.values()) {
				final int value = part.get(stat);
				if (Integer.signum(value) == sign) {
					entries.add(new StatTip.Entry(stat, value, sign));
				}
			}
		}
		// Null when a part changes nothing. A rod always gets a tip, but onGather drops it if it
		// has no entries.
		return entries.isEmpty() ? null : new StatTip(entries, false);
	}

	private static void features(final List<String> features, final List<Component> lines) {
		for (final String feature : features) {
			// Each feature string is a translation key, shown after a bullet.
			lines.add(Component.literal("• ").append(Component.translatable(feature))
					.withStyle(ChatFormatting.GRAY));
		}
	}
}
