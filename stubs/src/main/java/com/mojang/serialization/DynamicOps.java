// Stand-in for DataFixerUpper's DynamicOps: builds and reads one serialized form (maps keyed by string).
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createString(String value);

    T createBoolean(boolean value);

    T createList(List<T> values);

    T createMap(Map<String, T> values);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);

    /**
     * One default here tries map, list, boolean, number, then string, and otherwise gives empty;
     * in DataFixerUpper each ops class implements convertTo itself.
     */
    @SuppressWarnings("unchecked")
    default <U> U convertTo(DynamicOps<U> out, T input) {
        if (out == this) {
            return (U) input;
        }
        var map = getMap(input).result();
        if (map.isPresent()) {
            Map<String, U> converted = new LinkedHashMap<>();
            map.get().forEach((key, value) -> converted.put(key, convertTo(out, value)));
            return out.createMap(converted);
        }
        var list = getList(input).result();
        if (list.isPresent()) {
            return out.createList(list.get().stream().map(value -> convertTo(out, value)).toList());
        }
        var bool = getBooleanValue(input).result();
        if (bool.isPresent()) {
            return out.createBoolean(bool.get());
        }
        var number = getNumberValue(input).result();
        if (number.isPresent()) {
            return out.createNumeric(number.get());
        }
        var string = getStringValue(input).result();
        return string.isPresent() ? out.createString(string.get()) : out.empty();
    }
}
