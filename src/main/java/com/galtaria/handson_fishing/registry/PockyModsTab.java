/*
 * Queues one creative tab on a deferred register and attaches the register to the mod bus in the
 * same call. The caller supplies the icon and a filler, which receives the tab's output each time
 * the contents are built.
 */
package com.galtaria.handson_fishing.registry;

import com.galtaria.handson_fishing.HandsOnFishing;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's own creative tab, registered when Aquaculture's tab is not there to hold the items.
 */
public final class PockyModsTab {
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, HandsOnFishing.MOD_ID);

    private PockyModsTab() {
    }

    public static void register(final IEventBus modBus, final Supplier<ItemStack> icon,
            final Consumer<CreativeModeTab.Output> fill) {
        // The display parameters are ignored, so the filler alone decides what the tab lists.
        TABS.register("pocky_mods", () -> CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.handson_fishing.pocky_mods"))
                .icon(icon)
                .displayItems((parameters, output) -> fill.accept(output))
                .build());
        // Attached after the tab is queued, so the register carries it when the bus fires. Calling
        // this method twice would queue "pocky_mods" twice.
        TABS.register(modBus);
    }
}
