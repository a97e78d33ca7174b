// Stand-in for Minecraft's ProjectileWeaponItem: the bow/crossbow item class.
package net.minecraft.world.item;

/**
 * Concrete and empty here; Minecraft's class is abstract with projectile methods.
 */
public class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }
}
