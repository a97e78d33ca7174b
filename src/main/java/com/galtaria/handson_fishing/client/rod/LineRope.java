package com.galtaria.handson_fishing.client.rod;

import net.minecraft.world.phys.Vec3;

/* The fishing line as a Verlet rope hanging from the rod tip, with an optional hook below a float.*/
final class LineRope
{
  /**
   * In units per second squared. Each substep drops a point by GRAVITY*STEP*STEP, which is
   * 20/14400, about 0.0014.
   */
  static final double GRAVITY=20.0;

  /* How quickly a hanging line settles down.*/
  static final double AIR_DRAG=1.0;

  static final double SWING_DAMPING=2.8;

  static final double TIP_LAG=0.15;

  static final double REEL_DRAG=40.0;
  
  /**
   * Fixed substep length. follow() builds up real time in pending and spends it in whole steps.
   */
  static final double STEP=1/120.0;
  
  private static final int MAX_STEPS=12;
  
  private static final int ITERATIONS=8;

  private static final double LINE_POINT=1.0;

  /* Inverse mass of the line's end: with a float, with a bare hook, and (above) with neither.*/
  
  private static final double FLOAT_END=0.12;
  
  private static final double HOOK_END=0.30;
  
  /**
   * More than half a second between frames resets the line instead of simulating the gap.
   */
  private static final long STALE_NANOS=500_000_000L;

  /*A tip move farther than this between frames resets the line.*/
  private static final double JUMP=3.0;
  
  private final int segments;
  
  private final double inverseEnd;
  
  private double length;
  
  private double hang;
  
  private double reelSpeed;
  
  private final double[] x;

  private final double[] y;

  private final double[] z;
  
  private final double[] oldX;

  private final double[] oldY;

  private final double[] oldZ;
  
  /*A hook simulated on its own below a float.*/
  private final boolean hookUnder;

  private double hookLine;
  
  private double floatBottom;
  
  private double hookX;

  private double hookY;

  private double hookZ;

  private double oldHookX;

  private double oldHookY;

  private double oldHookZ;
  
  /*The rope is simulated around a lagging "felt" tip; read points are shifted back onto the real tip.*/
  private double tipX;

  private double tipY;

  private double tipZ;

  private double feltX;

  private double feltY;

  private double feltZ;
  
  private long lastNanos;
  
  private double pending;
  
  private boolean started;
  
  LineRope(final int segments, final boolean floats, final boolean hooked)
  {
    this.segments=segments;
    // A smaller inverse mass makes the end heavier, so hold() moves it less than an ordinary
    // point.
    this.inverseEnd=floats ? FLOAT_END : hooked ? HOOK_END : LINE_POINT;
    this.hookUnder=floats&&hooked;
    this.x=new double[segments+1];
    this.y=new double[segments+1];
    this.z=new double[segments+1];
    this.oldX=new double[segments+1];
    this.oldY=new double[segments+1];
    this.oldZ=new double[segments+1];
  }/*LineRope(int segments, boolean floats, boolean hooked)*/

  int segments()
  {
    return segments;
  }/*int segments()*/

  void lengths(final double hang, final double floatBottom, final double hookLine)
  {
    /*A longer length left from reeling is kept until it has been reeled in.*/
    if (length<=this.hang+0.000000001||!started) length=hang;
    this.hang=hang;
    this.floatBottom=floatBottom;
    this.hookLine=hookLine;
  }/*void lengths(double hang, double floatBottom, double hookLine)*/

  void follow(final Vec3 tip, final long nanos)
  {
    if (!started||nanos-lastNanos>STALE_NANOS||tip.distanceToSqr(tipX,tipY,tipZ)>JUMP*JUMP)
    {
      rest(tip);
      lastNanos=nanos;
    }
    else
    {
      // Frame time is capped at 0.1 s, so at most 12 substeps run per frame. Any leftover shorter
      // than one STEP carries over to the next frame.
      pending+=Math.min((nanos-lastNanos)/1e9,0.1);
      lastNanos=nanos;
      final int steps=(int) (pending/STEP);
      pending-=steps*STEP;
      /*The substeps walk the tip from its last position to the current one.*/
      final double fromX=tipX, fromY=tipY, fromZ=tipZ;
      /*The felt tip eases toward the real tip.*/
      final double follow=1.0-Math.exp(-STEP/TIP_LAG);
      // follow is 1-exp(-1/18), about 0.054, so each substep closes about 5.4% of the gap. Because
      // the step is fixed, the rate does not depend on frame rate. When steps is 0 nothing is
      // simulated, but the tip is still recorded.
      for (int i=1;i<=steps;i++)
      {
        final double t=i/(double) steps;
        feltX+=(fromX+(tip.x-fromX)*t-feltX)*follow;
        feltY+=(fromY+(tip.y-fromY)*t-feltY)*follow;
        feltZ+=(fromZ+(tip.z-fromZ)*t-feltZ)*follow;
        step(feltX,feltY,feltZ);
      }/*for each substep*/
      tipX=tip.x;
      tipY=tip.y;
      tipZ=tip.z;
    }/*follow*/
  }/*void follow(Vec3 tip, long nanos)*/

