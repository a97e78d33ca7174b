/*
 * Drives one long scenario on the shared test server, with the mod list property set to tide. A
 * Tide iron rod carrying a hook and line is put in the dev player's first slot, and after twenty
 * ticks that slot must hold the mod's own iron rod with the same hook and the Tide line. A second
 * rod, dropped as an item at a beehive, must keep its hook too. Recipe lookups, fish weights and
 * the journal guide are then checked against Tide's data. Last, a pool is built, the rebuilt rod
 * is cast into it, and two hundred catch rolls must hold Tide's trout but neither cod nor
 * mackerel. The steps share the server, level, player and rod, so they run in this order.
 */
package com.galtaria.handson_fishing.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.angler.FishGuide;
import com.galtaria.handson_fishing.angler.FishTraits;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.tackle.AnglerLink;
import com.galtaria.handson_fishing.tackle.CatchRoll;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;
import com.galtaria.handson_fishing.compat.tide.TideBridge;
import com.li64.tide.data.rods.CustomRodManager;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/**
 * A carried Tide rod is rebuilt as the mod's with its hook and line on it, its rod and hook recipes are gone, its fish
 * weigh and stand in the journal by Tide's data, and a cast in fresh water catches Tide's fish in vanilla's place.
 */
class TideTest {
    @Test
    void tideRodsRebuiltAndItsFishCaught() {
        // Set before Host.server() and Host.dev() are called, so anything they start can read that
        // tide is in the mod list.
        System.setProperty("handson_fishing.mods", "tide");
        MinecraftServer server = Host.server();
        ServerPlayer dev = Host.dev();
        ItemStack old = new ItemStack(tide("iron_fishing_rod"));
        CustomRodManager.setHook(old, new ItemStack(tide("warm_fishing_hook")));
        CustomRodManager.setLine(old, new ItemStack(tide("fishing_line")));
        dev.getInventory().setItem(0, old);
        // Twenty ticks give the server time to act on the carried rod. Slot 0 is read again
        // afterwards because the mod's rod is a different item, so the slot holds a new stack.
        Host.tick(20);
        ItemStack rod = dev.getInventory().getItem(0);
        assertTrue(rod.is(FishingItems.ROD.get()) && RodData.material(rod) == RodMaterial.IRON, "rebuilt: " + rod);
        assertEquals("warm_fishing_hook", RodTackle.hook(rod).name());
        // A count of zero shows the Tide line was moved onto the rod rather than left loose in the
        // inventory.
        assertTrue(RodTackle.line(rod).is(tide("fishing_line")) && dev.getInventory().countItem(tide("fishing_line")) == 0,
                "its line replaces the string");
        // One dropped inside a beehive is swapped there, its tackle kept.
        ServerLevel level = server.overworld();
        // The hive sits at y 120, clear of the pool built at y 98 to 100 further down the test.
        BlockPos hive = new BlockPos(2048, 120, 2048);
        level.setBlockAndUpdate(hive, Blocks.BEEHIVE.defaultBlockState());
        ItemStack dropped = new ItemStack(tide("iron_fishing_rod"));
        CustomRodManager.setHook(dropped, new ItemStack(tide("warm_fishing_hook")));
        ItemEntity drop = new ItemEntity(level, hive.getX() + 0.5, hive.getY() + 0.5, hive.getZ() + 0.5, dropped);
        level.addFreshEntity(drop);
        // Read right after addFreshEntity with no tick in between, so the swap must happen as the
        // item entity joins the level.
        assertEquals("warm_fishing_hook", RodTackle.hook(drop.getItem()).name(), "the hook stays on the swapped rod");

        // An empty lookup under the tide namespace means the recipe was removed. The fishing_line
        // recipe, checked next, must still be present.
        for (String made : Set.of("iron_fishing_rod", "warm_fishing_hook")) {
            assertTrue(server.getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE, id(made))).isEmpty(), made);
        }
        assertTrue(server.getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE, id("fishing_line"))).isPresent());

        // Tide's record size of 90 goes through TideBridge.pounds, and the trout's maximum weight
        // must match it to within 1e-9.
        assertEquals(TideBridge.pounds(90), FishTraits.of(tide("trout")).max(), 1e-9, "by Tide's record size");
        assertTrue(FishGuide.listed(tide("trout")) && FishGuide.habitat(tide("ember_koi")) == FishGuide.Habitat.LAVA);
        assertFalse(FishGuide.listed(tide("void_eel")), "a fish of the void has no water to be found in");

        BlockPos origin = new BlockPos(2048, 100, 2048);
        // Covers x −6 to 6, z 2 to 14 and y 98 to 100 around the origin. The y 98 layer is stone
        // and the two layers above it are water, so the pool lies in front of the player, who
        // stands at y 101 facing +z with a pitch of 30.
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-6, -2, 2), origin.offset(6, 0, 14))) {
            level.setBlockAndUpdate(pos, (pos.getY() == origin.getY() - 2 ? Blocks.STONE : Blocks.WATER).defaultBlockState());
        }
        dev.teleportTo(level, origin.getX() + 0.5, origin.getY() + 1, origin.getZ() + 0.5, Set.of(), 0, 30, true);
        // The rebuilt rod carries a hook and line but no reel, so a wooden reel is fitted before
        // the cast.
        RodData.setReel(rod, new ItemStack(FishingItems.WOODEN_REEL.get()));
        dev.setItemInHand(InteractionHand.MAIN_HAND, rod);
        // Use, one tick, then release makes a short held cast. After it, AnglerLink.of gives the
        // tackle now linked to the player.
        dev.gameMode.useItem(dev, level, rod, InteractionHand.MAIN_HAND);
        Host.tick(1);
        dev.gameMode.releaseUsingItem(dev);
        TackleEntity tackle = AnglerLink.of(dev);
        // A bare hook sinks once it is in the water.
        for (int i = 0; i < 200 && tackle.state() != TackleState.SINK; i++) {
            Host.tick(1);
        }
        Set<Item> caught = new HashSet<>();
        // Rolls the catch two hundred times straight from the sunk tackle instead of waiting for
        // bites, keeping only the item kinds, so one fresh-water trout among them is enough to
        // pass.
        for (int i = 0; i < 200; i++) {
            CatchRoll.roll(tackle).forEach(stack -> caught.add(stack.getItem()));
        }
        assertTrue(caught.contains(tide("trout")) && !caught.contains(Items.COD) && !caught.contains(tide("mackerel")),
                "Tide's fresh-water fish in vanilla's place: " + caught);
    }

    /**
     * Builds ids in Tide's namespace. tide() looks each one up in the item registry for the checks
     * above.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("tide", path);
    }

    private static Item tide(String path) {
        return BuiltInRegistries.ITEM.getValue(id(path));
    }
}
