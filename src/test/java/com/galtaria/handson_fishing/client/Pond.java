/*
 * Shared client-side setup for tests that need a drawn world and a rod in hand. client prepares
 * the host for the client side and, on the first call only, builds the pond and joins Minecraft as
 * Dev; later calls reuse that process. rod, use and hooked all act on Dev through the same Host. A
 * test therefore calls client first, then rod or hooked, and reads the state on both sides after
 * the ticks that use and hooked run.
 */
package com.galtaria.handson_fishing.client;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodTackle;

import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.lwjgl.glfw.GLFW;

/**
 * The client of the test's process, joined as {@code Dev} on the bank of a pond: water one block
 * deep over x and z 1 to 9 at y 1, on stone. Dev stands at (5.5, 2, 0.5), facing the water.
 */
public final class Pond {
    private Pond() {
    }

    public static Minecraft client() {
        // The host is prepared for the client side before the client instance is read.
        Host.server(Dist.CLIENT);
        Minecraft minecraft = Minecraft.getInstance();
        // A null player means nothing has joined yet; every later call skips both the build and
        // the join.
        if (minecraft.player == null) {
            ServerLevel level = Host.dev().level();
            // An 11 by 11 stone floor at y 0 covering x and z 0 to 10, with water only over the
            // inner 1 to 9, which leaves a rim at 0 and 10.
            for (int x = 0; x <= 10; x++) {
                for (int z = 0; z <= 10; z++) {
                    level.setBlockAndUpdate(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
                    if (x > 0 && x < 10 && z > 0 && z < 10) {
                        level.setBlockAndUpdate(new BlockPos(x, 1, z), Blocks.WATER.defaultBlockState());
                    }
                }
            }
            // Yaw 0 faces positive z, across the rim toward the water, and pitch 30 tilts the view
            // down.
            Host.dev().snapTo(5.5, 2, 0.5, 0, 30);
            minecraft.join(Host.dev());
        }
        return minecraft;
    }

    /** A rod with a wooden reel, a string line and a duck float, put in Dev's main hand. */
    public static ItemStack rod() {
        ItemStack rod = new ItemStack(FishingItems.ROD.get());
        RodData.setReel(rod, new ItemStack(FishingItems.WOODEN_REEL.get()));
        // Slot 2 takes the line and slot 3 takes the float.
        RodTackle.slots(rod).setStackInSlot(2, new ItemStack(Items.STRING));
        RodTackle.slots(rod).setStackInSlot(3, new ItemStack(FishingItems.DUCK_FLOAT.get()));
        Host.dev().setItemInHand(InteractionHand.MAIN_HAND, rod);
        return rod;
    }

    /** A click of the use key, then a tick of the server and its client. */
    public static void use() {
        // Press and release together, so the key is never left held for the next click.
        Minecraft.getInstance().mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_PRESS);
        Minecraft.getInstance().mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_RELEASE);
        Host.tick(1);
    }

    /**
     * A fish on the line: a spoon on the rod, its tackle hit out in the pond, and the strike made with the use key
     * on the client (which ticks on its own, so the hit waits for it). Returns the server's tackle.
     */
    public static TackleEntity hooked() {
        ItemStack rod = rod();
        RodData.setLure(rod, new ItemStack(FishingItems.IRON_SPOON.get()));
        // Placed in the middle of the pond, inside the water block at y 1, already in the HIT
        // state.
        TackleEntity tackle = TackleEntity.placed(Host.dev(), rod, new Vec3(5.5, 1.6, 5.5), TackleState.HIT);
        Minecraft minecraft = Minecraft.getInstance();
        // Two client ticks let the client see the hit before the key goes down, since a press held
        // through the hit is swallowed.
        minecraft.tick();
        minecraft.tick();
        minecraft.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_PRESS);
        minecraft.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_RELEASE);
        // One client tick sends the strike, then one server tick handles it.
        minecraft.tick();
        Host.tick(1);
        return tackle;
    }
}
