// Stand-in for Tide's TideCriteriaTriggers: only the members this mod calls.
package com.li64.tide.data;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class TideCriteriaTriggers {
    public static final Trigger FISHED_IN_LAVA = new Trigger("fished_in_lava");
    public static final Trigger FISHED_IN_VOID = new Trigger("fished_in_void");
    public static final Trigger PULLED_CRATE = new Trigger("pulled_crate");

    private TideCriteriaTriggers() {}

    // An advancement trigger; it remembers who set it off for the advancements to read.
    public static final class Trigger {
        private final String name;
        private final Set<UUID> triggered = ConcurrentHashMap.newKeySet();

        Trigger(String name) {
            this.name = name;
        }

        public String name() {
            return name;
        }

        public void trigger(ServerPlayer player) {
            triggered.add(player.getUUID());
        }

        public boolean triggered(ServerPlayer player) {
            return triggered.contains(player.getUUID());
        }
    }
}
