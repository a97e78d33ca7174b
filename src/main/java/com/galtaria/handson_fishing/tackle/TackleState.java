package com.galtaria.handson_fishing.tackle;

import java.util.EnumMap;
import java.util.Map;

/** The cast's phases. */
public enum TackleState {
    /**
     * Order matters: byId maps ordinals back to states, so inserting or reordering constants
     * changes what stored or sent ids mean.
     */
    WIND_UP,

    FLIGHT,

    GROUND,

    SETTLE,

    WAIT,

    REEL,

    /**
     * Belongs to none of the groups below, so it is not on water.
     */
    SINK,

    APPROACH,

    NIBBLE,

    TAKE,

    SNAG,

    FIGHT,

    /**
     * Counts as fighting but not as on water.
     */
    LIFT,

    SPOON,

    CHASE,

    HIT;

    /** Cached states for id lookups; {@code values()} copies on every call. */
    private static final TackleState[] VALUES = values();

    /** The state with this ordinal, or {@code WAIT} when the id is out of range. */
    public static TackleState byId(int id) {return id >= 0 && id < VALUES.length ? VALUES[id] : WAIT;}

    /** Whether no fish is biting or hooked. */
    public boolean empty() {return this == SETTLE || this == WAIT || this == REEL || this == APPROACH
            || this == SPOON || this == CHASE;}

    /** Whether a fish is biting. */
    public boolean biting() {return this == NIBBLE || this == TAKE || this == SNAG || this == HIT;}

    /** Whether the tackle is a spoon in play. */
    public boolean spoon() {return this == SPOON || this == CHASE || this == HIT;}

    /** Whether a hooked fish is being fought. */
    public boolean fighting() {return this == FIGHT || this == LIFT;}

    /** Whether the tackle bobs on the surface, as opposed to flying or resting on the ground. */
    public boolean onWater() {return empty() || biting() || this == FIGHT;}

    /**
     * Builds fresh behaviour instances on each call, one for every state; Wait keeps a Drift of
     * its own.
     */
    static Map<TackleState, Behaviour> behaviours() {
        Map<TackleState, Behaviour> all = new EnumMap<>(TackleState.class);
        all.put(WIND_UP, new CastStates.WindUp());
        all.put(FLIGHT, new CastStates.Flight());
        all.put(GROUND, new CastStates.Ground());
        all.put(SINK, new CastStates.Sink());
        all.put(SETTLE, new WaterStates.Settle());
        all.put(WAIT, new WaterStates.Wait());
        all.put(REEL, new WaterStates.Reel());
        all.put(APPROACH, new BiteStates.Approach());
        all.put(NIBBLE, new BiteStates.Nibble());
        all.put(TAKE, new BiteStates.Take());
        all.put(SNAG, new BiteStates.Snag());
        all.put(FIGHT, new FightStates.Fight());
        all.put(LIFT, new FightStates.Lift());
        all.put(SPOON, new SpoonStates.Swim());
        all.put(CHASE, new SpoonStates.Chase());
        all.put(HIT, new SpoonStates.Hit());
        return all;}

    /** One phase of the cast. */
    public interface Behaviour {
        /** Called when the phase is entered. */
        default void enter(TackleEntity tackle) {}

        /**
         * Runs each tick of the phase and may switch the phase itself, as Settle does.
         */
        void tick(TackleEntity tackle);

        /** Called when the phase is left. */
        default void exit(TackleEntity tackle) {}
    }
}
