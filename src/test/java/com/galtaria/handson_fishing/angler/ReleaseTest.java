/*
 * Checks letting a caught fish go by using it while sneaking over water. A pool seven blocks wide
 * and three deep is filled around the origin, and Dev stands above it looking down, holding two
 * cod written as a catch. A plain use leaves the stack alone. A sneak-use spawns one live cod in
 * the water, takes one fish from the stack, pays angler XP and reports the amount on the action
 * bar. Looking up leaves the fish untouched.
 */
package com.galtaria.handson_fishing.angler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.fish.Cod;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** A sneak-use of a caught fish at water lets it go alive; a good one pays angler XP. */
class ReleaseTest {
    @Test
    void releaseAtWater() {
        ServerPlayer dev = Host.dev();
        ServerLevel level = dev.level();
        // x and z run from -3 to 3 and y from 58 to 60, both corners included.
        for (BlockPos at : BlockPos.betweenClosed(new BlockPos(-3, 58, -3), new BlockPos(3, 60, 3))) {
            level.setBlockAndUpdate(at, Blocks.WATER.defaultBlockState());
        }
        // Standing at y 61 with pitch 90, Dev looks straight down into the water right below.
        dev.snapTo(0.5, 61, 0.5, 0, 90);
        ItemStack fish = new ItemStack(Items.COD, 2);
        Catches.write(fish, 2.0, 0.9, false);
        dev.setItemInHand(InteractionHand.MAIN_HAND, fish);

        use(dev);
        assertEquals(2, fish.getCount(), "a plain use keeps the fish");
        dev.setShiftKeyDown(true);
        use(dev);
        // The search box covers the whole pool, so the let-go cod must be found in it.
        List<Cod> swimming = level.getEntitiesOfClass(Cod.class, new AABB(-3, 58, -3, 4, 61, 4));
        assertEquals(1, swimming.size());
        assertTrue(swimming.get(0).isInWater());
        assertEquals(1, fish.getCount());
        int xp = AnglerProgress.of(dev).xp();
        assertTrue(xp > 0);
        assertEquals(List.of("You let the Cod go: +" + xp + " angler XP"),
                dev.overlayMessages().stream().map(Component::getString).toList());

        // Pitch -90 looks straight up, so no water is in reach.
        dev.setXRot(-90);
        use(dev);
        assertEquals(1, fish.getCount(), "no water in reach, nothing let go");
    }

    private static void use(ServerPlayer dev) {
        dev.gameMode.useItem(dev, dev.level(), dev.getMainHandItem(), InteractionHand.MAIN_HAND);
    }
}
