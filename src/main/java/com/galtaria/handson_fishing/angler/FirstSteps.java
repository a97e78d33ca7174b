package com.galtaria.handson_fishing.angler;

import com.galtaria.handson_fishing.compat.Aquaculture;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * A player's first steps in fishing: the first cast and the first fillet are marked in their
 * progress, and the first rod brings a hint about the journal.
 */
public final class FirstSteps {
    private FirstSteps() {}

	/** How long after the first rod the journal is hinted at, in ticks. */
    private static final int JOURNAL_HINT_DELAY = 20;

    public static final String CAST = "cast";
    public static final String FILLET = "fillet";
    public static final Identifier FIRST_ROD = Identifier.fromNamespaceAndPath("handson_fishing", "first_rod");

	/** Marks a cast. */
    public static void cast(Player player) {
        mark(player, CAST);
    }

	/** Marks the crafting of Aquaculture fillets. */
    public static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
		// Aquaculture's fillet item is the reference. If it comes back empty, no craft is marked.
		ItemStack fillet = Aquaculture.fillet(1);
		if (!fillet.isEmpty() && event.getCrafting().is(fillet.getItem())) mark(event.getEntity(), FILLET);
    }

	/** Hints at the journal once the first rod advancement is granted. */
    public static void onAdvancement(AdvancementEvent.AdvancementProgressEvent event) {
        // Only a grant that completes the first rod advancement counts; partial criteria are
        // ignored.
        if (event.getProgressType() != AdvancementEvent.AdvancementProgressEvent.ProgressType.GRANT) return;
		if (!event.getAdvancementProgress().isDone() || !FIRST_ROD.equals(event.getAdvancement().id())) return;
        Hints.tell(event.getEntity(), "journal", JOURNAL_HINT_DELAY);
	}

	/** Records a step on the server and syncs the progress when the step is new. */
	private static void mark(Player player, String step) {
        // Steps are recorded on the server only, and the sync is sent only when first() reports
        // the step as new.
        if (player instanceof ServerPlayer angler && AnglerProgress.of(angler).first(step)) AnglerNetwork.sync(angler);
	}
}
