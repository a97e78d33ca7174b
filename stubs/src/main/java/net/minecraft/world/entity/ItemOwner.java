// Stand-in for net.minecraft.world.entity.ItemOwner: something an item is held or shown by.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public interface ItemOwner {
    Level level();

    Vec3 position();

    @Nullable
    default LivingEntity asLivingEntity() {
        return null;
    }
}
