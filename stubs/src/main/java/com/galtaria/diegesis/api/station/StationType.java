// Stand-in for Diegesis's StationType: the members this mod calls, and the opening of a station on item use (and of
// its screen on the opening player's client, in this process).
package com.galtaria.diegesis.api.station;

import com.galtaria.diegesis.api.client.StationScreen;
import com.galtaria.diegesis.api.state.SlotRef;
import com.galtaria.diegesis.api.state.SlotStorage;
import com.galtaria.diegesis.api.state.StationSchema;
import com.galtaria.diegesis.api.state.StationState;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class StationType {
    private static final Map<Identifier, StationType> TYPES = new LinkedHashMap<>();
    // The station each player has open on the server.
    private static final Map<UUID, StationContext> OPEN = new HashMap<>();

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

    public static Optional<StationContext> opened(Player player) {
        return Optional.ofNullable(OPEN.get(player.getUUID()));
    }

    // Diegesis's part of the game, hooked when the first station registers: a use with a station's item in hand
    // opens that station, which stays open while the item is held (and, for some, until the player is hurt).
    private static void listen() {
        NeoForge.EVENT_BUS.addListener(StationType::onUse);
        NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post event) -> opened(event.getEntity())
                .filter(open -> !event.getEntity().level().isClientSide())
                .filter(open -> event.getEntity().getMainHandItem() != open.heldStack()
                        && event.getEntity().getOffhandItem() != open.heldStack())
                .ifPresent(open -> close(event.getEntity())));
        NeoForge.EVENT_BUS.addListener((LivingIncomingDamageEvent event) -> {
            if (event.getEntity() instanceof Player player
                    && opened(player).filter(open -> open.type().leavesWhenHurt()).isPresent()) {
                close(player);
            }
        });
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> OPEN.clear());
    }

    private static void onUse(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        for (StationType type : TYPES.values()) {
            if (type.opensFor(player, event.getHand(), event.getItemStack())) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                if (!event.getLevel().isClientSide()) {
                    close(player);
                    StationContext opened = type.open(event.getItemStack());
                    OPEN.put(player.getUUID(), opened);
                    if (FMLEnvironment.dist == Dist.CLIENT) {
                        StationScreen.opened(player, opened);
                    }
                }
                return;
            }
        }
    }

    // Leaves the open station: what its slots that are not kept hold goes back to the player.
    public static void close(Player player) {
        StationContext open = OPEN.remove(player.getUUID());
        if (open == null) {
            return;
        }
        if (FMLEnvironment.dist == Dist.CLIENT) {
            StationScreen.closed(player);
        }
        open.type().schema().slots().forEach((group, slots) -> {
            for (int i = 0; i < slots.size() && !slots.rules().isKept(); i++) {
                ItemStack left = open.state().getItem(SlotRef.of(group, i));
                if (!left.isEmpty()) {
                    open.state().setItem(SlotRef.of(group, i), ItemStack.EMPTY);
                    player.getInventory().placeItemBackInInventory(left);
                }
            }
        });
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
            if (TYPES.isEmpty()) {
                listen();
            }
            TYPES.put(id, type);
            return type;
        }
    }
}
