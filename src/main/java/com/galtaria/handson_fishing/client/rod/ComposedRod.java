package com.galtaria.handson_fishing.client.rod;

import com.galtaria.handson_fishing.look.RodMaterial;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.cuboid.ItemTransforms;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.world.item.ItemDisplayContext;

import org.jetbrains.annotations.Nullable;

/**
 * A rod model composed from its parts: its quads with and without the crank,
 * the crank itself, transforms and particle sprite.
 */
final class ComposedRod {
    final RodMaterial material;
    final boolean cast;
    private final List<BakedQuad> all;
    private final List<BakedQuad> withoutCrankAll;
    @Nullable
    final Part crank;
    final ItemTransforms transforms;
    final Material.Baked particle;

    ComposedRod(RodMaterial material, boolean cast, QuadSet quads, QuadSet withoutCrank,
                @Nullable Part crank, ItemTransforms transforms, Material.Baked particle) {
        this.material = material;
        this.cast = cast;
        // The lists are copied when the rod is built, so later changes to the quad sets do not
        // show.
        this.all = List.copyOf(quads.all());
        // When both sets are the same, the list is shared rather than copied twice.
        this.withoutCrankAll = withoutCrank == quads ? this.all : List.copyOf(withoutCrank.all());
        this.crank = crank;
        this.transforms = transforms;
        this.particle = particle;
    }

    /** What to draw this frame; without the crank while it is drawn apart. */
    List<BakedQuad> drawn() {
        return crankApart() ? withoutCrankAll : all;
    }

    /** Whether the cast rod bends while held in this display context. */
    boolean bends(ItemDisplayContext context) {
        boolean held = context.firstPerson()
                || context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        // The rod bends only when cast, held, and its bend at this frame's partial tick reaches
        // 0.01. Anything less is drawn straight.
        return cast && held
                && CastMotion.bend(RodExtras.holder(),
                        Minecraft.getInstance().getDeltaTracker()
                                .getGameTimeDeltaPartialTick(true)) >= RodBend.MIN;
    }

    /** Whether the crank is turning this frame, and should be drawn apart from the body. */
    boolean crankApart() {
        // A rod without a crank never draws it apart.
        return crank != null && CastMotion.crankTurning(RodExtras.holder());
    }
}
