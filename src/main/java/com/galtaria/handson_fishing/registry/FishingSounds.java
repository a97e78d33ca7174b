/*
 * Declares eighteen sound events in one deferred register, each built by the same helper from a
 * dotted path. Fields initialise in declaration order, so SOUNDS must stay above the first sound
 * call. register must receive the mod event bus before the registry events fire.
 */
package com.galtaria.handson_fishing.registry;

import com.galtaria.handson_fishing.HandsOnFishing;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class FishingSounds {
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "handson_fishing");

    public static final DeferredHolder<SoundEvent, SoundEvent> LAND = sound("fishing.land");
    public static final DeferredHolder<SoundEvent, SoundEvent> NIBBLE = sound("fishing.nibble");
    public static final DeferredHolder<SoundEvent, SoundEvent> TAKE = sound("fishing.take");
    public static final DeferredHolder<SoundEvent, SoundEvent> SNAG = sound("fishing.snag");
    public static final DeferredHolder<SoundEvent, SoundEvent> BAIT = sound("fishing.bait");
    public static final DeferredHolder<SoundEvent, SoundEvent> STRIKE = sound("fishing.strike");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRAG = sound("fishing.drag");
    public static final DeferredHolder<SoundEvent, SoundEvent> CREAK = sound("fishing.creak");
    public static final DeferredHolder<SoundEvent, SoundEvent> THRASH = sound("fishing.thrash");
    public static final DeferredHolder<SoundEvent, SoundEvent> LOST = sound("fishing.lost");
    public static final DeferredHolder<SoundEvent, SoundEvent> SNAP = sound("fishing.snap");
    public static final DeferredHolder<SoundEvent, SoundEvent> SING = sound("fishing.sing");
    public static final DeferredHolder<SoundEvent, SoundEvent> LIFT = sound("fishing.lift");
    public static final DeferredHolder<SoundEvent, SoundEvent> STRAIN = sound("fishing.strain");
    public static final DeferredHolder<SoundEvent, SoundEvent> READY = sound("fishing.ready");
    public static final DeferredHolder<SoundEvent, SoundEvent> UNHOOK = sound("fishing.unhook");
    public static final DeferredHolder<SoundEvent, SoundEvent> TROPHY = sound("fishing.trophy");
    public static final DeferredHolder<SoundEvent, SoundEvent> HIT = sound("fishing.hit");

    private FishingSounds() {
    }

    /**
     * The path serves twice: as the registry entry name and as the argument to HandsOnFishing.id
     * for the event's location. For example, "fishing.snap" is registered as "fishing.snap" with
     * location HandsOnFishing.id("fishing.snap"). A variable-range event lets its hearing distance
     * follow the volume it is played at, instead of a fixed range.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> sound(final String path) {
        return SOUNDS.register(path, () -> SoundEvent.createVariableRangeEvent(HandsOnFishing.id(path)));
    }

    public static void register(final IEventBus modBus) {
        SOUNDS.register(modBus);
    }
}
