// Stand-in for the Lava Fishing mod (an Aquaculture add-on; the mod names none of its classes): its rods and lava fish
// as lavafishing:<name>, and its lava hooks added to Aquaculture as aquaculture:<name>_hook.
package lavafishing;

import com.teammetallurgy.aquaculture.init.AquaItems;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;

@Mod(LavaFishing.MOD_ID)
public final class LavaFishing {
    public static final String MOD_ID = "lavafishing";

    public LavaFishing(IEventBus modBus, ModContainer container) {
        if (!ModList.get().isLoaded("aquaculture")) {
            throw new IllegalStateException("Lava Fishing needs Aquaculture");
        }
        item("obsidian_fishing_rod", new Item.Properties().durability(250));
        item("netherite_fishing_rod", new Item.Properties().durability(2031));
        for (String fish : List.of("flame_squat_lobster", "obsidian_eel", "lava_snapper")) {
            item(fish, new Item.Properties());
        }
        for (String hook : List.of("obsidian", "glowstone", "quartz", "soul_sand", "obsidian_note")) {
            AquaItems.hook(hook, 0.0, List.of(FluidTags.LAVA));
        }
        AquaItems.hook("double_obsidian", 0.1, List.of(FluidTags.LAVA));
    }

    private static void item(String name, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(MOD_ID, name));
        Registry.register(BuiltInRegistries.ITEM, key.identifier(), new Item(properties.setId(key)));
    }
}