  /* Lays the line straight from the tip to the end, then reels it in to its hanging length.*/
  void reelFrom(final Vec3 tip, final Vec3 end, final double speed, final long nanos)
  {
    rest(tip);
    // The laid-out length is never shorter than the hanging length.
    final double far=Math.max(hang,end.distanceTo(tip));
    for (int i=0;i<=segments;i++)
    {
      final double t=i/(double) segments;
      place(i,tip.x+(end.x-tip.x)*t,tip.y+(end.y-tip.y)*t,tip.z+(end.z-tip.z)*t);
    }/*for*/
    // The hook starts below the end by the float's depth plus the hook line.
    hookAt(end.x,end.y-floatBottom-hookLine,end.z);
    length=far;
    reelSpeed=speed;
    lastNanos=nanos;
  }/*void reelFrom(Vec3 tip, Vec3 end, double speed, long nanos)*/

  /* Gives the end of the line (and the hook) a push of the given velocity.*/
  void nudge(final double vx, final double vy, final double vz)
  {
    if (!started) return;
    // Velocity is implied by position minus old position per step, so moving the old position back
    // by v*STEP adds v per second.
    oldX[segments]-=vx*STEP;
    oldY[segments]-=vy*STEP;
    oldZ[segments]-=vz*STEP;
    if (hookUnder)
    {
      oldHookX-=vx*STEP;
      oldHookY-=vy*STEP;
      oldHookZ-=vz*STEP;
    }/*if*/
  }/*void nudge(double vx, double vy, double vz)*/

  private void rest(final Vec3 tip)
  {
    started=true;
    pending=0.0;
    // A reset drops any extra length left from reeling.
    length=hang;
    tipX=tip.x;
    tipY=tip.y;
    tipZ=tip.z;
    feltX=tip.x;
    feltY=tip.y;
    feltZ=tip.z;
    // Hangs straight down, in segments evenly spaced hang/segments apart.
    for (int i=0;i<=segments;i++) place(i,tip.x,tip.y-hang*i/segments,tip.z);
    hookAt(tip.x,tip.y-hang-floatBottom-hookLine,tip.z);
  }/*void rest(Vec3 tip)*/

  private void place(final int i, final double px, final double py, final double pz)
  {
    x[i]=px;
    y[i]=py;
    z[i]=pz;
    oldX[i]=px;
    oldY[i]=py;
    oldZ[i]=pz;
  }/*void place(int i, double px, double py, double pz)*/

  private void hookAt(final double px, final double py, final double pz)
  {
    hookX=px;
    hookY=py;
    hookZ=pz;
    oldHookX=px;
    oldHookY=py;
    oldHookZ=pz;
  }/*void hookAt(double px, double py, double pz)*/

  private void step(final double toX, final double toY, final double toZ)
  {
    final boolean reelingIn=length>hang;
    // Length shrinks by reelSpeed per second but never below hang. Extra drag applies while it
    // shrinks.
    if (reelingIn) length=Math.max(hang,length-reelSpeed*STEP);
    /*How far the tip moved this substep.*/
    final double tipVX=toX-x[0];
    final double tipVY=toY-y[0];
    final double tipVZ=toZ-z[0];
    /*The first point is pinned to the tip.*/
    x[0]=toX;
    y[0]=toY;
    z[0]=toZ;
    // Setting old equal to new gives the pinned point no velocity of its own.
    oldX[0]=toX;
    oldY[0]=toY;
    oldZ[0]=toZ;
    final double drag=Math.exp(-(reelingIn ? REEL_DRAG+AIR_DRAG : AIR_DRAG)*STEP);
    /*Each point's velocity relaxes toward the tip's, so a swinging hand carries the whole line.*/
    final double swing=Math.exp(-SWING_DAMPING*STEP);
    final double fall=GRAVITY*STEP*STEP;
    for (int i=1;i<=segments;i++)
    {
      double vx=(x[i]-oldX[i])*drag;
      double vy=(y[i]-oldY[i])*drag;
      double vz=(z[i]-oldZ[i])*drag;
      vx=tipVX+(vx-tipVX)*swing;
      vy=tipVY+(vy-tipVY)*swing;
      vz=tipVZ+(vz-tipVZ)*swing;
      oldX[i]=x[i];
      oldY[i]=y[i];
      oldZ[i]=z[i];
      x[i]+=vx;
      y[i]+=vy-fall;
      z[i]+=vz;
    }/*for*/
    final double piece=length/segments;
    for (int pass=0;pass<ITERATIONS;pass++)
    {
      for (int i=1;i<=segments;i++)
      {
        // Weight 0 keeps point 0 on the tip; only the last point uses the end's inverse mass.
        final double w1=i==1 ? 0.0 : 1.0;
        final double w2=i==segments ? inverseEnd : 1.0;
        hold(i-1,i,w1,w2,piece);
      }/*for*/
    }/*for*/
    /*A hard cap, because the iterations only approximate the lengths.*/
    for (int i=1;i<=segments;i++)
    {
      final double dx=x[i]-x[i-1];
      final double dy=y[i]-y[i-1];
      final double dz=z[i]-z[i-1];
      final double d=Math.sqrt(dx*dx+dy*dy+dz*dz);
      // Walked from tip to end, so each point is clamped against an already clamped predecessor.
      // 1% of stretch is allowed.
      if (d>piece*1.01)
      {
        final double k=piece*1.01/d;
        x[i]=x[i-1]+dx*k;
        y[i]=y[i-1]+dy*k;
        z[i]=z[i-1]+dz*k;
      }/*if*/
    }/*for*/
    if (hookUnder) stepHook(drag,fall);
  }/*void step(double toX, double toY, double toZ)*/

