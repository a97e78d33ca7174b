package com.galtaria.handson_fishing.compat.aquaculture;

import com.galtaria.handson_fishing.angler.Fillets;
import com.galtaria.handson_fishing.angler.FishTraits;
import com.galtaria.handson_fishing.look.DyeRamps;
import com.galtaria.handson_fishing.rod.HookKind;
import com.teammetallurgy.aquaculture.Aquaculture;
import com.teammetallurgy.aquaculture.api.AquacultureAPI;
import com.teammetallurgy.aquaculture.api.bait.IBaitItem;
import com.teammetallurgy.aquaculture.api.fishing.Hook;
import com.teammetallurgy.aquaculture.entity.FishMountEntity;
import com.teammetallurgy.aquaculture.entity.ai.goal.FollowTypeSchoolLeaderGoal;
import com.teammetallurgy.aquaculture.init.AquaDataComponents;
import com.teammetallurgy.aquaculture.init.AquaItems;
import com.teammetallurgy.aquaculture.init.AquaSounds;
import com.teammetallurgy.aquaculture.item.HookItem;
import com.teammetallurgy.aquaculture.item.crafting.FishFilletRecipe;
import com.teammetallurgy.aquaculture.misc.AquaConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jetbrains.annotations.Nullable;

/**
 * Bridge to Aquaculture: the common-side calls into Aquaculture's classes.
 */
public final class AquaBridge {

    /** One hook kind per Aquaculture hook. */
    private static final Map<Hook, HookKind> HOOKS = new ConcurrentHashMap<>();

