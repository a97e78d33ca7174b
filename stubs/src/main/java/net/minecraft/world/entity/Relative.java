// Stand-in for net.minecraft.world.entity.Relative: which parts of a teleport are taken relative to where one is.
package net.minecraft.world.entity;

public enum Relative {
    X,
    Y,
    Z,
    Y_ROT,
    X_ROT
}
