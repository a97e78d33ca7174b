package com.galtaria.handson_fishing.client;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.angler.Catches;
import com.galtaria.handson_fishing.angler.Fillets;
import com.galtaria.handson_fishing.angler.FishSizes;
import com.galtaria.handson_fishing.client.journal.AnglerJournal;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.compat.Starcatcher;
import com.galtaria.handson_fishing.tackle.LiveFish;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Growth rendering for big catches.
 *
 * <p>Live mobs: the scale is extracted into the entity's render state, and
 * the pose transform scales the model around the mouth.
 *
 * <p>Items: fish grow per display context - capped in first person, capped
 * higher in other held and framed contexts, uncapped on the ground. GUI
 * stays at its normal size.
 */
public final class FishLook {
    private FishLook() {}

    /** Grown fish's render params: mouth offset relative to the root, scale. */
    private static final ContextKey<float[]> GROWN = new ContextKey<>(HandsOnFishing.id("fish_grown"));
    public static final ContextKey<Float> MOUNT_SCALE = new ContextKey<>(HandsOnFishing.id("mount_scale"));

    /** Something that carries a render scale. */
    public interface Weighed {
        void handsonFishing$scale(float scale);

        float handsonFishing$scale();
    }

    public static void extract(LivingEntity entity, LivingEntityRenderState state) {
        // Cleared first, so a render state reused from another entity carries no stale growth.
        state.setRenderData(GROWN, null);
        if (!(entity instanceof AbstractFish fish)) return;
        float scale = FishSizes.of(fish.getId(), fish.level().getGameTime());
        // A scale of exactly 1 leaves GROWN null, so the pre and post hooks skip the pose push.
        if (scale != 1.0F) {
            // The mouth offset is taken from the interpolated position at the same partial tick,
            // so the anchor does not jitter between frames.
            Vec3 anchor = LiveFish.mouth(fish, state.partialTick).subtract(fish.getPosition(state.partialTick));
            state.setRenderData(GROWN, new float[]{(float) anchor.x, (float) anchor.y, (float) anchor.z, scale});
        }
    }

    public static void onPre(RenderLivingEvent.Pre<?, ?, ?> event) {
        float[] grown = event.getRenderState().getRenderData(GROWN);
        if (grown == null) return;
        // This pushPose pairs with the popPose in onPost. Both key on GROWN being non-null, so the
        // pose stack stays balanced.
        event.getPoseStack().pushPose();
        // The model is moved to the mouth, scaled, and moved back, so growth happens around the
        // mouth and the mouth itself stays put.
        event.getPoseStack().translate(grown[0], grown[1], grown[2]);
        event.getPoseStack().scale(grown[3], grown[3], grown[3]);
        event.getPoseStack().translate(-grown[0], -grown[1], -grown[2]);
    }

    /// Whether a grown entity is still in view though its own hitbox may not
    /// be: checks a box inflated by the scale against render distance and the
    /// frustum. False for entities that aren't grown.
    public static boolean grownInView(Entity entity, Frustum frustum, double x, double y, double z) {
        float scale = 1.0F;
        if (entity instanceof AbstractFish fish) {
            scale = FishSizes.of(fish.getId(), fish.level().getGameTime());
        } else if (entity instanceof ItemEntity item) {
            scale = itemScale(item.getItem(), ItemDisplayContext.GROUND);
        } else {
            ItemStack mounted = Aquaculture.mountedFish(entity);
            if (mounted != null) scale = mountScale(mounted);
        }
        // Shrunk or normal entities return false and leave visibility to the usual culling.
        if (scale <= 1.0F) return false;
        AABB box = entity.getBoundingBox();
        // The box is inflated on every side. A box 0.5 wide and 0.4 tall at scale 2 grows by 1.0
        // each way, to 2.5 wide.
        AABB grown = box.inflate(Math.max(box.getXsize(), box.getYsize()) * scale);
        // Same distance rule as vanilla entity culling, on the grown box.
        double seen = grown.getSize() * 64.0 * Entity.getViewScale();
        // The distance is compared squared, to avoid a square root.
        return entity.distanceToSqr(x, y, z) < seen * seen && frustum.isVisible(grown);
    }

    public static void onPost(RenderLivingEvent.Post<?, ?, ?> event) {
        if (event.getRenderState().getRenderData(GROWN) != null) {
            event.getPoseStack().popPose();
        }
    }

    /** Growth cap in first person. */
    private static final float FIRST_PERSON_MAX = 1.3F;
    /** Growth cap in every other context except the ground. */
    private static final float HELD_OR_FRAMED_MAX = 3.0F;

    /** Growth of a mounted fish, rendered as in a fixed display. */
    public static float mountScale(ItemStack mounted) {
        return itemScale(mounted, ItemDisplayContext.FIXED);
    }

    /**
     * Growth for an item rendered in {@code context}. GUI and NONE stay at
     * 1, as do empty stacks and items with a negative weight.
     */
    public static float itemScale(ItemStack stack, ItemDisplayContext context) {
        // GUI and NONE always return 1, whatever the catch weighs.
        if (context == ItemDisplayContext.GUI || context == ItemDisplayContext.NONE
                || stack.isEmpty() || Catches.weight(stack) < 0) return 1.0F;
        float scale = Catches.scale(stack);
        if (context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) {
            // First-person views are held to 1.3. Ground items skip both caps.
            scale = Math.min(scale, FIRST_PERSON_MAX);
        } else if (context != ItemDisplayContext.GROUND) {
            scale = Math.min(scale, HELD_OR_FRAMED_MAX);
        }
        return scale;
    }

    /**
     * Adds a catch's stars (and giant mark), its weight and its fillets to
     * the tooltip.
     */
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        int stars = Catches.stars(stack);
        // Stacks with no stars are not catches, so their tooltip is left untouched.
        if (stars <= 0) return;
        var lines = event.getToolTip();
        MutableComponent line = AnglerJournal.stars(stars);
        if (Catches.giant(stack))
            line.append(Component.literal(" "))
                .append(Component.translatable("tooltip.handson_fishing.giant")
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        // Right under the name row, clamped to the tooltip's size.
        lines.add(Math.min(1, lines.size()), line);
        // Weight only when neither Aquaculture nor Starcatcher shows it.
        double weight = Catches.weight(stack);
        // Zero or negative weight shows no weight line.
        if (!Aquaculture.loaded() && weight > 0 && !Starcatcher.showsWeight(stack))
            lines.add(Math.min(2, lines.size()), Component.translatable(
                "tooltip.handson_fishing.weight", Catches.pounds(weight))
                .withStyle(ChatFormatting.GRAY));
        // Fillets: full count, or what's left once cut.
        int fillets = Fillets.left(stack, false);
        if (fillets > 0) lines.add(Math.min(3, lines.size()), Component.translatable(
            "tooltip.handson_fishing." + (Fillets.isCut(stack)
                ? "fillets_left" : "fillets"), fillets)
            .withStyle(ChatFormatting.GRAY));
    }
}
