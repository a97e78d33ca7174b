// Stand-in for com.galtaria.diegesis.api.scene.Visual: only the members this mod calls.
package com.galtaria.diegesis.api.scene;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.joml.Vector3fc;

// What a scene node shows: an item or a model, placed by its anchor point, tinted ARGB.
public final class Visual {
    @Nullable
    private final Item item;
    @Nullable
    private final Identifier model;
    private final Vector3fc anchor;
    private final int tint;
    private final boolean emissive;

    private Visual(@Nullable Item item, @Nullable Identifier model, Vector3fc anchor, int tint, boolean emissive) {
        this.item = item;
        this.model = model;
        this.anchor = anchor;
        this.tint = tint;
        this.emissive = emissive;
    }

    public static Visual ofItem(Item item) {
        return new Visual(item, null, new Vector3f(), 0xFFFFFFFF, false);
    }

    public static Visual ofModel(Identifier model) {
        return new Visual(null, model, new Vector3f(), 0xFFFFFFFF, false);
    }

    public Optional<Item> item() {
        return Optional.ofNullable(item);
    }

    public Optional<Identifier> model() {
        return Optional.ofNullable(model);
    }

    public Vector3fc anchor() {
        return anchor;
    }

    public int tint() {
        return tint;
    }

    public boolean emissive() {
        return emissive;
    }

    public Visual withAnchor(Vector3fc anchor) {
        return new Visual(item, model, new Vector3f(anchor), tint, emissive);
    }

    public Visual withTint(int tint) {
        return new Visual(item, model, anchor, tint, emissive);
    }

    public Visual asEmissive() {
        return new Visual(item, model, anchor, tint, true);
    }
}
