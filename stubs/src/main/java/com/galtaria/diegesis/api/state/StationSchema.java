// Stand-in for com.galtaria.diegesis.api.state.StationSchema: only the members this mod calls.
package com.galtaria.diegesis.api.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public record StationSchema(Map<String, SlotGroup> slots, Map<String, ControlSpec> controls) {
    public static Builder builder() {
        return new Builder();
    }

    public record SlotGroup(int size, SlotRules rules) {}

    public static final class Builder {
        private final Map<String, SlotGroup> slots = new LinkedHashMap<>();
        private final Map<String, ControlSpec> controls = new LinkedHashMap<>();

        public Builder slots(String group, int size, SlotRules rules) {
            slots.put(group, new SlotGroup(size, rules));
            return this;
        }

        public Builder control(String name, ControlSpec spec) {
            controls.put(name, spec);
            return this;
        }

        public StationSchema build() {
            return new StationSchema(Collections.unmodifiableMap(new LinkedHashMap<>(slots)),
                    Collections.unmodifiableMap(new LinkedHashMap<>(controls)));
        }
    }
}
