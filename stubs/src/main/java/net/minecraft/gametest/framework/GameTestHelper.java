// Stand-in for Minecraft's GameTestHelper: what a game test body uses, with positions relative to the test's origin.
package net.minecraft.gametest.framework;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    public final GameTestInfo testInfo;

    public GameTestHelper(GameTestInfo testInfo) {
        this.testInfo = testInfo;
    }

    public ServerLevel getLevel() {
        return testInfo.getLevel();
    }

    /**
     * The origin is simply added, without turning by the test's rotation, while Minecraft's helper
     * also rotates the offset about the origin. The same holds for absoluteVec and relativeVec.
     */
    public BlockPos absolutePos(BlockPos relative) {
        BlockPos origin = testInfo.getOrigin();
        return new BlockPos(origin.getX() + relative.getX(), origin.getY() + relative.getY(), origin.getZ() + relative.getZ());
    }

    public Vec3 absoluteVec(Vec3 relative) {
        BlockPos origin = testInfo.getOrigin();
        return relative.add(origin.getX(), origin.getY(), origin.getZ());
    }

    public Vec3 relativeVec(Vec3 absolute) {
        BlockPos origin = testInfo.getOrigin();
        return absolute.subtract(origin.getX(), origin.getY(), origin.getZ());
    }

    public AABB getBounds() {
        return testInfo.getStructureBounds();
    }

    public void setBlock(int x, int y, int z, Block block) {
        setBlock(x, y, z, block.defaultBlockState());
    }

    public void setBlock(int x, int y, int z, BlockState state) {
        getLevel().setBlock(absolutePos(new BlockPos(x, y, z)), state, 3);
    }

    public BlockState getBlockState(BlockPos relative) {
        return getLevel().getBlockState(absolutePos(relative));
    }

    // A player of the given game mode in the test's level, joined to no server and not added to the level.
    public Player makeMockPlayer(GameType gameType) {
        return new Player(getLevel(), new GameProfile(UUID.randomUUID(), "test-mock-player")) {
            @Override
            public GameType gameMode() {
                return gameType;
            }
        };
    }

    public void succeed() {
        testInfo.succeed();
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) fail(message);
    }

    // Passes on the first tick the check runs without failing; until then it runs again each tick.
    public void succeedWhen(Runnable check) {
        testInfo.succeedWhen(check);
    }

    public void runAfterDelay(long delay, Runnable action) {
        testInfo.schedule(testInfo.getTick() + delay, action);
    }

    public void runAtTickTime(long tick, Runnable action) {
        testInfo.schedule(tick, action);
    }

    public void onEachTick(Runnable action) {
        testInfo.onEachTick(action);
    }
}
