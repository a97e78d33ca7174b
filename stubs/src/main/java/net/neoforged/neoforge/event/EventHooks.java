// Stand-in for NeoForge's EventHooks: the spawn-finalising hook this mod calls.
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import org.jetbrains.annotations.Nullable;

public final class EventHooks {
    private EventHooks() {
    }

    // Finalising a spawn is the mob's own spawn set-up (equipment, variants, handedness), which the
    // stand-in Mob does not have yet; so the group data passes through unchanged.
    public static @Nullable SpawnGroupData finalizeMobSpawn(Mob mob, ServerLevel level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData spawnData) {
        // No FinalizeSpawnEvent is posted here, unlike NeoForge, whose hook posts it while
        // finalising the spawn.
        return spawnData;
    }
}
