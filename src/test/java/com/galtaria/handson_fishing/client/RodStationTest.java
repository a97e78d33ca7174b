/*
 * Runs the rod station screen end to end with Dev holding a bare wooden rod. A sneak-use opens the
 * station, and its screen's inventory filter is checked. A second screen is then opened over a
 * test scene of every node key, so node visibility, tint and sounds can be read. Clicks made with
 * carried items reach the server as actions: iron ingots install and turn the rod iron, and red
 * dye dyes a silk line. A reel set directly on the server comes back as a sound at the reel node.
 */
package com.galtaria.handson_fishing.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.diegesis.api.client.NodeView;
import com.galtaria.diegesis.api.client.StationScreen;
import com.galtaria.diegesis.api.client.StationView;
import com.galtaria.diegesis.api.scene.Visual;
import com.galtaria.diegesis.api.station.StationType;
import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.client.rod.RodAssets;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.Dyes;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodTackle;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The rod station's scene through RodBehavior: ghosts, the inventory filter, clicks that install and dye. */
class RodStationTest {
    @Test
    void station() throws InterruptedException {
        Minecraft minecraft = Pond.client();
        ItemStack rod = new ItemStack(FishingItems.ROD.get());
        Host.dev().setItemInHand(InteractionHand.MAIN_HAND, rod);
        Host.tick(1);
        // Each key gets a definition at the origin with the wooden reel model, since the checks
        // only read nodes by key.
        List<NodeView.Definition> scene = Stream.of("rod", "blank", "reel", "line", "hook", "bobber", "bait", "lure",
                "reel_ghost", "reel_ghost_crank", "coil_ghost", "knot_ghost", "float_ghost", "hook_ghost", "lure_ghost")
                .map(key -> new NodeView.Definition(key, new NodeView.Transform(new Vector3f()),
                        Visual.ofModel(RodAssets.reel("wooden")), false)).toList();
        // A sneak-use with the rod opens the station on the server, and its screen on the client, which lets only
        // what the rod takes through the inventory.
        Host.dev().setShiftKeyDown(true);
        Pond.use();
        StationView opened = ((StationScreen) minecraft.gui.screen()).view();
        assertTrue(opened.inventoryFilter().test(new ItemStack(FishingItems.WOODEN_REEL.get())));
        assertFalse(opened.inventoryFilter().test(new ItemStack(Items.COD)));
        // The same screen over a scene of the station's nodes.
        StationView view = StationScreen.open(StationType.opened(Host.dev()).orElseThrow(), Host.dev(), scene).view();
        // Two frames 50 ms apart let time pass, so the ghosts have faded in before their
        // visibility and tint are read.
        minecraft.render(1.0F);
        Thread.sleep(50);
        minecraft.render(1.0F);
        // A bare rod breathes in the ghosts of its reel and its line's knot; a coil needs a reel first.
        assertTrue(view.node("reel_ghost").orElseThrow().isVisible() && view.node("knot_ghost").orElseThrow().isVisible());
        assertFalse(view.node("coil_ghost").orElseThrow().isVisible());
        // tint >>> 24 is the alpha byte, and above zero means the ghost is showing.
        assertTrue(view.node("reel_ghost").orElseThrow().tint() >>> 24 > 0);

        // Three iron ingots on the cursor, clicked on the rod, install: the server's station promotes the rod.
        Host.dev().containerMenu.setCarried(new ItemStack(Items.IRON_INGOT, 3));
        Host.tick(1);
        assertTrue(((StationScreen) minecraft.gui.screen()).click("rod", 0, false));
        // The click goes out as an install action, which the server applies to the rod in hand.
        assertEquals("install", view.sentActions().getLast().action());
        assertEquals(RodMaterial.IRON, RodData.material(Host.dev().getMainHandItem()));
        // All three ingots are used up by the install.
        assertTrue(Host.dev().containerMenu.getCarried().isEmpty());

        // A reel put on (the server's slot) clicks into place at the reel node.
        RodData.setReel(Host.dev().getMainHandItem(), new ItemStack(FishingItems.WOODEN_REEL.get()));
        // The reel goes straight into the server's rod data; two ticks bring the change to the
        // client, which plays its sound at the reel node.
        Host.tick(2);
        assertEquals("reel", view.sounds().getLast().node());

        // Red dye clicked on a silk line dyes it on the server.
        RodTackle.slots(Host.dev().getMainHandItem()).setStackInSlot(2, new ItemStack(FishingItems.SILK_LINE.get()));
        // The silk line sits in slot 2, which the dye click sends as part 2 in the action data.
        Host.dev().containerMenu.setCarried(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("red_dye"))));
        Host.tick(1);
        assertTrue(((StationScreen) minecraft.gui.screen()).click("line", 0, false));
        // getIntOr gives -1 when part is absent, so a missing field fails here.
        assertEquals(2, view.sentActions().getLast().data().getIntOr("part", -1));
        // Red's diffuse colour with the alpha byte masked off, compared with the colour Dyes reads
        // back from the line.
        assertEquals(DyeColor.RED.getTextureDiffuseColor() & 0xFFFFFF,
                Dyes.color(RodTackle.slots(Host.dev().getMainHandItem()).getStackInSlot(2)));
    }
}
