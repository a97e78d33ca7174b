// Stand-in for com.mojang.blaze3d.vertex.QuadInstance: the colour, light and overlay a baked quad is drawn with.
package com.mojang.blaze3d.vertex;

public class QuadInstance {
    private int color = -1;
    private int lightCoords;
    private int overlayCoords;

    public void setColor(int argb) {
        this.color = argb;
    }

    public void setLightCoords(int lightCoords) {
        this.lightCoords = lightCoords;
    }

    public void setOverlayCoords(int overlayCoords) {
        this.overlayCoords = overlayCoords;
    }

    public int color() {
        return color;
    }

    public int lightCoords() {
        return lightCoords;
    }

    public int overlayCoords() {
        return overlayCoords;
    }
}