    private AquaBridge() {
    }

    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "handson_fishing");

    /** Aquaculture's fillet recipe as this mod cuts it; the mod's data puts it in place of Aquaculture's own. */
    private static final DeferredHolder<RecipeSerializer<?>, CustomRecipe.Serializer<Cut>> FILLETS =
            SERIALIZERS.register("fish_fillet", () -> new CustomRecipe.Serializer<>(Cut::new));

    public static void register(IEventBus modBus) {
        SERIALIZERS.register(modBus);
    }

    /**
     * Aquaculture's fillet recipe cutting a weighed fish into the mod's count ({@link Fillets}); a fish without a
     * weight is Aquaculture's to cut, and the knife wears as Aquaculture wears it.
     */
    private static final class Cut extends FishFilletRecipe {
        Cut(CraftingBookCategory category) {
            super(category);
        }

        @Override
        public ItemStack assemble(CraftingInput input) {
            ItemStack fillets = Fillets.assemble(input);
            return fillets != null ? fillets : super.assemble(input);
        }

        @Override
        public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
            NonNullList<ItemStack> rest = super.getRemainingItems(input);
            Fillets.remaining(input, rest);
            return rest;
        }

        @Override
        public RecipeSerializer<Cut> getSerializer() {
            return FILLETS.get();
        }
    }

    public static @Nullable HookKind hook(ItemStack stack) {
        // Null for anything that is not a hook item, and for a hook item without a hook type.
        if (stack.getItem() instanceof HookItem item) {
            Hook hook = item.getHookType();
            if (hook == null) {
                return null;
            }
            // One HookKind per Hook, built once and kept for the run. Repeated calls return the
            // same instance, and catchSound runs only once per hook.
            return HOOKS.computeIfAbsent(hook, type -> new HookKind(
                    type.getName(),
                    type.getDoubleCatchChance(),
                    type.getMinCatchable(),
                    type.getMaxCatchable(),
                    catchSound(type)));
        }
        return null;
    }

    /** The hook's own catch sound; note hooks without one get the bobber note. */
    private static @Nullable SoundEvent catchSound(Hook hook) {
        SoundEvent own = hook.getCatchSound();
        // The bobber note applies only when the hook has no sound of its own and its name ends in
        // "_note". Any other hook without a sound gets null.
        return own == null && hook.getName().endsWith("_note") ? AquaSounds.BOBBER_NOTE.get() : own;
    }

    /** Whether the hook fishes in lava. */
    public static boolean lavaHook(ItemStack stack) {
        return stack.getItem() instanceof HookItem item
                && item.getHookType() != null
                && item.getHookType().getFluids().contains(FluidTags.LAVA);
    }

    /** Whether the item is Aquaculture bait. */
    public static boolean isBait(ItemStack stack) {
        return stack.getItem() instanceof IBaitItem;
    }

    /** The bait's lure speed modifier, or 0. */
    public static int baitLure(ItemStack bait) {
        // Non-bait items add nothing to lure speed.
        return bait.getItem() instanceof IBaitItem item ? item.getLureSpeedModifier() : 0;
    }

    public static SoundEvent baitBreakSound() {
        return AquaSounds.BOBBER_BAIT_BREAK.get();
    }

    /** Whether Aquaculture's random weight option is on. */
    public static boolean randomWeight() {
        return AquaConfig.BASIC_OPTIONS.randomWeight.get();
    }

    public static ItemStack fillet(int count) {
        return new ItemStack(AquaItems.FISH_FILLET.get(), count);
    }

    public static ItemStack fishBones(int count) {
        return new ItemStack(AquaItems.FISH_BONES.get(), count);
    }

    /** {@code -1}: not a knife at all, 0: a knife, 1: a neptunium knife. */
    public static int knife(ItemStack stack) {
        // The knife tag is checked first, so a non-knife never reaches the neptunium check.
        if (!stack.is(AquacultureAPI.Tags.KNIFE)) {
            return -1;
        }
        return FishFilletRecipe.isKnifeNeptunium(stack) ? 1 : 0;
    }

    public static ToolMaterial neptunium() {
        return AquacultureAPI.MATS.NEPTUNIUM;
    }

    public static @Nullable FishTraits.Weights weights(Item kind) {
        // Fish without weight data get null, not a default range.
        if (!AquacultureAPI.FISH_DATA.hasWeight(kind)) {
            return null;
        }
        return new FishTraits.Weights(
                AquacultureAPI.FISH_DATA.getMinWeight(kind, 0.1),
                AquacultureAPI.FISH_DATA.getMaxWeight(kind, 100));
    }

    public static int fillets(Item kind) {
        return AquacultureAPI.FISH_DATA.getFilletAmount(kind, 0);
    }

    /** Whether the goal is Aquaculture's school-following goal. */
    public static boolean isSchoolGoal(Goal goal) {
        return goal instanceof FollowTypeSchoolLeaderGoal;
    }

    /** The fish on a fish mount, or null for anything else. */
    public static @Nullable ItemStack mountedFish(Entity entity) {
        return entity instanceof FishMountEntity mount ? mount.getItem() : null;
    }

    /** Aquaculture's creative tab. */
    public static ResourceKey<CreativeModeTab> tab() {
        return Aquaculture.GROUP.getKey();
    }

    /** Colors for Aquaculture's fishing line and bobber, or -1 for anything else. */
    public static int tackleColor(Item item) {
        if (item == AquaItems.FISHING_LINE.get()) {
            // Colors are 0xRRGGBB. The -1 for other items reads as opaque white if used as a
            // color, so callers must test for it first.
            return DyeRamps.UNDYED_LINE;
        }
        return item == AquaItems.BOBBER.get() ? DyeRamps.AQUACULTURE_BOBBER : -1;
    }

    /** The rod inventory Aquaculture stored on the rod, if any. */
    public static @Nullable ItemContainerContents oldTackle(ItemStack rod) {
        return rod.get(AquaDataComponents.ROD_INVENTORY.get());
    }

    public static void dropOldTackle(ItemStack rod) {
        // The stored tackle is gone after this. Read it with oldTackle before calling.
        rod.remove(AquaDataComponents.ROD_INVENTORY.get());
    }

    /** The fish's weight, or -1 when it has none. */
    public static double fishWeight(ItemStack fish) {
        Float weight = fish.get(AquaDataComponents.FISH_WEIGHT.get());
        // A missing weight gives -1. A float weight is widened to double.
        return weight == null ? -1 : weight.floatValue();
    }

    /** Sets the weight and labels the ends of the range with a size. */
    public static void setRandomWeight(ItemStack fish, float weight, double max) {
        fish.set(AquaDataComponents.FISH_WEIGHT.get(), weight);

        // For max 10: at most 1 is juvenile, at most 2 small, 8 up to but not including 9 large,
        // and 9 or more massive. Between 2 and 8, no size is set and any existing size label
        // stays.
        if (weight <= max * 0.1) {
            fish.set(AquaDataComponents.FISH_SIZE.get(), "juvenile");
        } else if (weight <= max * 0.2) {
            fish.set(AquaDataComponents.FISH_SIZE.get(), "small");
        } else if (weight >= max * 0.8 && weight < max * 0.9) {
            fish.set(AquaDataComponents.FISH_SIZE.get(), "large");
        } else if (weight >= max * 0.9) {
            fish.set(AquaDataComponents.FISH_SIZE.get(), "massive");
        }
    }

    /** Sets the weight and removes the size label. */
    public static void setFishWeight(ItemStack fish, float weight) {
        fish.set(AquaDataComponents.FISH_WEIGHT.get(), weight);
        // The size is removed so that no label is left over from an earlier weight.
        fish.remove(AquaDataComponents.FISH_SIZE.get());
    }
}
