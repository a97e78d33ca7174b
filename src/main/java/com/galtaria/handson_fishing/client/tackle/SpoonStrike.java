package com.galtaria.handson_fishing.client.tackle;

import com.galtaria.handson_fishing.tackle.AnglerLink;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleNetwork;
import com.galtaria.handson_fishing.tackle.TackleState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Striking a hooked bite with the use key. Use is swallowed while the own tackle is hit, and
 * a strike is sent at most once per bite, only after use has been released since the bite
 * began.
 */
public final class SpoonStrike {

    /** Entity id of the hit tackle being watched, or -1. */
    private static int watching = -1;

    /** Whether use has been released since the watched bite began. */
    private static boolean released;

    /** Whether the strike has already been sent for the watched bite. */
    private static boolean sent;

    /**
     * Never instantiated; all state is static and follows the local player's own tackle.
     */
    private SpoonStrike() {
    }

    /**
     * Polls the use key each tick. A watched bite is forgotten as soon as the own tackle is no
     * longer hit, so the next bite starts fresh.
     */
    public static void onTick(ClientTickEvent.Pre event) {
        TackleEntity hit = ownHit();
        if (hit == null) {
            watching = -1;
            return;
        }
        boolean down = Minecraft.getInstance().options.keyUse.isDown();
        if (watching != hit.getId()) {
            // A hold that was already down when the fish bit must count for nothing.
            watching = hit.getId();
            // Released counts as true only if use is already up on the first tick the bite is
            // seen.
            released = !down;
            sent = false;
        } else if (!down) {
            released = true;
        }
    }

    /** Mouse releases arrive through their own event. */
    public static void onMouse(InputEvent.MouseButton.Pre event) {
        if (event.getAction() != GLFW.GLFW_RELEASE) {
            return;
        }
        if (Minecraft.getInstance().options.keyUse.matchesMouse(
                new MouseButtonEvent(0, 0, event.getMouseButtonInfo()))) {
            letGo();
        }
    }

    public static void onKey(InputEvent.Key event) {
        if (event.getAction() != GLFW.GLFW_RELEASE) {
            return;
        }
        if (Minecraft.getInstance().options.keyUse.matches(event.getKeyEvent())) {
            letGo();
        }
    }

    /** Swallows use while hooked, and strikes once per bite after a release. */
    public static void onUse(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isUseItem()) {
            return;
        }
        TackleEntity hit = ownHit();
        if (hit == null) {
            return;
        }

        event.setCanceled(true);
        // No arm swing either.
        event.setSwingHand(false);

        // Use stays swallowed even when no strike goes out. A strike needs the watched bite, a
        // release since it began, and no earlier strike.
        if (watching != hit.getId() || !released || sent) {
            return;
        }
        // Set before sending, so further use presses on the same bite send nothing.
        sent = true;
        TackleNetwork.strike();
    }

    private static void letGo() {
        // A release while no bite is watched is dropped; onTick sets released afresh when a bite
        // begins.
        if (watching >= 0) {
            released = true;
        }
    }

    @Nullable
    private static TackleEntity ownHit() {
        Minecraft minecraft = Minecraft.getInstance();
        TackleEntity tackle = minecraft.player == null ? null : AnglerLink.of(minecraft.player);
        return tackle != null && tackle.state() == TackleState.HIT ? tackle : null;
    }
}
