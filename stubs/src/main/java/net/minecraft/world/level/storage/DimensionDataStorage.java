// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by type, made on first ask.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import org.jetbrains.annotations.Nullable;

public class DimensionDataStorage {
    private final Map<String, SavedData> data = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        // Made fresh and kept in memory only; the game first loads it from disk.
        return (T) data.computeIfAbsent(type.id(), id -> type.constructor().get());
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends SavedData> T get(SavedDataType<T> type) {
        return (T) data.get(type.id());
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T value) {
        data.put(type.id(), value);
    }
}
