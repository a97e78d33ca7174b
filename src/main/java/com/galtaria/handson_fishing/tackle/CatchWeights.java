package com.galtaria.handson_fishing.tackle;

import com.galtaria.handson_fishing.Config;
import com.galtaria.handson_fishing.angler.AnglerNetwork;
import com.galtaria.handson_fishing.angler.AnglerProgress;
import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.angler.LevelGates;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// Stamps a landed catch with its weight, logs it in the angler's progress and tells the angler what it earned.
public final class CatchWeights {
	private static final String MESSAGE = "message.handson_fishing.";
	// below this freshness a catch is reported as paying less
	private static final double TIRED = 0.5;

	private CatchWeights() {}

	/** A weighed catch: its weight, the share it is rated at, whether it is a giant, the power it fought at, and
	 * whether it was caught {@code again}. */
	public record Weighed(double weight, double share, boolean giant, int power, boolean again) {
		public int stars() { return Catches.stars(share, giant); }
	}

	/** Stamps a just-landed catch with its weight and logs it, telling the angler what it earned. */
	public static void landed(Player player, ItemStack fish, Weighed weighed) {
		// Stamping follows the config, but logging below happens either way.
		if (Config.trophyWeights())
			Catches.write(fish, weighed.weight(), weighed.share(), weighed.giant());
		// On the client the catch is only stamped; progress, messages and sync happen on the
		// server.
		if (!(player instanceof ServerPlayer p)) return;
		// Locale.ROOT keeps the decimal point fixed whatever the server locale.
		String size = String.format(java.util.Locale.ROOT, "%.1f", weighed.weight());
		var progress = AnglerProgress.of(p);
		long now = p.level().getGameTime();
		// only a giant's length is logged
		double length = weighed.giant() ? CatchRoll.length(fish.getItem(), weighed.weight()) : 0;
		// A repeat catch returns before the level, gate and hint handling below.
		if (weighed.again()) {
			// caught again: marked and logged, with no fanfare
			Catches.markAgain(fish);
			progress.add(fish.getItem(), weighed.weight(), weighed.stars(), weighed.power(), length, false, now);
			p.sendOverlayMessage(Component.translatable(MESSAGE + "again", fish.getHoverName(), size));
			AnglerNetwork.sync(p);
			return;
		}
		// Taken before the add so that gate can tell whether this very catch crossed the next
		// level's xp.
		int before = progress.xp();
		var landed = progress.add(fish.getItem(), weighed.weight(), weighed.stars(), weighed.power(), length, true, now);
		// The giant fanfare can come alongside a level-up message. The plain xp line below is
		// skipped for giants.
		if (weighed.giant()) {
			p.sendSystemMessage(Component.translatable(MESSAGE + "giant", fish.getHoverName(), size)
				.withStyle(ChatFormatting.GOLD));
			p.level().playSound(null, p.getX(), p.getY(), p.getZ(),
				SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 0.6f, 1f);
		}
		// a level up, else a new kind, else a new best, else the xp earned
		if (landed.levelAfter() > landed.levelBefore()) {
			int level = landed.levelAfter();
			p.sendSystemMessage(Component.translatable(MESSAGE + "level_up", level,
				Component.translatable("rank.handson_fishing." + level))
				.withStyle(ChatFormatting.AQUA));
			// Only the first thing the rise opened is named.
			var opens = opens(landed.levelBefore(), level);
			if (opens != null) p.sendSystemMessage(opens.copy().withStyle(ChatFormatting.GRAY));
			p.level().playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS,
				0.5f, 1.2f);
		} else if (landed.newKind()) {
			p.sendOverlayMessage(Component.translatable(MESSAGE + "new_kind", fish.getHoverName(), size));
			chime(p, 1.2f);
			p.level().playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.BOOK_PAGE_TURN,
				SoundSource.PLAYERS, 0.7f, 1f);
		} else if (landed.newBest()) {
			p.sendOverlayMessage(Component.translatable(MESSAGE + "record", fish.getHoverName(), size)
				.withStyle(ChatFormatting.YELLOW));
			chime(p, 1.2f);
			chime(p, 1.8f);
		} else if (!weighed.giant())
			p.sendOverlayMessage(landed.freshness() < TIRED
				? Component.translatable(MESSAGE + "xp_tired", landed.xp(), fish.getHoverName())
				: Component.translatable(MESSAGE + "xp", landed.xp()));

		gate(p, progress, landed, before);
		// a hint about filleting, once a fish that can be cut is landed
		if (com.galtaria.handson_fishing.angler.Fillets.cut(fish.getItem()))
			com.galtaria.handson_fishing.angler.Hints.tell(p, "landed", com.galtaria.handson_fishing.angler.Hints.AFTER_CATCH);
		AnglerNetwork.sync(p);
	}

	// When this catch brought the xp for the next level, names the first thing still missing to reach it.
	private static void gate(ServerPlayer player, AnglerProgress progress, AnglerProgress.Landed landed, int before) {
		int next = landed.levelAfter() + 1;
		// Speaks only when this catch crossed the next level's xp and the level still did not rise
		// to it, so a gate is holding it back. Past MAX_LEVEL there is nothing to name.
		if (next > AnglerProgress.MAX_LEVEL || before >= AnglerProgress.xpFor(next) || progress.xp() < AnglerProgress.xpFor(next)) return;
		var missing = LevelGates.missing(progress, next);
		// Only the first missing requirement is named.
		if (!missing.isEmpty())
			player.sendSystemMessage(Component.translatable(MESSAGE + "gate", next, LevelGates.text(missing.get(0)))
				.withStyle(ChatFormatting.GRAY));
	}

	private static void chime(ServerPlayer player, float pitch) {
		player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
			SoundEvents.NOTE_BLOCK_CHIME.value(), SoundSource.PLAYERS, 0.35f, pitch);
	}

	// What a rise in level opened: bigger kinds, giants at level 7, or bigger sizes. Null when it opened nothing.
	private static Component opens(int before, int reached) {
		// Checked in order, so new kinds outrank giants and giants outrank bigger sizes. Level 5
		// and up reads as the biggest kinds.
		if (AnglerProgress.kindLimit(reached) > AnglerProgress.kindLimit(before))
			return Component.translatable(MESSAGE + (reached >= AnglerProgress.BIGGEST_KINDS_LEVEL ? "opens.biggest_kinds" : "opens.big_kinds"));
		if (before < AnglerProgress.GIANT_LEVEL && reached >= AnglerProgress.GIANT_LEVEL)
			return Component.translatable(MESSAGE + "opens.giants");
		if (AnglerProgress.sizeShare(reached) > AnglerProgress.sizeShare(before))
			return Component.translatable(MESSAGE + "opens.bigger");
		return null;
	}
}
