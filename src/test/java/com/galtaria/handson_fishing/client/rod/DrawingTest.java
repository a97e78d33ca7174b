/*
 * Drives a full cast on the client and checks what gets drawn: the camera pitch swinging on its
 * springs and settling at 30 degrees, the dyed line running from the float's top to the rod tip, a
 * first-person tip mapped from the hand projection onto the level projection, a LineRope trailing
 * behind and settling under its moving anchor, and the rod bending once a fish is on. The steps
 * share the one client and player and run in this order, since the line and the bend need the cast
 * tackle.
 */
package com.galtaria.handson_fishing.client.rod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.client.Pond;
import com.galtaria.handson_fishing.look.RodLayout;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.Dyes;
import com.galtaria.handson_fishing.rod.RodParts;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.tackle.AnglerLink;
import com.galtaria.handson_fishing.tackle.TackleEntity;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Drawing the cast: the camera's springs, the line from the float to the rod tip, the rope and the rod's bend. */
class DrawingTest {
    @Test
    void cast() throws InterruptedException {
        Minecraft minecraft = Pond.client();
        Camera camera = minecraft.gameRenderer.mainCamera();
        ItemStack dyed = Dyes.dye(new ItemStack(FishingItems.SILK_LINE.get()), List.of(DyeColor.RED));
        // The red line goes into the rod's LINE slot, and the tick lets the change reach the
        // client before the cast.
        RodTackle.slots(Pond.rod()).setStackInSlot(RodTackle.LINE, dyed);
        Host.tick(1);
        // Held, the use key winds the cast up; let go, it throws. The camera follows the swing on its springs and
        // settles back on the player's view.
        minecraft.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_PRESS);
        Host.tick(10);
        minecraft.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_RELEASE);
        // Holds the largest distance of the camera pitch from 30 degrees over sixty rendered
        // ticks, with 15 ms of real time between frames.
        float swayed = 0;
        for (int tick = 0; tick < 60; tick++) {
            Host.tick(1);
            minecraft.render(1F);
            swayed = Math.max(swayed, Math.abs(camera.xRot() - 30F));
            Thread.sleep(15);
        }
        TackleEntity tackle = AnglerLink.of(minecraft.player);
        assertTrue(tackle.state().onWater(), tackle.state().toString());
        // The client's line is drawn in its dye.
        assertEquals(Dyes.color(dyed), RodParts.of(tackle.rod()).lineColor());
        // The camera must have swung more than 0.2 degrees away and come back to within 0.05 of
        // 30.
        assertTrue(swayed > 0.2F && Math.abs(camera.xRot() - 30F) < 0.05F, swayed + " " + camera.xRot());
        // The line runs from the float's top to the rod tip (positions relative to the camera).
        GameRenderer.Geometry line = minecraft.gameRenderer.submitted().getFirst();
        Vec3 tip = RodTips.tip(minecraft.player, 1F).subtract(camera.position());
        Vec3 top = tackle.position().add(0, TackleRenderer.RIDE / 16, 0).subtract(camera.position());
        assertTrue(line.positions().getFirst().distance((float) top.x, (float) top.y, (float) top.z) < 0.1, line.positions().getFirst() + " " + top);
        assertTrue(line.positions().getLast().distance((float) tip.x, (float) tip.y, (float) tip.z) < 0.1, line.positions().getLast() + " " + tip);

        // A first-person tip recorded in the hand's projection is found on the level's sight line through the same
        // screen point, at the same distance. The projections are those the frame sets, as GameRendererMixin
        // captures them.
        Matrix4f level = minecraft.gameRenderer.getProjectionMatrix(90F);
        Matrix4f hand = minecraft.gameRenderer.getProjectionMatrix(70F);
        FrameMatrices.level(level);
        FrameMatrices.hand(hand);
        Vector3f held = new Vector3f(0.35F, -0.3F, -0.9F);
        // With an identity pose the held point is the tip in hand view space.
        RodTips.record(minecraft.player, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, new Matrix4f(), held);
        Vec3 found = RodTips.tip(minecraft.player, 1F).subtract(camera.position());
        // The found tip is turned into view space so both projections can be applied to points in
        // the same space.
        Vector3f seen = Hanging.worldToView(camera).transform(new Vector3f((float) found.x, (float) found.y, (float) found.z));
        Vector4f drawn = hand.transform(new Vector4f(held, 1F));
        Vector4f lined = level.transform(new Vector4f(seen, 1F));
        // Dividing by w gives screen coordinates; equal x and y mean the same screen point, and
        // equal lengths give the same distance from the eye.
        assertEquals(drawn.x / drawn.w, lined.x / lined.w, 1e-4);
        assertEquals(drawn.y / drawn.w, lined.y / lined.w, 1e-4);
        assertEquals(held.length(), seen.length(), 1e-4);

        // A rope hanging from a tip swept a block aside trails behind, then hangs straight under it again.
        LineRope rope = new LineRope(4, true, true);
        rope.lengths(1.0, 0.1, 0.2);
        // The rope starts hanging from (0, 5, 0) at time 0; the anchor then jumps one block along
        // x and is followed every 16,666,667 ns, about sixty frames a second.
        rope.follow(new Vec3(0, 5, 0), 0);
        long nanos = 0;
        for (int frame = 1; frame <= 240; frame++) {
            rope.follow(new Vec3(1, 5, 0), nanos += 16_666_667L);
            if (frame == 6) {
                // Six frames, about 0.1 s, after the jump the end must still lag behind the
                // anchor.
                assertTrue(rope.end().x < 0.8, rope.end().toString());
            }
        }
        // After 240 frames, about four seconds, the end must hang within 0.05 of one block
        // straight under the anchor.
        assertTrue(rope.end().distanceTo(new Vec3(1, 4, 0)) < 0.05, rope.end().toString());

        // With a fish on, the rod bows toward the tackle: its tip comes down and aside.
        Pond.hooked();
        Host.tick(5);
        // Five ticks after the hook the bend must exist for the player's rod.
        RodBend bend = RodBend.of(minecraft.player, new Matrix4f(), 1F);
        assertNotNull(bend);
        Vector3f bowed = bend.apply(new Vector3f(8, RodLayout.TIP[1], 8));
        // A point at the tip height, at x and z of 8, must drop more than 1 below TIP[1] and move
        // more than 1 sideways.
        assertTrue(bowed.y < RodLayout.TIP[1] - 1 && Math.hypot(bowed.x - 8, bowed.z - 8) > 1, bowed.toString());
    }
}
