// Stand-in for net.minecraft.client.renderer.special.SpecialModelRenderer: an item model drawn by code.
package net.minecraft.client.renderer.special;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3fc;

public interface SpecialModelRenderer<T> {
    void submit(@Nullable T argument, PoseStack pose, SubmitNodeCollector collector, int packedLight, int packedOverlay,
                boolean hasFoil, int outlineColor);

    void getExtents(Consumer<Vector3fc> output);

    @Nullable
    T extractArgument(ItemStack stack);
}
