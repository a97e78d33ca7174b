/*
 * Checks that bread eaten by a fish near a waiting line marks that spot as fed and speeds the lure
 * countdown. The test builds its own water box, casts a fitted rod through the server's game mode
 * and measures one 300-tick wait. It then drops bread, summons a salmon, ticks until the bread is
 * gone, and measures a second wait at the same spot. Both measurements go through the same helper,
 * which overwrites the line's lure countdown, so they compare like with like.
 */
package com.galtaria.handson_fishing.tackle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.life.Feed;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.station.RodSlots;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Bread on the water is eaten by a fish, the spot counts as fed, and a wait there runs faster. */
class FeedTest {
    /**
     * A countdown far longer than 300 ticks, so it never runs out during a measurement and the
     * amount taken off stays a clean difference.
     */
    private static final int LONG = 1_000_000;

    @Test
    void fedSpotPacesTheWait() {
        ServerPlayer dev = Host.dev();
        ServerLevel level = dev.level();
        // Fills a 21 x 4 x 21 box: stone at y 57 as the floor and water from y 58 to 60 above it.
        for (BlockPos at : BlockPos.betweenClosed(new BlockPos(-10, 57, 0), new BlockPos(10, 60, 20))) {
            level.setBlockAndUpdate(at, (at.getY() == 57 ? Blocks.STONE : Blocks.WATER).defaultBlockState());
        }
        // Places Dev just above the water at y 61, pitched down 30 degrees so the cast lands in
        // the box.
        dev.snapTo(0.5, 61, -0.5, 0, 30);
        ItemStack rod = new ItemStack(FishingItems.ROD.get());
        RodData.setReel(rod, new ItemStack(FishingItems.WOODEN_REEL.get()));
        RodSlots.tackle(rod).set(RodSlots.LINE, new ItemStack(FishingItems.SILK_LINE.get()));
        RodSlots.tackle(rod).set(RodSlots.BOBBER, new ItemStack(FishingItems.CORK_FLOAT.get()));
        dev.setItemInHand(InteractionHand.MAIN_HAND, rod);
        // Starting the use and releasing it after two ticks is a short cast; AnglerLink then gives
        // the line that went out.
        dev.gameMode.useItem(dev, level, rod, InteractionHand.MAIN_HAND);
        Host.tick(2);
        dev.gameMode.releaseUsingItem(dev);
        TackleEntity tackle = AnglerLink.of(dev);
        // The line must be waiting before the first measurement, otherwise the lure countdown is
        // not what gets consumed.
        for (int i = 0; i < 300 && tackle.state() != TackleState.WAIT; i++) {
            Host.tick(1);
        }
        assertEquals(TackleState.WAIT, tackle.state());
        int plain = waited(tackle);

        // The bread goes two blocks along x from the line, and the salmon three blocks the other
        // way and one down, so the fish has to swim past the spot to reach it.
        ItemEntity bread = new ItemEntity(level, tackle.getX() + 2, tackle.getY(), tackle.getZ(), new ItemStack(Items.BREAD));
        level.addFreshEntity(bread);
        EntityTypes.SALMON.spawn(level, BlockPos.containing(tackle.position()).offset(-3, -1, 0), EntitySpawnReason.MOB_SUMMONED);
        // Up to a minute of ticks for the salmon to reach and eat the bread; the loop ends as soon
        // as the item entity is removed.
        for (int i = 0; i < 1200 && !bread.isRemoved(); i++) {
            Host.tick(1);
        }
        assertTrue(Feed.fed(level, tackle.position()), "the bread was eaten there");
        int fed = waited(tackle);
        // The fed wait must run more than a fifth faster: a plain measurement of 300 would need
        // more than 360.
        assertTrue(fed > plain * 1.2, "fed " + fed + " against " + plain);
    }

    // How much of a long lure wait 300 ticks take off.
    private static int waited(TackleEntity tackle) {
        // Writing the countdown directly resets it, so each call measures only its own 300 ticks,
        // whatever the line consumed before.
        tackle.onLine.lureTicks = LONG;
        Host.tick(300);
        return LONG - tackle.onLine.lureTicks;
    }
}