  /* Pulls a pair of points toward the rest length, each moved in proportion to its inverse mass.*/
  private void hold(final int a, final int b, final double wa, final double wb, final double length)
  {
    final double dx=x[b]-x[a];
    final double dy=y[b]-y[a];
    final double dz=z[b]-z[a];
    final double d=Math.sqrt(dx*dx+dy*dy+dz*dz);
    // Coincident points, or two immovable ones, are left alone.
    if (d<0.000000001||wa+wb<=0.0) return;
    // With d=1.2, a rest length of 1 and weights 1 and 1, diff is 0.2/2.4, and each point moves
    // 0.1 toward the other.
    final double diff=(d-length)/(d*(wa+wb));
    x[a]+=dx*diff*wa;
    y[a]+=dy*diff*wa;
    z[a]+=dz*diff*wa;
    x[b]-=dx*diff*wb;
    y[b]-=dy*diff*wb;
    z[b]-=dz*diff*wb;
  }/*void hold(int a, int b, double wa, double wb, double length)*/

  private void stepHook(final double drag, final double fall) {
    final double vx=(hookX-oldHookX)*drag;
    final double vy=(hookY-oldHookY)*drag;
    final double vz=(hookZ-oldHookZ)*drag;
    oldHookX=hookX;
    oldHookY=hookY;
    oldHookZ=hookZ;
    hookX+=vx;
    hookY+=vy-fall;
    hookZ+=vz;
    /*The hook stays within its line's length of the float's bottom.*/
    final Vec3 bottom=felt(segments).subtract(upAtEnd().scale(floatBottom));
    final double dx=hookX-bottom.x;
    final double dy=hookY-bottom.y;
    final double dz=hookZ-bottom.z;
    final double d=Math.sqrt(dx*dx+dy*dy+dz*dz);
    if (d>hookLine&&d>0.000000001) {
      final double k=hookLine/d;
      hookX=bottom.x+dx*k;
      hookY=bottom.y+dy*k;
      hookZ=bottom.z+dz*k;
    }/*if*/
  }/*void stepHook(double drag, double fall)*/

  private Vec3 felt(final int i)
  {
    return new Vec3(x[i],y[i],z[i]);
  }/*Vec3 felt(int i)*/

  Vec3 point(final int i)
  {
    // Shifted by the tip-minus-felt offset, so point 0 lands exactly on the real tip.
    return new Vec3(x[i]+tipX-feltX,y[i]+tipY-feltY,z[i]+tipZ-feltZ);
  }/*Vec3 point(int i)*/

  Vec3 end()
  {
    return point(segments);
  }/*Vec3 end()*/

  Vec3 upAtEnd()
  {
    // Points from the end back toward the previous point. If the two coincide, straight up is
    // used.
    final Vec3 up=felt(segments-1).subtract(felt(segments));
    return up.lengthSqr()<0.000000000001 ? new Vec3(0,1,0) : up.normalize();
  }/*Vec3 upAtEnd()*/

  Vec3 floatBottomPoint()
  {
    return end().subtract(upAtEnd().scale(floatBottom));
  }/*Vec3 floatBottomPoint()*/

  Vec3 hook()
  {
    return new Vec3(hookX+tipX-feltX,hookY+tipY-feltY,hookZ+tipZ-feltZ);
  }/*Vec3 hook()*/

  boolean reeling()
  {
    // The small tolerance keeps rounding from reporting reeling once length has settled at hang.
    return length>hang+0.000001;
  }/*boolean reeling()*/
}/*LineRope*/
