// Stand-in for net.neoforged.neoforge.gametest.GameTestHooks: whether game tests are switched on.
package net.neoforged.neoforge.gametest;

public final class GameTestHooks {
    private GameTestHooks() {
    }

    public static boolean isGametestEnabled() {
        return Boolean.getBoolean("neoforge.enableGameTest");
    }
}
