// Stand-in for Aquaculture's AquaSounds: only the members this mod calls.
package com.teammetallurgy.aquaculture.init;

import com.teammetallurgy.aquaculture.Aquaculture;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

// Aquaculture's sounds this mod plays, registered as aquaculture:<name>.
public final class AquaSounds {
    public static final DeferredHolder<SoundEvent, SoundEvent> BOBBER_NOTE = register("bobber_note");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOBBER_BAIT_BREAK = register("bobber_bait_break");

    private AquaSounds() {}

    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        Identifier id = Identifier.fromNamespaceAndPath(Aquaculture.MOD_ID, name);
        // This registers straight into the built-in registry as the class loads, whereas
        // Aquaculture uses a deferred register.
        Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
        return DeferredHolder.create(ResourceKey.create(Registries.SOUND_EVENT, id));
    }
}
