// Stand-in for net.minecraft.nbt.CompoundTag: typed values (numbers, strings, nested compounds) by key.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class CompoundTag {
    // Values are Integer, Long, Double, String or CompoundTag; booleans are stored as bytes.
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public void remove(String key) {
        values.remove(key);
    }

    public void put(String key, CompoundTag tag) {
        values.put(key, tag);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    private Optional<Number> number(String key) {
        return values.get(key) instanceof Number number ? Optional.of(number) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? Optional.of(tag) : Optional.empty();
    }

    public int getIntOr(String key, int fallback) {
        return number(key).map(Number::intValue).orElse(fallback);
    }

    public long getLongOr(String key, long fallback) {
        return number(key).map(Number::longValue).orElse(fallback);
    }

    public double getDoubleOr(String key, double fallback) {
        return number(key).map(Number::doubleValue).orElse(fallback);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return number(key).map(number -> number.byteValue() != 0).orElse(fallback);
    }

    public String getStringOr(String key, String fallback) {
        return values.get(key) instanceof String string ? string : fallback;
    }

    // The stored compound itself, or a new empty one (not stored) when absent or of another type.
    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
        return copy;
    }

    // For NbtIo.
    Map<String, Object> values() {
        return values;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        // Entries come out in insertion order, because this stub keeps a LinkedHashMap where
        // Minecraft's compound uses a HashMap. Keys are never quoted, unlike SNBT, which quotes
        // keys that are not plain identifiers.
        values.forEach((key, value) -> {
            if (out.length() > 1) {
                out.append(',');
            }
            out.append(key).append(':');
            switch (value) {
                case String s -> out.append('"').append(s.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                case Byte b -> out.append(b).append('b');
                case Long l -> out.append(l).append('L');
                case Double d -> out.append(d).append('d');
                default -> out.append(value);
            }
        });
        return out.append('}').toString();
    }
}
