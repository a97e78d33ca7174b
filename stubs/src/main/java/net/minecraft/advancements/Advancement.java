// Stand-in for net.minecraft.advancements.Advancement: only what this mod reads (its rewards).
package net.minecraft.advancements;

public record Advancement(AdvancementRewards rewards) {
}
