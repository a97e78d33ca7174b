// Stand-in for Tide's SendableDataMap: only the members this mod calls.
package com.li64.tide.data;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

// One kind of Tide's data, by id, as loaded from data packs.
public class SendableDataMap<T> {
    public final Map<Identifier, T> data;

    public SendableDataMap(Map<Identifier, T> data) {
        this.data = new LinkedHashMap<>(data);
    }

    public Collection<T> values() {
        return data.values();
    }
}
