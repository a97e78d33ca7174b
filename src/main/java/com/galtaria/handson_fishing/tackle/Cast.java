package com.galtaria.handson_fishing.tackle;

import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.rod.RodItem;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Casting: release velocity, launch and landing helpers.
 */
public final class Cast {
    private Cast() {}

    public static final double POLE_CAST = 0.55;
    public static final int POLE_WIND_UP = 5;
    public static final double REEL_CAST = 1.6;
    public static final int REEL_WIND_UP = 7;
    // The spoon casts at 20/24 of the reel's force.
    public static final double SPOON_CAST = REEL_CAST * 20 / 24;
    public static final int CHARGE_FULL = 16;
    public static final float CHARGE_BONUS = 0.35F;   // extra force at full charge
    public static final double POLE_LINE = 3.5;    // line length from the pole tip
    public static final double REEL_LINE = 24.0;   // horizontal line budget of a reel cast
    public static final double ROD_REACH = 1.2;    // distance from the angler to the pole tip

    /** Release velocity along the view direction with a small random spread, scaled by power. */
    static Vec3 velocity(Player player, RandomSource r, double power) {
        float xRot = player.getXRot(), yRot = player.getYRot();
        // Mth.DEG_TO_RAD converts degrees to radians. The −π term makes yaw 0 point along +z.
        float cosYaw = Mth.cos(-yRot * Mth.DEG_TO_RAD - Mth.PI);
        float sinYaw = Mth.sin(-yRot * Mth.DEG_TO_RAD - Mth.PI);
        float cosPitch = -Mth.cos(-xRot * Mth.DEG_TO_RAD);
        float sinPitch = Mth.sin(-xRot * Mth.DEG_TO_RAD);
        // Vertical part is −tan(pitch), clamped to ±5 so aiming near straight up or down cannot
        // blow up.
        Vec3 dir = new Vec3(-sinYaw, Mth.clamp(-(sinPitch / cosPitch), -5.0F, 5.0F), -cosYaw);
        double len = dir.length();
        // Each axis is scaled by 0.6/len plus about 0.5 ± 0.0103. Example: level aim with len 1
        // gives roughly 1.1 per axis.
        Vec3 spread = dir.multiply(0.6 / len + r.triangle(0.5, 0.0103365),
                0.6 / len + r.triangle(0.5, 0.0103365), 0.6 / len + r.triangle(0.5, 0.0103365));
        return spread.scale(power);
    }

    /** Starts the flight: spawn at the muzzle, set the synced launch, play the sounds. */
    static void launch(TackleEntity tackle, Player player) {
        // Cast bonus from worn Starcatcher effects.
        double castBonus = Starcatcher.effects(player, ItemStack.EMPTY).cast();
        // All multipliers combine by product, so any one of them at zero makes a dead drop.
        Vec3 velocity = velocity(player, tackle.randomSource(), tackle.castScale() * charged(tackle.charge()) * tackle.stats().cast() * castBonus);
        Vec3 muzzle = start(player);
        boolean pole = tackle.pole();
        CastFlight.Launch spawn = new CastFlight.Launch(muzzle, velocity,
                pole ? poleTip(player) : null, pole ? POLE_LINE : REEL_LINE);
        tackle.flight = new CastFlight(spawn);
        tackle.setPos(muzzle.x, muzzle.y, muzzle.z);
        // The launch is synced so every side can replay the same flight from it.
        tackle.getEntityData().set(TackleEntity.DATA_LAUNCH, spawn.write());
        tackle.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.NEUTRAL, pole ? 0.12F : 0.2F, pole ? 1.25F : 1.75F);
        if (!pole) {  // the bobber throw sound, reel casts only
            tackle.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.FISHING_BOBBER_THROW, SoundSource.NEUTRAL, 0.22F, 0.55F + tackle.randomSource().nextFloat() * 0.1F);
        }
        tackle.to(TackleState.FLIGHT);
    }

    /** Force multiplier for a charge, growing linearly up to CHARGE_FULL. */
    static float charged(int charge) {
        // Example: charge 8 gives 1.175, and 16 or more gives 1.35.
        return 1.0F + CHARGE_BONUS * Math.min(1.0F, charge / (float) CHARGE_FULL);
    }

    /** Where the float settles: on water or a block top as hit; against a side, stepped back horizontally. */
    static Vec3 landing(CastFlight.Hit hit, Vec3 velocity) {
        if (hit.water() || hit.top()) return hit.at();
        Vec3 horiz = velocity.multiply(1, 0, 1);
        // Against a side face the float is moved 0.13 back along the horizontal travel. A purely
        // vertical velocity keeps the hit point.
        return horiz.lengthSqr() < 1.0E-6 ? hit.at() : hit.at().subtract(horiz.normalize().scale(0.13));
    }

    /** Tip anchor for the pole line, derived from the player's yaw. */
    public static Vec3 poleTip(Player player) {
        // 1.2 ahead along the facing, at eye height. Yaw 0 puts the tip toward +z.
        float yaw = player.getYRot() * Mth.DEG_TO_RAD;
        return new Vec3(player.getX() - Mth.sin(yaw) * ROD_REACH, player.getEyeY(), player.getZ() + Mth.cos(yaw) * ROD_REACH);
    }

    /** Where the cast leaves: eye height, slightly ahead of the player. */
    public static Vec3 start(Player player) {
        float yRot = player.getYRot();
        float cosYaw = Mth.cos(-yRot * Mth.DEG_TO_RAD - Mth.PI);
        float sinYaw = Mth.sin(-yRot * Mth.DEG_TO_RAD - Mth.PI);
        // 0.3 ahead of the player along the facing, with no pitch.
        return new Vec3(player.getX() - sinYaw * 0.3, player.getEyeY(), player.getZ() - cosYaw * 0.3);
    }

    /** Whether the player is drawing back a rod. */
    public static boolean charging(Player player) {
        return player.isUsingItem() && player.getUseItem().getItem() instanceof RodItem;
    }
}
