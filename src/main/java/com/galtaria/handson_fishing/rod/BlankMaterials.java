package com.galtaria.handson_fishing.rod;

import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.look.RodMaterial;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.Repairable;
import net.neoforged.neoforge.common.Tags;

import org.jetbrains.annotations.Nullable;

/**
 * The behaviour each {@link RodMaterial} brings to a handle. The answers are switch expressions the
 * compiler keeps exhaustive: adding a material breaks the build here rather than quietly behaving like wood.
 *
 * <p>Every answer is derived from the material, and is reapplied to a stack whenever the rod's material
 * changes ({@link #apply}).
 */
public final class BlankMaterials {
    /** The installation interaction costs this many of the upgrade item. */
    public static final int COST = 3;

    /** The common {@code c:ingots/neptunium} tag, filled by an optional mod. */
    private static final TagKey<Item> NEPTUNIUM_INGOTS =
            ItemTags.create(Identifier.fromNamespaceAndPath("c", "ingots/neptunium"));

    /**
     * Not instantiable; every member is static and reads only its argument.
     */
    private BlankMaterials() {
    }

    /** Durability of a handle of this material. */
    public static int uses(final RodMaterial material) {
        // Also the rod's maximum damage (RodItem.getMaxDamage), so changing a value rescales every
        // existing rod of that material.
        return switch (material) {
            case WOODEN -> 64;
            case IRON -> 125;
            case GOLD -> 55;
            case DIAMOND -> 450;
            case NEPTUNIUM -> 1000;
        };
    }

    /**
     * How enchantable the rod is: the wooden blank is nearly inert, every other material borrows the
     * enchantment value of its tool tier.
     */
    public static int enchantability(final RodMaterial material) {
        // Wood is pinned to 1 rather than read from ToolMaterial.WOOD. Neptunium's value depends
        // on whether Aquaculture supplies a tier, and falls back to netherite's when it doesn't.
        return material == RodMaterial.WOODEN ? 1 : tier(material).enchantmentValue();
    }

    /** An ingredient matching the items that repair a rod of this material. */
    public static Ingredient repair(final RodMaterial material) {
        // getOrThrow fails rather than yielding an empty ingredient when the tag isn't bound in
        // the item registry.
        return Ingredient.of(BuiltInRegistries.ITEM.getOrThrow(repairTag(material)));
    }

    /** The item tag {@link #repair} is built from — planks for wood, otherwise the tier's repair items. */
    public static TagKey<Item> repairTag(final RodMaterial material) {
        return material == RodMaterial.WOODEN ? ItemTags.PLANKS : tier(material).repairItems();
    }

    /**
     * Applies the material's per-handle data to a stack — enchantability and the repair items. These are
     * otherwise fixed in the item's base properties to the wooden tier.
     */
    public static void apply(final ItemStack stack, final RodMaterial material) {
        // Both components are overwritten on every call, so nothing from the previous material
        // survives a change. Anything that changes the material must call this, as
        // RodData.setMaterial does.
        stack.set(DataComponents.ENCHANTABLE, new Enchantable(enchantability(material)));
        stack.set(DataComponents.REPAIRABLE, new Repairable(BuiltInRegistries.ITEM.getOrThrow(repairTag(material))));
    }

    /** The vanilla/Aquaculture tier a handle's material borrows. */
    private static ToolMaterial tier(final RodMaterial material) {
        // Neptunium falls back to netherite when Aquaculture does not provide its tier.
        return switch (material) {
            case WOODEN -> ToolMaterial.WOOD;
            case IRON -> ToolMaterial.IRON;
            case GOLD -> ToolMaterial.GOLD;
            case DIAMOND -> ToolMaterial.DIAMOND;
            case NEPTUNIUM -> {
                // A null tier is possible here and is handled on the next line.
                ToolMaterial neptunium = Aquaculture.neptunium();
                yield neptunium == null ? ToolMaterial.NETHERITE : neptunium;
            }
        };
    }

    /**
     * The item tag a handle accepts to be promoted to this material, or {@code null} for wood, which is the
     * blank itself.
     */
    public static @Nullable TagKey<Item> installedWith(final RodMaterial material) {
        return switch (material) {
            case WOODEN -> null;
            case IRON -> Tags.Items.INGOTS_IRON;
            case GOLD -> Tags.Items.INGOTS_GOLD;
            case DIAMOND -> Tags.Items.GEMS_DIAMOND;
            case NEPTUNIUM -> NEPTUNIUM_INGOTS;
        };
    }

    /** The material {@code stack} would promote a rod to, or {@code null} if it is not one. */
    public static @Nullable RodMaterial installedBy(final ItemStack stack) {
        // Scans in declaration order and the first matching tag wins. An item in two tags counts
        // as the earlier material. WOODEN never matches because its tag is null.
        for (RodMaterial material : RodMaterial.values()) {
            TagKey<Item> tag = installedWith(material);
            if (tag != null && stack.is(tag)) {
                return material;
            }
        }
        return null;
    }

    /**
     * Only the order matters: a material may replace one of equal or lower rank. Neptunium, alone
     * at the top, can never be replaced.
     */
    private static int rank(final RodMaterial material) {
        return switch (material) {
            case WOODEN -> 0;
            case IRON, GOLD -> 1; // peers: either may replace the other.
            case DIAMOND -> 2;
            case NEPTUNIUM -> 3;
        };
    }

    /**
     * Whether {@code carried} upgrades {@code rod}: at least {@link #COST} items of a different material
     * ranked no lower than the handle's current one.
     */
    public static boolean installs(final ItemStack rod, final ItemStack carried) {
        // Examples: a gold handle with 3 iron ingots installs (rank 1 ≥ 1). A diamond handle with
        // iron is refused (1 < 2). 2 ingots, or the handle's own material, are refused whatever
        // the rank.
        RodMaterial material = installedBy(carried);
        RodMaterial current = RodData.material(rod);
        return material != null
                && carried.getCount() >= COST
                && material != current
                && rank(material) >= rank(current);
    }

    /**
     * Presses {@code carried} onto {@code rod}: consumes {@link #COST} items, keys the material (via
     * {@link RodData#setMaterial}) and restores full durability. Returns whether it took.
     */
    public static boolean install(final ItemStack rod, final ItemStack carried) {
        RodMaterial material = installedBy(carried);
        // The null check keeps material non-null for setMaterial below; installs would also reject
        // it.
        if (material == null || !installs(rod, carried)) {
            return false;
        }

        // Exactly COST items are taken even from a larger stack, and only after every check has
        // passed.
        carried.shrink(COST);
        RodData.setMaterial(rod, material);
        // Install doubles as a full repair of the handle.
        rod.setDamageValue(0);
        return true;
    }
}
