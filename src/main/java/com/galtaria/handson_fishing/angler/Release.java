package com.galtaria.handson_fishing.angler;

import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.registry.FishingParticles;
import com.galtaria.handson_fishing.tackle.LiveFish;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Crouch-right-click a live catch against water and it swims off as its
 * own entity. A release of three stars or better pays XP, unless the catch
 * is marked as caught again.
 */
public final class Release {
    /** Stars needed before a release pays XP. */
    public static final int STARS_FOR_XP = 3;

    /** How far to look for water to set it down in. */
    private static final double REACH = 4.0;

    private Release() {}

    public static void onUse(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack fish = event.getItemStack();
        // Releasing needs crouching. Without it, the item is used as normal.
        if (!player.isSecondaryUseActive() || fish.isEmpty()) return;
        Optional<EntityType<?>> type = LiveFish.typeOf(fish.getItem());
        if (type.isEmpty()) return;

        // Clip for water source blocks, like an empty bucket.
        Level level = event.getLevel();
        Vec3 eye = player.getEyePosition();
        Vec3 to = eye.add(player.getLookAngle().scale(REACH));
        // SOURCE_ONLY ignores flowing water, so only a source block or an ordinary block can stop
        // the ray.
        BlockHitResult hit = level.clip(new ClipContext(eye, to, ClipContext.Block.OUTLINE,
                ClipContext.Fluid.SOURCE_ONLY, player));
        if (hit.getType() != HitResult.Type.BLOCK
                || !level.getFluidState(hit.getBlockPos()).is(FluidTags.WATER)) {
            return; // no water in reach - the item's normal use goes on
        }
        // The event is cancelled on both sides before the server-only check, so client and server
        // agree that the item's own use doesn't run.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        if (!(level instanceof ServerLevel server) || !(player instanceof ServerPlayer angler)) return;
        // If no entity can be made, the click is still consumed but the item is kept.
        Entity swimmer = type.get().create(server, EntitySpawnReason.BUCKET);
        if (swimmer == null) return;
        Starcatcher.dress(swimmer, fish.getItem());
        // A little under the measured point: it breaks the surface, not floats
        // on it.
        Vec3 place = hit.getLocation().subtract(0, 0.3, 0);
        swimmer.snapTo(place.x, place.y, place.z, player.getYRot(), 0);
        if (swimmer instanceof Mob mob) EventHooks.finalizeMobSpawn(
                mob, server, server.getCurrentDifficultyAt(mob.blockPosition()),
                EntitySpawnReason.BUCKET, null);
        // A refused spawn returns before shrink, so the fish is not lost.
        if (!server.addFreshEntity(swimmer)) return;
        LiveFish.markLetGo(swimmer);

        // These are read before shrinking, because shrinking a one-item stack empties it.
        int stars = Catches.stars(fish);
        boolean again = Catches.again(fish);
        Item kind = fish.getItem();
        double weight = Catches.weight(fish);
        // Creative players keep the item.
        if (!player.getAbilities().instabuild) fish.shrink(1);
        Vec3 surface = hit.getLocation(); // the water's, not the fish's buried point
        // With count 0 the three offsets travel as one motion vector, scaled by speed, rather than
        // a spread.
        server.sendParticles(FishingParticles.RING.get(), surface.x, surface.y, surface.z,
                0, 0.7, 0, 0, 1.0);
        server.playSound(null, surface.x, surface.y, surface.z,
                SoundEvents.FISH_SWIM, SoundSource.PLAYERS, 0.6F, 1.0F);
        server.playSound(null, surface.x, surface.y, surface.z,
                SoundEvents.GENERIC_SPLASH, SoundSource.PLAYERS, 0.25F, 1.4F);

        // Only good first catches pay XP on release.
        if (stars >= STARS_FOR_XP && !again) {
            int xp = AnglerProgress.of(angler).release(kind, stars, weight,
                    angler.level().getGameTime());
            angler.sendOverlayMessage(Component.translatable("message.handson_fishing.released",
                    swimmer.getName(), xp).withStyle(ChatFormatting.AQUA));
            AnglerNetwork.sync(angler);
        }
    }
}
