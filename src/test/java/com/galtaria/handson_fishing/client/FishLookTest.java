/*
 * Checks how the client draws a cod the server has sized, and how a heavy caught cod scales as an
 * item. A cod is spawned over the pond, moved up and forward for eight ticks, sized to 1.5 by the
 * server, and drawn once. A lowest-priority RenderLivingEvent listener records the pose each draw
 * starts with, so the test sees it after the mod's own listeners have changed it. A frustum just
 * beside the fish then shows that the plain renderer culls it while FishLook still counts the
 * grown body as in view.
 */
package com.galtaria.handson_fishing.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.angler.AnglerNetwork;
import com.galtaria.handson_fishing.angler.Catches;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.fish.Cod;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** A fish's pose and size as the client draws it, its culling when grown, and the growth of a fish item. */
class FishLookTest {
    @Test
    void fish() {
        Minecraft minecraft = Pond.client();
        Cod cod = EntityTypes.COD.create(Host.dev().level(), EntitySpawnReason.NATURAL);
        cod.snapTo(5.5, 1.2, 3.5, 0, 0);
        Host.dev().level().addFreshEntity(cod);
        // The poses the fish is drawn with, once the mod's listeners have posed it.
        List<Matrix4f> drawn = new ArrayList<>();
        // Each pose is copied into a new matrix, so later changes to the pose stack can't alter
        // what was recorded.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST,
                (RenderLivingEvent.Pre<?, ?, ?> event) -> drawn.add(new Matrix4f(event.getPoseStack().last().pose())));
        // It swims up and ahead, and is sized by the server at 1.5.
        for (int tick = 0; tick < 8; tick++) {
            // Each tick it rises 0.02 and moves 0.06 along z, a slope of one in three, which the
            // nose check expects to see as a positive y.
            cod.setPos(cod.getX(), cod.getY() + 0.02, cod.getZ() + 0.06);
            Host.tick(1);
        }
        AnglerNetwork.fishSize(cod, 1.5F, 40);
        minecraft.render(1F);
        // The last pose recorded is the one from the frame just drawn.
        Matrix4f pose = drawn.getLast();
        // The pose's x scale must equal the server's size of 1.5, within 1e-4.
        assertEquals(1.5F, pose.getScale(new Vector3f()).x, 1e-4);
        // Its nose follows the slope of its travel.
        assertTrue(pose.transformDirection(new Vector3f(0, 0, 1)).normalize().y > 0.1F);

        // Out of view by its own box, it is still drawn while its grown body would show.
        Entity seen = minecraft.level.getEntity(cod.getId());
        // With the fish moved to the origin, the view's x range starts 0.4 away from it, so the
        // cod's unscaled box, 0.25 each side of its centre, falls just outside.
        Frustum beside = new Frustum(new Matrix4f().ortho(0.4F, 3F, -3F, 3F, -3F, 3F)
                .translate((float) -seen.getX(), (float) -seen.getY(), (float) -seen.getZ()));
        EntityRenderer<Entity, EntityRenderState> renderer = minecraft.getEntityRenderDispatcher().getRenderer(seen);
        // 5.5, 3.6 and 0.5 are the camera coordinates given to both checks, and the plain check
        // judges by the entity's own box.
        assertFalse(renderer.shouldRender(seen, beside, 5.5, 3.6, 0.5, 1F));
        assertTrue(FishLook.grownInView(seen, beside, 5.5, 3.6, 0.5));

        // A cod of thrice the heaviest weight grows as an item: capped in first person and in frames, in full on the
        // ground, never in the GUI.
        ItemStack caught = new ItemStack(Items.COD);
        // The weight is three times Catches.maxWeight for cod, which gives a Catches.scale above
        // 3.
        Catches.write(caught, 3 * Catches.maxWeight(Items.COD), 1, true);
        // The cap is 1.3 in first person and 3 in an item frame (FIXED), the full Catches.scale on
        // the ground, and 1 in the GUI.
        assertEquals(1.3F, FishLook.itemScale(caught, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND));
        assertEquals(3F, FishLook.itemScale(caught, ItemDisplayContext.FIXED));
        assertEquals(Catches.scale(caught), FishLook.itemScale(caught, ItemDisplayContext.GROUND));
        assertTrue(Catches.scale(caught) > 3F);
        assertEquals(1F, FishLook.itemScale(caught, ItemDisplayContext.GUI));
    }
}
