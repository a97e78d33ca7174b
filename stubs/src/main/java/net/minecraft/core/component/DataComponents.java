// Stand-in for net.minecraft.core.component.DataComponents: the vanilla item data kinds this mod names.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import java.util.function.UnaryOperator;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Unit;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DamageResistant;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.SeededContainerLoot;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.enchantment.Repairable;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", DataComponents::integer);
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", DataComponents::integer);
    public static final DataComponentType<Integer> DAMAGE = register("damage", DataComponents::integer);
    /**
     * CUSTOM_DATA and DYED_COLOR get only a stream codec and the b -> b entries none, so all of
     * them report transient and codecOrThrow() throws here, though the game saves them.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", b -> b.networkSynchronized(
        ByteBufCodecs.TRUSTED_COMPOUND_TAG.map(CustomData::of, CustomData::copyTag)));
    public static final DataComponentType<Unit> UNBREAKABLE = register("unbreakable", b -> b);
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", b -> b);
    public static final DataComponentType<Rarity> RARITY = register("rarity", b -> b);
    // LORE, TOOL and WEAPON: their value types are not in this stand-in; the mod only copies or tests them.
    public static final DataComponentType<?> LORE = register("lore", b -> b);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", b -> b);
    public static final DataComponentType<Integer> REPAIR_COST = register("repair_cost", DataComponents::integer);
    public static final DataComponentType<TooltipDisplay> TOOLTIP_DISPLAY = register("tooltip_display", b -> b);
    public static final DataComponentType<DamageResistant> DAMAGE_RESISTANT = register("damage_resistant", b -> b);
    public static final DataComponentType<?> TOOL = register("tool", b -> b);
    public static final DataComponentType<?> WEAPON = register("weapon", b -> b);
    public static final DataComponentType<Enchantable> ENCHANTABLE = register("enchantable", b -> b);
    public static final DataComponentType<Repairable> REPAIRABLE = register("repairable", b -> b);
    public static final DataComponentType<DyedItemColor> DYED_COLOR = register("dyed_color", b -> b.networkSynchronized(
        ByteBufCodecs.INT.map(DyedItemColor::new, DyedItemColor::rgb)));
    public static final DataComponentType<DyeColor> DYE = register("dye", b -> b);
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents", b -> b);
    public static final DataComponentType<SeededContainerLoot> CONTAINER_LOOT = register("container_loot", b -> b);

    private DataComponents() {
    }

    private static DataComponentType.Builder<Integer> integer(DataComponentType.Builder<Integer> builder) {
        // Plain Codec.INT, with no range check; the game limits stack size to 1 through 99 and
        // damage values to non-negative or positive ints.
        return builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT);
    }

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> setup) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, name, setup.apply(DataComponentType.builder()).build());
    }
}
