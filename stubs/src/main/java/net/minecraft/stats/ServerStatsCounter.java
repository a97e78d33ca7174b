// Stand-in for net.minecraft.stats.ServerStatsCounter: the server's statistic values of one player.
package net.minecraft.stats;

/**
 * Saves nothing and sends nothing to the player, unlike Minecraft's.
 */
public class ServerStatsCounter extends StatsCounter {
}
