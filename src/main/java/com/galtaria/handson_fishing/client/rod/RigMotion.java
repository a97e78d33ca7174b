package com.galtaria.handson_fishing.client.rod;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/* Spring-smoothed motion of one rod's rig: where it sits, which way is up, and the direction it trails in.*/
final class RigMotion
{
  private static final Spring PLACE=new Spring(11.0F,0.75F);
  private static final Spring LEAN=new Spring(8.0F,0.45F);
  private static final Spring TRAIL=new Spring(5.0F,0.4F);
  private static final float LAND_ROCK=2.5F;
  private static final double MAX_FRAME=0.1;
  private static final double STEP=1/120.0;
  private static final Map<Integer,RigMotion> RIGS=new HashMap<>();

  private final Vector3f place=new Vector3f();
  private final Vector3f placeSpeed=new Vector3f();
  private final Vec3 origin;
  private final Vector3f up;
  private final Vector3f upSpeed=new Vector3f();
  private boolean rocked;
  private final Vector3f trail;
  private final Vector3f trailSpeed=new Vector3f();
  private long last;
  private double dt;

  private RigMotion(final Vec3 origin, final Vector3f up, final Vector3f trail) {
    this.origin=origin;
    this.up=new Vector3f(up);
    this.trail=new Vector3f(trail);
    last=System.nanoTime();
  }

  static RigMotion of(final int id, final Vec3 place, final Vector3f up, final Vector3f trail) {
    /*Rigs are kept per id; the cache is cleared once it holds more than 16 and a new id arrives.*/
    if (RIGS.size()>16&&!RIGS.containsKey(id)) RIGS.clear();
    // place, up and trail only seed a new rig; for an existing id they are ignored.
    final RigMotion rig=RIGS.computeIfAbsent(id,key->new RigMotion(place,up,trail));
    // dt is the time since this rig's previous of() call.
    rig.frame();
    return rig;
  }

  static void end(final int id) {
    RIGS.remove(id);
  }

  private void frame() {
    final long now=System.nanoTime();
    // Clamped to 0..0.1 s, so a clock step backwards gives 0 and a long pause cannot make the
    // springs jump.
    dt=Math.min(MAX_FRAME,Math.max(0.0,(now-last)/1e9));
    last=now;
  }

  /* Kept as an offset from this rig's own origin; snaps to the target while not moving.*/
  Vec3 place(final Vec3 want, final boolean moving) {
    // Held as a float offset, because whole world coordinates in float would lose precision.
    final Vector3f target=new Vector3f((float) (want.x-origin.x),(float) (want.y-origin.y),(float) (want.z-origin.z));
    if (!moving) {
      place.set(target);
      placeSpeed.zero();
    }
    else PLACE.follow(place,placeSpeed,target,dt);
    return origin.add(place.x,place.y,place.z);
  }

  /* A one-time sideways kick to the lean, as on landing.*/
  void rockOnce(final Vector3f fromRodFlat) {
    if (rocked) return;
    // Only the first call per rig kicks. A rig made again after end() or a cache clear can rock
    // once more.
    rocked=true;
    upSpeed.add(fromRodFlat.x*LAND_ROCK,0,fromRodFlat.z*LAND_ROCK);
  }

  Vector3f up(final Vector3f want) {
    LEAN.follow(up,upSpeed,want,dt);
    return direction(up,want);
  }

  Vector3f trail(final Vector3f want) {
    TRAIL.follow(trail,trailSpeed,want,dt);
    return direction(trail,want);
  }

  private static Vector3f direction(final Vector3f now, final Vector3f fallback) {
    // Returns a normalized copy. When the spring value has nearly vanished, the wanted direction
    // is used instead.
    return now.lengthSquared()<0.000001F ? new Vector3f(fallback).normalize() : new Vector3f(now).normalize();
  }

  private record Spring(float frequency, float damping)
  {
    void follow(final Vector3f value, final Vector3f speed, final Vector3f target, final double seconds) {
      // For PLACE this gives stiffness 121 and drag 2*0.75*11 = 16.5. A damping below 1 lets the
      // value overshoot a little before settling.
      final float stiffness=frequency*frequency;
      final float drag=2.0F*damping*frequency;
      // Integrated in 1/120 s pieces, the last one shorter. Speed is updated first and then moves
      // the value.
      for (double left=seconds;left>1e-6;left-=STEP) {
        final float h=(float) Math.min(STEP,left);
        final Vector3f pull=new Vector3f(target).sub(value).mul(stiffness).sub(new Vector3f(speed).mul(drag));
        speed.add(pull.mul(h));
        value.add(new Vector3f(speed).mul(h));
      }
    }
  }
}
