// Stand-in for com.galtaria.diegesis.api.station.StationType: only the members this mod calls.
package com.galtaria.diegesis.api.station;

import com.galtaria.diegesis.api.state.SlotStorage;
import com.galtaria.diegesis.api.state.StationSchema;
import com.galtaria.diegesis.api.state.StationState;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class StationType {
    private static final Map<Identifier, StationType> TYPES = new LinkedHashMap<>();

    private final Identifier id;
    private final Supplier<? extends Item> heldItem;
    private final OpenCondition openWhenHeld;
    private final StationSchema schema;
    private final Map<String, Function<ItemStack, SlotStorage>> heldSlots;
    private final Function<StationContext, ? extends StationLogic> logic;
    private final boolean leaveWhenHurt;

    private StationType(Builder builder) {
        this.id = builder.id;
        this.heldItem = builder.heldItem;
        this.openWhenHeld = builder.openWhenHeld;
        this.schema = builder.schema;
        this.heldSlots = Map.copyOf(builder.heldSlots);
        this.logic = builder.logic;
        this.leaveWhenHurt = builder.leaveWhenHurt;
    }

    public static StationType get(Identifier id) {
        return TYPES.get(id);
    }

    public Identifier id() {
        return id;
    }

    public StationSchema schema() {
        return schema;
    }

    public boolean leavesWhenHurt() {
        return leaveWhenHurt;
    }

    public boolean opensFor(Player player, InteractionHand hand, ItemStack stack) {
        return heldItem != null && !stack.isEmpty() && stack.getItem() == heldItem.get()
                && openWhenHeld.test(player, hand, stack);
    }

    // A station opened on a held stack: its held groups read and write that stack.
    public StationContext open(ItemStack held) {
        Map<String, SlotStorage> storages = new LinkedHashMap<>();
        heldSlots.forEach((group, storage) -> storages.put(group, storage.apply(held)));
        StationContext context = new StationContext(this, held, new StationState(schema, storages));
        context.setLogic(logic == null ? new StationLogic() {} : logic.apply(context));
        return context;
    }

    @FunctionalInterface
    public interface OpenCondition {
        boolean test(Player player, InteractionHand hand, ItemStack stack);
    }

    public static final class Builder {
        private final Identifier id;
        private Supplier<? extends Item> heldItem;
        private OpenCondition openWhenHeld = (player, hand, stack) -> true;
        private StationSchema schema = StationSchema.builder().build();
        private final Map<String, Function<ItemStack, SlotStorage>> heldSlots = new LinkedHashMap<>();
        private Function<StationContext, ? extends StationLogic> logic;
        private boolean leaveWhenHurt;

        public Builder(Identifier id) {
            this.id = Objects.requireNonNull(id);
        }

        public Builder heldItem(Supplier<? extends Item> item) {
            this.heldItem = item;
            return this;
        }

        public Builder openWhenHeld(OpenCondition condition) {
            this.openWhenHeld = condition;
            return this;
        }

        public Builder schema(StationSchema schema) {
            this.schema = schema;
            return this;
        }

        public Builder heldSlots(String group, Function<ItemStack, SlotStorage> storage) {
            heldSlots.put(group, storage);
            return this;
        }

        public Builder logic(Function<StationContext, ? extends StationLogic> logic) {
            this.logic = logic;
            return this;
        }

        public Builder leaveWhenHurt() {
            this.leaveWhenHurt = true;
            return this;
        }

        public StationType register() {
            StationType type = new StationType(this);
            TYPES.put(id, type);
            return type;
        }
    }
}
