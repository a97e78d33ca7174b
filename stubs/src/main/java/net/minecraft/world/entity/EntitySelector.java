// Stand-in for net.minecraft.world.entity.EntitySelector: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.function.Predicate;

public final class EntitySelector {
    public static final Predicate<Entity> NO_SPECTATORS = entity -> !entity.isSpectator();

    private EntitySelector() {
    }
}
