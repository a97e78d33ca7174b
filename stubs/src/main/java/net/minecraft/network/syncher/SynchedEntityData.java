// Stand-in for net.minecraft.network.syncher.SynchedEntityData: an entity's synced values by accessor id, with defaults.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class SynchedEntityData {
    // The next free id of each class that defined ids; a subclass continues from its superclass.
    private static final Map<Class<?>, Integer> NEXT_IDS = new HashMap<>();

    private final Object owner;
    private final DataItem<?>[] items;
    private boolean dirty;

    private SynchedEntityData(Object owner, DataItem<?>[] items) {
        this.owner = owner;
        this.items = items;
    }

    /**
     * No upper bound is checked here; the game's defineId rejects ids above 254.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        synchronized (NEXT_IDS) {
            int id = 0;
            for (Class<?> type = owner; type != null; type = type.getSuperclass()) {
                Integer next = NEXT_IDS.get(type);
                if (next != null) {
                    id = next;
                    break;
                }
            }
            NEXT_IDS.put(owner, id + 1);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        DataItem<?> item = accessor.id() < items.length ? items[accessor.id()] : null;
        if (item == null || item.accessor.serializer() != accessor.serializer()) {
            throw new IllegalArgumentException("Data value id " + accessor.id() + " is not defined for " + owner);
        }
        @SuppressWarnings("unchecked")
        DataItem<T> typed = (DataItem<T>) item;
        return typed;
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        DataItem<T> item = item(accessor);
        // The owner is not told of the change here; the game's set also calls the entity's
        // onSyncedDataUpdated.
        if (!Objects.equals(value, item.value)) {
            item.value = value;
            item.dirty = true;
            dirty = true;
        }
    }

    // Writes the values changed since the last pack (every value when all is set) through their serializers and
    // marks them sent, as the server sends them to the clients tracking the entity.
    public void pack(RegistryFriendlyByteBuf out, boolean all) {
        List<DataItem<?>> sent = new ArrayList<>();
        for (DataItem<?> item : items) {
            if (item != null && (all || item.dirty)) sent.add(item);
        }
        out.writeVarInt(sent.size());
        for (DataItem<?> item : sent) {
            out.writeVarInt(item.accessor.id());
            item.write(out);
            item.dirty = false;
        }
        dirty = false;
    }

    // Reads values written by pack into a copy of the entity's data.
    public void unpack(RegistryFriendlyByteBuf in) {
        for (int count = in.readVarInt(); count > 0; count--) {
            items[in.readVarInt()].read(in);
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    private static final class DataItem<T> {
        private final EntityDataAccessor<T> accessor;
        private T value;
        private boolean dirty;

        private DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }

        private void write(RegistryFriendlyByteBuf out) {
            accessor.serializer().codec().encode(out, value);
        }

        private void read(RegistryFriendlyByteBuf in) {
            value = accessor.serializer().codec().decode(in);
        }
    }

    public static final class Builder {
        private final Object owner;
        private final Map<Integer, DataItem<?>> items = new HashMap<>();

        public Builder(Object owner) {
            this.owner = owner;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (items.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id());
            }
            items.put(accessor.id(), new DataItem<>(accessor, value));
            return this;
        }

        public SynchedEntityData build() {
            // Ids left undefined below the highest one stay null slots here, so ids 0 and 2 give a
            // size of 3 with slot 1 empty; the game's build throws for such a gap.
            int size = items.keySet().stream().mapToInt(Integer::intValue).max().orElse(-1) + 1;
            DataItem<?>[] array = new DataItem<?>[size];
            items.forEach((id, item) -> array[id] = item);
            return new SynchedEntityData(owner, array);
        }
    }
}
