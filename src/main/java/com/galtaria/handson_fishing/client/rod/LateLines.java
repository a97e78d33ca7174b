package com.galtaria.handson_fishing.client.rod;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;

/* Records line vertices (position, packed colour and packed light) so they can be drawn later.*/
@EventBusSubscriber(modid = "handson_fishing", value = Dist.CLIENT)
public final class LateLines
{
  static boolean active()
  {
    return false;
  }//boolean active()

  static VertexConsumer consumer()
  {
    // Every caller gets the same recorder, and it writes into the shared static buffers below.
    return RECORDER;
  }/*VertexConsumer consumer()*/

  /* Keeps only position, colour and light of each vertex; everything else is ignored.*/
  private static final class Recorder implements VertexConsumer
  {
    @Override
    public VertexConsumer addVertex(final float x, final float y, final float z)
    {
      // Grows when the next vertex would not fit. Both arrays double together so they keep room
      // for the same number of vertices: 256 vertices fill 768 floats, and the 257th grows them to
      // 1536 floats and 1024 ints.
      if ((LateLines.count+1)*3>LateLines.places.length)
      {
        LateLines.places=Arrays.copyOf(LateLines.places,LateLines.places.length*2);
        LateLines.data=Arrays.copyOf(LateLines.data,LateLines.data.length*2);
      }/*it grows itself*/
      LateLines.places[LateLines.count*3]=x;
      LateLines.places[LateLines.count*3+1]=y;
      LateLines.places[LateLines.count*3+2]=z;
      // A new vertex starts with colour -1 (all bits set) and light 0 until setColor or setUv2
      // overwrite them.
      LateLines.data[LateLines.count*2]=-1;
      LateLines.data[LateLines.count*2+1]=0;
      LateLines.count++;
      return this;
    }/*VertexConsumer addVertex(float x, float y, float z)*/

    @Override
    public VertexConsumer setColor(final int r, final int g, final int b, final int a)
    {
      // Colour and light always go to the most recent vertex; before the first vertex they are
      // dropped. Packed with red in the top byte and alpha in the bottom one.
      if (LateLines.count>0) LateLines.data[(LateLines.count-1)*2]=r<<24|g<<16|b<<8|a;
      return this;
    }/*VertexConsumer setColor(int r, int g, int b, int a)*/

    @Override
    public VertexConsumer setColor(final int argb)
    {
      // Splits ARGB into the r, g, b, a call; >>> keeps alpha in 0..255. For example 0x80FF0000
      // gives r=255, g=0, b=0, a=128.
      return setColor((argb>>16)&0xff,(argb>>8)&0xff,argb&0xff,argb>>>24);
    }/*VertexConsumer setColor(int argb)*/

    @Override
    public VertexConsumer setUv(final float u, final float v)
    {
      return this;
    }/*VertexConsumer setUv(float u, float v)*/

    @Override
    public VertexConsumer setUv1(final int u, final int v)
    {
      return this;
    }/*VertexConsumer setUv1(int u, int v)*/

    @Override
    public VertexConsumer setUv2(final int u, final int v)
    {
      // Light is stored packed, with v in the high 16 bits and u in the low 16.
      if (LateLines.count>0) LateLines.data[(LateLines.count-1)*2+1]=v<<16|(u&0xffff);
      return this;
    }/*VertexConsumer setUv2(int u, int v)*/

    public VertexConsumer setUv3(final float u, final float v)
    {
      return this;
    }/*VertexConsumer setUv3(float u, float v)*/

    @Override
    public VertexConsumer setNormal(final float x, final float y, final float z)
    {
      return this;
    }/*VertexConsumer setNormal(float x, float y, float z)*/

    @Override
    public VertexConsumer setLineWidth(final float width)
    {
      return this;
    }/*VertexConsumer setLineWidth(float width)*/
  }/*Recorder*/

  private static final Recorder RECORDER=new Recorder();

  private static float[] places=new float[3*256];

  private static int[] data=new int[2*256];/*0 packed color, 1 lightmap*/

  private static int count;

  private static boolean stageCame=true;

  private LateLines()
  {
  }/*LateLines()*/
}/*LateLines*/
