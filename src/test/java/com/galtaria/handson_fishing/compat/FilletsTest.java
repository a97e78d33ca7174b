/*
 * Cuts a weighed Aquaculture cod again and again at a 2×1 crafting grid with a wooden fillet
 * knife, and checks that the cuts add up to Fillets.whole, that they come 64 at most per cut, that
 * the fish ends as Fillets.bones bones, and that the knife takes one damage per cut. A cod with no
 * weight must still get Aquaculture's own recipe result of two.
 */
package com.galtaria.handson_fishing.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.angler.Fillets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

import org.junit.jupiter.api.Test;

/** Aquaculture's fillet recipe cuts a weighed fish by its size, in parts, down to its bones, wearing the knife. */
class FilletsTest {
    @Test
    void aGiantIsCutInPartsDownToItsBones() {
        // Set before Host.server starts the host, so Aquaculture is among the loaded mods.
        System.setProperty("handson_fishing.mods", "aquaculture");
        MinecraftServer server = Host.server();
        Item cod = item("atlantic_cod");
        ItemStack giant = new ItemStack(cod);
        Catches.write(giant, Catches.weightAt(cod, 8), 1.0, true);
        // The expected total and bone count are taken from the stack before any cut.
        int whole = Fillets.whole(cod, Catches.weight(giant), false);
        int bones = Fillets.bones(giant);

        // Cut by Dev at a crafting grid, the fish goes back into it lighter each time, the knife worn.
        CraftingContainer grid = new TransientCraftingContainer(Host.dev().inventoryMenu, 2, 1);
        grid.setItem(0, giant);
        grid.setItem(1, new ItemStack(item("wooden_fillet_knife")));
        List<Integer> cuts = new ArrayList<>();
        // Each craft yields one cut's fillets and leaves the lighter fish in slot 0; the loop ends
        // once slot 0 holds something other than the cod.
        while (grid.getItem(0).is(cod)) {
            double before = Catches.weight(grid.getItem(0));
            cuts.add(Host.dev().craft(grid).getCount());
            assertTrue(!grid.getItem(0).is(cod) || Catches.weight(grid.getItem(0)) < before, "lighter each cut");
        }
        assertEquals(whole, cuts.stream().mapToInt(Integer::intValue).sum(), "every fillet, 64 a cut: " + cuts);
        // The number of cuts is whole rounded up to 64s: for 150 fillets, cuts of 64, 64 and 22,
        // and (150 + 63) / 64 = 3.
        assertEquals((whole + 63) / 64, cuts.size());
        assertTrue(grid.getItem(0).is(item("fish_bones")) && grid.getItem(0).getCount() == bones && bones > 0,
                "bones: " + grid.getItems());
        assertEquals(cuts.size(), grid.getItem(1).getDamageValue(), "the knife wears one a cut");

        // A fish without a weight is cut by Aquaculture's own table.
        CraftingInput plain = CraftingInput.of(2, 1, List.of(new ItemStack(Items.COD), new ItemStack(item("wooden_fillet_knife"))));
        // The plain cod carries no weight, so the result comes from the recipe as looked up for
        // the grid.
        assertEquals(2, server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, plain, server.overworld())
                .orElseThrow().value().assemble(plain).getCount());
    }

    private static Item item(String path) {
        return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("aquaculture", path));
    }
}
