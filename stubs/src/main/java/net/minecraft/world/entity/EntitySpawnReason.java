// Stand-in for net.minecraft.world.entity.EntitySpawnReason: only the members this mod calls.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL,
    MOB_SUMMONED,
    BUCKET,
    TRIGGERED,
    // A client copy of an entity its server sent.
    LOAD
}
