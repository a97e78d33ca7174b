package com.galtaria.handson_fishing.tackle;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Client-side movement of the tackle: replays the cast's flight from its launch tag, then slides toward synced positions over a short lerp. */
final class TackleTrack {
    private static final int LERP_STEPS = 2;
    private static final int FLIGHT_OVERRUN = 6;

    private double x, y, z;
    private int steps;
    private boolean flightDone;
    private int overrun;
    int launchTick = -1;

    void target(double toX, double toY, double toZ) {
        x = toX; y = toY; z = toZ;
        steps = LERP_STEPS;}

    /** Joins a flight already under way.
     *
     * @param tick  the current tick
     * @param flown how many ticks the flight has already run */
    void joined(int tick, int flown, boolean over) {
        // Back-dates the launch so the replay lines up, e.g. tick 100 with 5 ticks flown gives 95.
        launchTick = tick - flown;
        flightDone = over;
    }

    void tick(TackleEntity tackle) {
        if (tackle.flight == null) {
            CastFlight.Launch launch = CastFlight.Launch.read(tackle.launchTag());
            if (launch != null) {
                tackle.flight = new CastFlight(launch);
                launchTick = tackle.tickCount;
                tackle.setPos(launch.start().x, launch.start().y, launch.start().z);
                // Setting the previous position too keeps the first rendered frame from sliding in
                // from the old spot.
                tackle.xo = tackle.getX(); tackle.yo = tackle.getY(); tackle.zo = tackle.getZ();}}
        TackleState shown = tackle.state();
        CastFlight flight = tackle.flight;
        if (flight == null) {
            Player holder = tackle.angler();
            // With no flight yet, a winding-up tackle stays pinned to the holder's cast start.
            if (shown == TackleState.WIND_UP && holder != null) {
                Vec3 start = Cast.start(holder);
                tackle.setPos(start.x, start.y, start.z);
                return;}
            follow(tackle);
            return;}
        // While the replay runs, synced targets are stored but not followed.
        if (!flightDone) {
            Vec3 from = flight.step();
            CastFlight.Hit hit = flight.hit(tackle.level(), tackle, from);
            if (hit != null) {
                Vec3 down = Cast.landing(hit, flight.velocity());
                tackle.setPos(down.x, down.y, down.z);
                flightDone = true;
            } else {
                tackle.setPos(flight.position().x, flight.position().y, flight.position().z);
                /* Once the server has left the flight state, the replay may only run a few ticks longer. */
                if (shown != TackleState.FLIGHT && ++overrun > FLIGHT_OVERRUN) flightDone = true;}
            return;}
        follow(tackle);}

    private void follow(TackleEntity tackle) {
        if (steps > 0) {
            // Dividing by the remaining steps covers half the gap on the first tick and the rest
            // on the second, e.g. 0 to 4 gives 2 then 4.
            double toX = tackle.getX() + (x - tackle.getX()) / steps;
            double toY = tackle.getY() + (y - tackle.getY()) / steps;
            double toZ = tackle.getZ() + (z - tackle.getZ()) / steps;
            steps--;
            tackle.setPos(toX, toY, toZ);}}
}
