/*
 * Checks that the client's use key strikes a hit on a spoon lure only after the key has been let
 * go since the hit. With a spoon on Pond's rod and the tackle placed already in the HIT state,
 * holding use through six client ticks starts no fight. A release followed by a fresh press starts
 * the fight on the next client tick, and one server tick then moves the server's tackle to FIGHT.
 */
package com.galtaria.handson_fishing.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The use key strikes a spoon's hit, through the tackle_strike payload, once it was let go since the hit. */
class SpoonStrikeTest {
    @Test
    void strike() {
        Minecraft minecraft = Pond.client();
        ItemStack rod = Pond.rod();
        RodData.setLure(rod, new ItemStack(FishingItems.IRON_SPOON.get()));
        // Placing the tackle already in HIT skips waiting for a bite.
        TackleEntity tackle = TackleEntity.placed(Host.dev(), rod, new Vec3(5.5, 1.6, 5.5), TackleState.HIT);
        // Use held down as the fish hits is swallowed and strikes nothing.
        minecraft.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_PRESS);
        for (int tick = 0; tick < 6; tick++) {
            minecraft.tick();
        }
        assertNull(tackle.onLine().fight());
        assertEquals(TackleState.HIT, tackle.state());
        // Let go and pressed again, it strikes: the server's tackle hooks the fish.
        minecraft.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_RELEASE);
        minecraft.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_PRESS);
        minecraft.tick();
        // The fight shows on the tackle before the server ticks; the state changes only after it.
        assertNotNull(tackle.onLine().fight());
        Host.tick(1);
        assertEquals(TackleState.FIGHT, tackle.state());
    }
}
