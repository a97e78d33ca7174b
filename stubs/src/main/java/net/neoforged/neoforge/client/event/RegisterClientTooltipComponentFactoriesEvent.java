// Stand-in for net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent: maps tooltip data to
// the component that draws it, into the map the client passes in.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.bus.api.Event;

public class RegisterClientTooltipComponentFactoriesEvent extends Event {
    private final Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>> factories;

    public RegisterClientTooltipComponentFactoriesEvent(
            Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>> factories) {
        this.factories = factories;
    }

    public <T extends TooltipComponent> void register(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
        if (factories.putIfAbsent(type, component -> factory.apply(type.cast(component))) != null) {
            throw new IllegalStateException("Tooltip component factory already registered for " + type.getName());
        }
    }
}
