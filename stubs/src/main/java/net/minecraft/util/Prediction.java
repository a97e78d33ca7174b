// Stand-in for net.minecraft.util.Prediction: whether an inventory change is predicted on the client too.
package net.minecraft.util;

public enum Prediction {
    PREDICTED,
    SERVER_ONLY
}
