// Stand-in for NeoForge's AdvancementEvent: a player's advancement changes; AdvancementProgressEvent on each criterion grant or revoke.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.world.entity.player.Player;

public abstract class AdvancementEvent extends PlayerEvent {
    private final AdvancementHolder advancement;

    protected AdvancementEvent(Player player, AdvancementHolder advancement) {
        super(player);
        this.advancement = advancement;
    }

    public AdvancementHolder getAdvancement() {
        return advancement;
    }

    public static class AdvancementProgressEvent extends AdvancementEvent {
        private final AdvancementProgress advancementProgress;
        private final ProgressType progressType;

        /**
         * Unlike NeoForge's event, which also carries the criterion granted or revoked, this stub
         * keeps no criterion name.
         */
        public AdvancementProgressEvent(Player player, AdvancementHolder advancement,
                AdvancementProgress advancementProgress, ProgressType progressType) {
            super(player, advancement);
            this.advancementProgress = advancementProgress;
            this.progressType = progressType;
        }

        public AdvancementProgress getAdvancementProgress() {
            return advancementProgress;
        }

        public ProgressType getProgressType() {
            return progressType;
        }

        public enum ProgressType {
            GRANT,
            REVOKE
        }
    }
}
