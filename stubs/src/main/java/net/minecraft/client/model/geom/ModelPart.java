// Stand-in for net.minecraft.client.model.geom.ModelPart: a posable part of a model (its rotation, in radians).
package net.minecraft.client.model.geom;

public class ModelPart {
    public float xRot;
    public float yRot;
    public float zRot;
}
