// Stand-in for Starcatcher's FishingGuideAttachment: only the members this mod calls.
package com.wdiscute.starcatcher.data.attachments;

import com.wdiscute.starcatcher.data.FishCaughtCounter;
import com.wdiscute.starcatcher.registry.SCDataAttachments;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

// A player's fishing guide: the entries caught, and whether the guide was given.
public final class FishingGuideAttachment {
    private FishingGuideAttachment() {}

    // A copy the caller may change; setFishesCaught stores it.
    public static Map<Identifier, FishCaughtCounter> getFishesCaught(Player player) {
        return new HashMap<>(SCDataAttachments.get(player, SCDataAttachments.FISHES_CAUGHT));
    }

    public static void setFishesCaught(Player player, Map<Identifier, FishCaughtCounter> caught) {
        SCDataAttachments.set(player, SCDataAttachments.FISHES_CAUGHT, Map.copyOf(caught));
    }

    public static boolean getFishedRod(Player player) {
        return SCDataAttachments.get(player, SCDataAttachments.FISHED_ROD);
    }

    public static void setFishedRod(Player player, boolean fished) {
        SCDataAttachments.set(player, SCDataAttachments.FISHED_ROD, fished);
    }
}
