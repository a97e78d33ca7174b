package com.galtaria.handson_fishing.client.rod;

import com.mojang.blaze3d.vertex.PoseStack;
import com.galtaria.handson_fishing.look.DyeRamps;
import com.galtaria.handson_fishing.look.RodLayout;
import com.galtaria.handson_fishing.rod.RodParts;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class RodExtras {
    /**
     * Static holder read by afterModel and the helpers it calls; set it before the rod is drawn.
     */
    @Nullable
    private static LivingEntity holder;
    // Distance of the GUI eye in front of the tip, in view space.
    private static final float GUI_EYE = 1000.0F;

    /// Sets the entity whose rod is drawn next.
    public static void holder(@Nullable LivingEntity entity) {
        holder = entity;
    }

    @Nullable
    static LivingEntity holder() {
        return holder;
    }

    private RodExtras() {
    }

    /// Everything needed to draw a rod's extras.
    record Args(
        ItemStack stack,
        RodParts parts,
        ComposedRod rod,
        @Nullable LivingEntity holder,
        boolean bends,
        ItemDisplayContext context
    ) {
        @Nullable
        @Override
        public LivingEntity holder() {
            return holder;
        }
    }

    static final SpecialModelRenderer<Args> RENDERER = new SpecialModelRenderer<>() {
        @Override
        public void submit(@Nullable Args args, PoseStack pose, SubmitNodeCollector collector,
                           int packedLight, int packedOverlay, boolean hasFoil, int outlineColor) {
            if (args == null) {
                return;
            }
            // Geometry is gathered first and submitted only after the holder is restored.
            SubmittedBuffers buffers = new SubmittedBuffers();
            // Draw with the args' holder, then restore the previous one.
            LivingEntity was = holder;
            holder = args.holder();
            // The finally block restores the previous holder even if drawing throws.
            try {
                afterModel(args.stack(), args.context(), pose, buffers, packedLight, packedOverlay,
                    args.rod(), args.parts(), args.bends());
            } finally {
                holder = was;
            }
            buffers.submitTo(collector);
        }

        public void getExtents(Consumer<Vector3fc> output) {
            // No extents are reported.
        }

        @Nullable
        @Override
        public Args extractArgument(ItemStack stack) {
            // Args are built by the caller, not from the stack.
            return null;
        }
    };

    /// Draws the bent rod, the line, the hanging tackle and the separate crank after the base model.
    static void afterModel(ItemStack stack, ItemDisplayContext context, PoseStack pose, RodBuffers buffers,
                           int light, int overlay, ComposedRod rod, RodParts parts, boolean bends) {
        boolean gui = context == ItemDisplayContext.GUI;
        RodBend bend = null;
        if (bends) {
            pose.pushPose();
            // Scales model units (pixels) down to blocks, the space RodLayout coordinates use.
            pose.scale(0.0625F, 0.0625F, 0.0625F);
            bend = RodBend.of(holder, ViewSpace.toView(pose.last().pose(), gui).invert(),
                Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(true));
            if (bend != null) {
                bend.draw(pose, buffers, rod.drawn(), stack, light, overlay);
            }
            pose.popPose();
        }

        // With no line, only a separate crank is drawn; no line, tackle or tip record.
        if (!parts.line()) {
            if (rod.crankApart()) {
                // No line, but the separate crank is still drawn.
                pose.pushPose();
                pose.scale(0.0625F, 0.0625F, 0.0625F);
                float partialTick = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(true);
                Hanging.crank(pose, buffers, rod.crank, CastMotion.crank(holder, partialTick), light, overlay);
                pose.popPose();
            }
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        float partialTick = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        pose.pushPose();
        pose.scale(0.0625f, 0.0625f, 0.0625f);
        Matrix4f toView = ViewSpace.toView(pose.last().pose(), gui);
        Matrix4f toModel = new Matrix4f(toView).invert();
        // A copy, so bending it leaves RodLayout.TIP unchanged.
        Vector3f tip = new Vector3f(RodLayout.TIP);
        if (bend != null) {
            bend.apply(tip);
        }
        // In the GUI the eye sits far in front of the tip; elsewhere it is the view origin.
        Vector3f eye = gui
            ? toModel.transformPosition(toView.transformPosition(new Vector3f(tip)).add(0, 0, GUI_EYE))
            : toModel.transformPosition(new Vector3f());

        LineRibbon line = new LineRibbon(buffers.getBuffer(FishingRenderTypes.LINE),
            pose.last().pose(), eye, light, DyeRamps.of(parts.lineColor()), parts.lineStyle(), RodLayout.LINE_WIDTH);
        // Without a reel the ribbon gets no path from here.
        if (parts.reel() != null) {
            Vector3f[] path = new Vector3f[RodLayout.LINE_PATH.length];
            // The line starts where it leaves the fitted reel.
            path[0] = new Vector3f(RodAssets.reelExit(parts.reel()));
            for (int i = 1; i < path.length; i++) {
                path[i] = new Vector3f(RodLayout.LINE_PATH[i]);
            }
            if (bend != null) {
                // The reel exit point bends too, together with the rest of the path.
                for (Vector3f point : path) {
                    bend.apply(point);
                }
            }
            line.path(path);
        }
        // Tip positions are recorded only for a cast rod outside the GUI.
        if (rod.cast && !gui) {
            RodTips.record(holder, context, toView, tip);
        }
        // The tackle hangs from the tip unless cast, or while the cast is still held.
        if (!rod.cast || CastMotion.holding(holder)) {
            Hanging.dangle(pose, buffers, line, parts,
                // No holder in the GUI.
                gui ? null : holder, context, stack, toView, toModel, tip, eye, light, overlay);
        }
        if (rod.crankApart()) {
            Hanging.crank(pose, buffers, rod.crank, CastMotion.crank(holder, partialTick), light, overlay);
        }
        pose.popPose();
    }
}
