// Stand-in for com.galtaria.diegesis.api.client.NodeView: only the members this mod calls.
package com.galtaria.diegesis.api.client;

import com.galtaria.diegesis.api.scene.Visual;

import java.util.Optional;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Quaternionfc;
import org.joml.Vector3f;
import org.joml.Vector3fc;

// A node of an open station's scene. Moves and scales are offsets from its defined transform;
// the times and arcs asked for are kept for the animation that plays them.
public class NodeView {
    private final Definition definition;
    @Nullable
    private Visual visual;
    private boolean visible;
    private boolean enabled = true;
    private int tint = 0xFFFFFFFF;
    private final Vector3f offset = new Vector3f();
    private float moveTime;
    private float hopArc;
    private float scale = 1f;
    private float scaleTime;

    public NodeView(Definition definition) {
        this.definition = definition;
        this.visual = definition.visual();
        this.visible = definition.visible();
    }

    public Definition definition() {
        return definition;
    }

    public Optional<Visual> visual() {
        return Optional.ofNullable(visual);
    }

    public void setVisual(Visual visual) {
        this.visual = visual;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int tint() {
        return tint;
    }

    public void setTint(int tint) {
        this.tint = tint;
    }

    public void moveTo(float x, float y, float z, float seconds) {
        offset.set(x, y, z);
        moveTime = seconds;
        hopArc = 0f;
    }

    public void hopTo(float x, float y, float z, float arc, float seconds) {
        offset.set(x, y, z);
        moveTime = seconds;
        hopArc = arc;
    }

    public void scaleTo(float scale, float seconds) {
        this.scale = scale;
        scaleTime = seconds;
    }

    public Vector3fc offset() {
        return offset;
    }

    public float moveTime() {
        return moveTime;
    }

    public float hopArc() {
        return hopArc;
    }

    public float scale() {
        return scale;
    }

    public float scaleTime() {
        return scaleTime;
    }

    // A point in the node's own units, in scene coordinates.
    public Vector3f toScene(float x, float y, float z) {
        Transform transform = definition.transform();
        Vector3f point = new Vector3f(x, y, z).mul(transform.scale() * scale);
        transform.rotation().transform(point);
        return point.add(transform.pos()).add(offset);
    }

    public record Definition(String key, Transform transform, @Nullable Visual visual, boolean visible) {}

    public record Transform(Vector3fc pos, Quaternionfc rotation, float scale) {
        public Transform(Vector3fc pos) {
            this(pos, new Quaternionf(), 1f);
        }
    }
}
