// Stand-in for net.minecraft.client.resources.model.ResolvedModel: a model with its parents resolved, ready to bake.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.resources.model.cuboid.ItemTransforms;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;

public interface ResolvedModel {
    List<BakedQuad> bakeTopGeometry(ModelBaker baker);

    ItemTransforms getTopTransforms();

    Material.Baked resolveParticleMaterial(ModelBaker baker);
}
