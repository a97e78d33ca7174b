// Stand-in for com.galtaria.diegesis.api.state.StationState: only the members this mod calls.
package com.galtaria.diegesis.api.state;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.item.ItemStack;

public final class StationState {
    private final StationSchema schema;
    private final Map<String, SlotStorage> storages = new LinkedHashMap<>();
    private final Map<String, Float> controls = new LinkedHashMap<>();
    private final Set<SlotRef> changedSlots = new LinkedHashSet<>();
    private final Set<String> changedControls = new LinkedHashSet<>();

    // Groups without a storage of their own (one kept on the held stack) get plain slots.
    public StationState(StationSchema schema, Map<String, SlotStorage> held) {
        this.schema = schema;
        schema.slots().forEach((group, slots) ->
                storages.put(group, held.getOrDefault(group, SlotStorage.of(slots.size()))));
        schema.controls().forEach((name, spec) -> controls.put(name, spec.start()));
    }

    public StationSchema schema() {
        return schema;
    }

    public ItemStack getItem(SlotRef slot) {
        SlotStorage storage = storages.get(slot.group());
        if (storage == null || slot.index() < 0 || slot.index() >= storage.size()) {
            return ItemStack.EMPTY;
        }
        return storage.get(slot.index());
    }

    public void setItem(SlotRef slot, ItemStack stack) {
        SlotStorage storage = storages.get(slot.group());
        if (storage == null || slot.index() < 0 || slot.index() >= storage.size()) {
            return;
        }
        storage.set(slot.index(), stack);
        changedSlots.add(slot);
    }

    public boolean mayPlace(SlotRef slot, ItemStack stack) {
        SlotStorage storage = storages.get(slot.group());
        return storage != null && slot.index() >= 0 && slot.index() < storage.size()
                && storage.mayPlace(slot.index(), stack);
    }

    // The most of a stack the slot takes: the storage's own limit capped by the group's rules.
    public int limit(SlotRef slot, ItemStack stack) {
        SlotStorage storage = storages.get(slot.group());
        if (storage == null || slot.index() < 0 || slot.index() >= storage.size()) {
            return 0;
        }
        return Math.min(storage.limit(slot.index(), stack), schema.slots().get(slot.group()).rules().stackLimit());
    }

    public float control(String name) {
        return controls.getOrDefault(name, 0f);
    }

    public void setControl(String name, float value) {
        ControlSpec spec = schema.controls().get(name);
        if (spec != null) {
            controls.put(name, spec.clamp(value));
            changedControls.add(name);
        }
    }

    // Hands over what changed since the last call.
    public Changes takeChanges() {
        Changes changes = new Changes(Set.copyOf(changedSlots), Set.copyOf(changedControls));
        changedSlots.clear();
        changedControls.clear();
        return changes;
    }

    public record Changes(Set<SlotRef> slots, Set<String> controls) {
        public boolean isEmpty() {
            return slots.isEmpty() && controls.isEmpty();
        }
    }
}
