package com.galtaria.handson_fishing.client.rod;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.galtaria.handson_fishing.look.LineStyle;
import com.galtaria.handson_fishing.look.Ramp;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/* The line itself.

   Quads with position, colour and light and no UV.*/
final class LineRibbon
{
  private final VertexConsumer out;
  private final Matrix4f pose;
  private final Vector3f eye;
  private final int light;
  /* What the colour is made of. Null when the colour is given directly.*/
  @Nullable
  private final Ramp ramp;
  private final LineStyle style;
  private final int rgb;
  private final float half;
  /* Nothing is drawn during the shadow pass.*/
  private final boolean shadow;

  LineRibbon(final VertexConsumer out, final Matrix4f pose, final Vector3f eye, final int light, final int rgb,
    final float width)
  {
    this(out,pose,eye,light,null,LineStyle.PLAIN,rgb,width);
  }/*LineRibbon(VertexConsumer out, Matrix4f pose, Vector3f eye, int light, int rgb, float width)*/

  LineRibbon(final VertexConsumer out, final Matrix4f pose, final Vector3f eye, final int light, final Ramp ramp,
    final LineStyle style, final float width)
  {
    // The tone for item 0 is what the whole line is drawn in whenever the bands do not alternate.
    this(out,pose,eye,light,ramp,style,style.tone(ramp,0),width);
  }/*LineRibbon(VertexConsumer out, Matrix4f pose, Vector3f eye, int light, Ramp ramp, LineStyle style, float width)*/

  private LineRibbon(final VertexConsumer out, final Matrix4f pose, final Vector3f eye, final int light,
    @Nullable final Ramp ramp, final LineStyle style, final int rgb, final float width)
  {
    this.out=out;
    this.pose=pose;
    this.eye=eye;
    // A full-bright style overrides whatever light was passed in.
    this.light=style.fullBright() ? 0x00F000F0 : light;
    this.ramp=ramp;
    this.style=style;
    this.rgb=rgb;
    this.half=width/2f;
    this.shadow=Hanging.shadowPass();
  }/*LineRibbon(VertexConsumer out, Matrix4f pose, Vector3f eye, int light, Ramp ramp, LineStyle style, int rgb, float width)*/

  void path(final Vector3f... points)
  {
    path(points,null);
  }/*void path(Vector3f... points)*/

  void segment(final Vector3f from, final Vector3f to)
  {
    path(from,to);
  }/*void segment(Vector3f from, Vector3f to)*/

  /* Ribbon strip oriented to the eye, everything joined to the adjacent.*/
  void path(final Vector3f[] points, @Nullable final float[] widths) {
    // Decided once, when this ribbon was built.
    if (shadow) return;
    final Vector3f[] side=new Vector3f[points.length];
    for (int i=0;i<points.length;i++) {
      // Inner points take the direction between both neighbours and the ends take their single
      // neighbour, so adjoining quads share one edge at each point.
      final Vector3f along=new Vector3f(points[Math.min(i+1,points.length-1)]).sub(points[Math.max(i-1,0)]);
      final Vector3f toEye=new Vector3f(eye).sub(points[i]);

      final Vector3f s=along.cross(toEye,new Vector3f());
      // A side of near-zero length (the line pointing straight at the eye, or a repeated point) is
      // null, and both quads touching that point are skipped. When widths is given it needs an
      // entry for every point.
      side[i]=s.lengthSquared()<0.000000000001f?null:s.normalize(half*(widths==null?1f:widths[i]));
    }/*for*/
    /* The length of the line already behind this one, so the ramp's bands run on across segments instead of
       starting over in each one.*/
    final boolean fades=ramp!=null&&style.alternates();
    float travelled=0f;
    for (int i=1;i<points.length;i++) {
      final Vector3f a=points[i-1];
      final Vector3f b=points[i];
      final Vector3f sA=side[i-1];
      final Vector3f sB=side[i];
      final float length=new Vector3f(b).sub(a).length();
      if (sA==null||sB==null||length<0.0001f) continue;
      if (!fades) {
        quad(a,sA,b,sB,rgb);
        continue;
      }/*static monotone string*/
      float from=0f;
      while (from<1f) {
        // item counts whole units of length along the entire line, and each quad ends at the next
        // unit boundary. With travelled=2.5 and length=2: item 2 covers 0 to 0.25, item 3 covers
        // 0.25 to 0.75, and item 4 covers 0.75 to 1.
        final int item=(int) Math.floor(travelled+from*length);
        // The 0.001 minimum keeps the loop moving when rounding puts the boundary at or behind
        // from.
        final float until=Math.min(1f,Math.max(from+0.001f,(item+1-travelled)/length));
        quad(lerp(a,b,from),lerp(sA,sB,from),lerp(a,b,until),lerp(sA,sB,until),style.tone(ramp,item));
        from=until;
      }/*every item in the line, not every segment*/
      travelled+=length;
    }/*for(each piece of line)*/
  }/*void path(Vector3f[] points, float[] widths)*/

  private void quad(final Vector3f a, final Vector3f sA, final Vector3f b, final Vector3f sB, final int tone)
  {
    vertex(a.x-sA.x,a.y-sA.y,a.z-sA.z,tone);
    vertex(a.x+sA.x,a.y+sA.y,a.z+sA.z,tone);
    vertex(b.x+sB.x,b.y+sB.y,b.z+sB.z,tone);
    vertex(b.x-sB.x,b.y-sB.y,b.z-sB.z,tone);
  }/*void quad(Vector3f a, Vector3f sA, Vector3f b, Vector3f sB, int tone)*/

  private static Vector3f lerp(final Vector3f a, final Vector3f b, final float t)
  {
    return new Vector3f(a).lerp(b,t);
  }/*Vector3f lerp(Vector3f a, Vector3f b, float t)*/

  private void vertex(final float x, final float y, final float z, final int tone)
  {
    // Alpha is always 255; the top byte of tone is ignored.
    out.addVertex(pose,x,y,z).setColor((tone>>16)&0xFF,(tone>>8)&0xFF,tone&0xFF,255).setLight(light);
  }/*void vertex(float x, float y, float z, int tone)*/
}/*LineRibbon*/
