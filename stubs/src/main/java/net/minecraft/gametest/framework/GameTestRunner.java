// Stand-in for Minecraft's game-test runner: runs the registered tests one after another, each on a fresh empty region
// of air in its level, ticking the server until the test is done or times out. Structure templates are scenes and
// are not built: every test builds its own blocks.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public final class GameTestRunner {
    public static final ResourceKey<Registry<GameTestInstance>> TEST_INSTANCE =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("test_instance"));
    // Regions lie this far apart, clear of each other's watchers and wanderers.
    private static final int SPACING = 256;
    private static final int SIZE = 11;
    private static int next;

    public record Result(Identifier id, boolean passed, boolean required, @Nullable String error, long ticks) {
    }

    private GameTestRunner() {
    }

    public static List<Identifier> tests() {
        return new ArrayList<>(BuiltInRegistries.byKey(TEST_INSTANCE).keySet());
    }

    public static List<Result> runAll(MinecraftServer server, Predicate<Identifier> which) {
        List<Result> results = new ArrayList<>();
        for (Identifier id : tests()) {
            if (which.test(id)) results.add(run(server, id));
        }
        return results;
    }

    public static Result run(MinecraftServer server, Identifier id) {
        GameTestInstance test = BuiltInRegistries.byKey(TEST_INSTANCE).getValue(id);
        if (test == null) throw new IllegalArgumentException("No game test " + id);
        // The test's environment is never set up or taken down here, and its rotation and attempt
        // counts are ignored. Minecraft's runner sets up each batch's environment before its tests
        // and takes it down after.
        ServerLevel level = server.getLevel(test.info().dimension());
        BlockPos origin = new BlockPos(++next * SPACING, 100, 0);
        AABB bounds = new AABB(origin.getX(), origin.getY() - 2, origin.getZ(),
                origin.getX() + SIZE, origin.getY() + 12, origin.getZ() + SIZE);
        GameTestInfo info = new GameTestInfo(test, level, origin, bounds);
        info.startExecution();
        while (!info.isDone()) {
            server.tickServer();
            info.tick();
        }
        // What the test left behind is cleared so it costs the next tests nothing; joined players leave.
        for (Entity entity : level.getEntities((Entity) null, bounds.inflate(SPACING / 2.0), entity -> true)) {
            if (entity instanceof net.minecraft.server.level.ServerPlayer player) {
                server.getPlayerList().remove(player);
            } else if (!(entity instanceof Player)) {
                entity.discard();
            }
        }
        server.tickServer();
        Throwable error = info.getError();
        return new Result(id, info.isPassed(), test.info().required(),
                error == null ? null : String.valueOf(error.getMessage()), info.getTick());
    }
}
