package com.galtaria.handson_fishing.client.rod;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntUnaryOperator;

import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.jetbrains.annotations.Nullable;

/* A list of quads collected from parts, with their tint indices remapped.*/
final class QuadSet
{
  private final List<BakedQuad> all=new ArrayList<>();

  /* Copies one part in, put through a tint.

     A missing part is skipped. A tinted quad whose index the tint maps to -1 becomes untinted.*/
  QuadSet add(@Nullable final Part model, final IntUnaryOperator tint)
  {
    if (model==null) return this;
    for (final BakedQuad quad : model.quads()) all.add(retint(quad,tint));
    return this;
  }/*QuadSet add(Part model, IntUnaryOperator tint)*/

  List<BakedQuad> all()
  {
    // The list itself: later add calls change what a caller already holds.
    return all;
  }/*List<BakedQuad> all()*/

  /* Rebuilds the quad when its tint index changes.*/
  private static BakedQuad retint(final BakedQuad quad, final IntUnaryOperator tint)
  {
    final BakedQuad.MaterialInfo m=quad.materialInfo();
    /*Untinted quads stay untinted.*/
    final int tintIndex=m.isTinted() ? tint.applyAsInt(m.tintIndex()) : -1;
    if (tintIndex==m.tintIndex()) return quad;
    // Every other field of the quad and its material is carried over unchanged.
    return new BakedQuad(quad.position0(),quad.position1(),quad.position2(),quad.position3(),quad.packedUV0(),quad.packedUV1(),quad.packedUV2(),quad.packedUV3(),quad.direction(),
      new BakedQuad.MaterialInfo(m.sprite(),m.layer(),m.itemRenderType(),m.itemGlintRenderType(),m.itemGlintSpecialRenderType(),tintIndex,m.shadeDirectionOverride(),m.lightEmission(),m.ambientOcclusion()),
      quad.bakedNormals(),quad.bakedColors());
  }/*BakedQuad retint(BakedQuad quad, IntUnaryOperator tint)*/

  /* Tint mappings: none, indices 0-2 moved to start at one offset, or indices 0-2 and 3-5 moved to two offsets.*/
  static int plain(final int index)
  {
    // Every index maps to untinted.
    return -1;
  }/*int plain(int index)*/

  static IntUnaryOperator colour(final int first)
  {
    // With colour(4): 0 gives 4, 2 gives 6, and 3 or -1 give -1.
    return tint -> tint>=0&&tint<3 ? first+tint : -1;
  }/*IntUnaryOperator colour(int first)*/

  static IntUnaryOperator colours(final int first, final int second)
  {
    return tint ->
    {
      if (tint>=0&&tint<3) return first+tint;
      // With colours(4,10): 1 gives 5, 4 gives 11, and 7 gives -1.
      if (tint>=3&&tint<6) return second+tint-3;
      return -1;
    };
  }/*IntUnaryOperator colours(int first, int second)*/
}/*QuadSet*/
