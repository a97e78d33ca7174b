// Stand-in for NeoForge's CommonHooks: the loot-modifier hook this mod calls.
package net.neoforged.neoforge.common;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

public final class CommonHooks {
    // The global loot modifiers in force, in order; the server's data loading sets them.
    private static List<IGlobalLootModifier> lootModifiers = List.of();

    private CommonHooks() {
    }

    public static void setLootModifiers(List<IGlobalLootModifier> modifiers) {
        lootModifiers = List.copyOf(modifiers);
    }

    public static ObjectArrayList<ItemStack> modifyLoot(Identifier lootTableId, ObjectArrayList<ItemStack> generatedLoot,
            LootContext context) {
        // The table id is only read by table-id loot conditions, which this stand-in does not have.
        ObjectArrayList<ItemStack> loot = generatedLoot;
        // NeoForge takes these from the server's loot modifier manager, while this stub reads only
        // what setLootModifiers last stored.
        for (IGlobalLootModifier modifier : lootModifiers) {
            loot = modifier.apply(loot, context);
        }
        return loot;
    }
}
