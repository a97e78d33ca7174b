package com.galtaria.handson_fishing.gametest;

import com.mojang.authlib.GameProfile;
import com.galtaria.handson_fishing.compat.Aquaculture;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodTackle;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.ChannelAttributes;

final class Anglers {

    private Anglers() {
    }

    /**
     * A one-block-deep pond.
     */
    static Out out(GameTestHelper helper, RodMaterial material, boolean reel, boolean joined) {
        return out(helper, material, reel, joined, false);
    }

    /**
     * The deep pond must be poured before it is deepened, because pour sets y 0 to stone, which
     * deepen then turns to water. The player comes after the water is in place.
     */
    static Out out(GameTestHelper helper, RodMaterial material, boolean reel, boolean joined, boolean deep) {
        pour(helper);
        if (deep) deepen(helper);
        // someone has to be on the bank to hold the rod
        Player player = onBank(helper, joined);

        ItemStack rod = rod(material, reel, true);
        player.setItemInHand(InteractionHand.MAIN_HAND, rod);
        // Over the pond's middle at x 5.5, just under the top of the water at layer 1. With a reel
        // the tackle sits at z 5.5, 5 blocks from the bank at z 0.5; without one, at z 3.5.
        Vec3 out = helper.absoluteVec(new Vec3(5.5, 1.85, reel ? 5.5 : 3.5));
        // The tackle is put straight into WAIT, with no cast to wait for.
        TackleEntity tackle = TackleEntity.placed(player, rod, out, TackleState.WAIT);
        return new Out(player, tackle);
    }

    /** A stone floor with a pond of water on it, one block deep. */
    static void pour(GameTestHelper helper) {
        // Stone over x and z 0..10 at y 0, water over the inner 1..9 at y 1.
        for (int x = 0; x <= 10; x++) {
            for (int z = 0; z <= 10; z++) {
                helper.setBlock(x, 0, z, Blocks.STONE);
            }
        }
        for (int x = 1; x <= 9; x++) {
            for (int z = 1; z <= 9; z++) {
                helper.setBlock(x, 1, z, Blocks.WATER);
            }
        }
    }

    /** Same pond, one block deeper. */
    static void deepen(GameTestHelper helper) {
        // Stone one layer lower at y -1, with the inner 1..9 at y 0 turned to water, so the pond
        // is two blocks deep.
        for (int x = 0; x <= 10; x++) {
            for (int z = 0; z <= 10; z++) {
                helper.setBlock(x, -1, z, Blocks.STONE);
            }
        }
        for (int x = 1; x <= 9; x++) {
            for (int z = 1; z <= 9; z++) {
                helper.setBlock(x, 0, z, Blocks.WATER);
            }
        }
    }

    /**
     * A player standing on the bank. A joined angler is a real {@link ServerPlayer} placed
     * into the server's player list.
     */
    static Player onBank(GameTestHelper helper, boolean joined) {
        ServerLevel level = helper.getLevel();
        Vec3 bank = helper.absoluteVec(new Vec3(5.5, 2.0, 0.5));
        if (!joined) {
            Player player = helper.makeMockPlayer(GameType.CREATIVE);
            // Yaw 0 faces +z, out over the pond from the bank at z 0.5, and pitch 30 looks down at
            // it.
            player.snapTo(bank.x, bank.y, bank.z, 0, 30);
            return player;
        }
        // A fresh UUID each call, so two joined anglers in the same test are distinct players.
        GameProfile profile = new GameProfile(UUID.randomUUID(), "test-angler");
        ServerPlayer joining = new ServerPlayer(level.getServer(), level, profile,
                ClientInformation.createDefault());
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        new EmbeddedChannel(connection); // without a channel there is nothing flush() can write to
        // Answers to every channel but this mod's own, as if someone without this mod connected
        connection.channel().attr(ChannelAttributes.ADHOC_CHANNELS).set(new OtherModsChannels());
        level.getServer().getPlayerList()
                .placeNewPlayer(connection, joining, CommonListenerCookie.createInitial(profile, false));
        joining.teleportTo(level, bank.x, bank.y, bank.z, Set.of(), 0, 30, true);
        return joining;
    }

    /**
     * Contains every channel except those of this mod and of {@code neoforge}; it lists none.
     */
    private static final class OtherModsChannels extends AbstractSet<Identifier> {
        @Override
        public boolean contains(Object id) {
            return id instanceof Identifier location
                    && !location.getNamespace().equals("handson_fishing")
                    && !location.getNamespace().equals("neoforge");
        }

        @Override
        public Iterator<Identifier> iterator() {
            return Collections.emptyIterator();
        }

        @Override
        public int size() {
            return 0;
        }
    }

    static ItemStack rod(RodMaterial material, boolean reel, boolean floats) {
        ItemStack rod = new ItemStack(FishingItems.ROD.get());
        RodData.setMaterial(rod, material);
        if (reel) {
            RodData.setReel(rod, new ItemStack(FishingItems.WOODEN_REEL.get()));
        }
        // The string goes into slot 2 and the float into slot 3; without a float, slot 3 is left
        // as it is.
        RodTackle.slots(rod).setStackInSlot(RodTackle.LINE, new ItemStack(Items.STRING));
        if (floats) {
            RodTackle.slots(rod).setStackInSlot(RodTackle.BOBBER, plainFloat());
        }
        return rod;
    }

    /**
     * Opens the area around the test: removes its barriers and forces the chunks around it to
     * stay loaded, so the test need not wait for them.
     */
    static void open(GameTestHelper helper) {
        AABB bounds = helper.getBounds();
        helper.testInfo.getTestInstanceBlockEntity().removeBarriers();
        // Block coordinates become chunk coordinates by >> 4, widened by 3 chunks each way. For
        // example, minX 100.0 gives chunk 6 and so a start of 3, while minX -1.5 floors to -2,
        // which gives chunk -1. This method never clears the forced flag.
        int fromX = ((int) Math.floor(bounds.minX) >> 4) - 3;
        int toX = ((int) Math.floor(bounds.maxX) >> 4) + 3;
        int fromZ = ((int) Math.floor(bounds.minZ) >> 4) - 3;
        int toZ = ((int) Math.floor(bounds.maxZ) >> 4) + 3;
        for (int x = fromX; x <= toX; x++) {
            for (int z = fromZ; z <= toZ; z++) {
                helper.getLevel().setChunkForced(x, z, true);
            }
        }
    }

// recipes ------------------------------------------------------------------------------------

    static RecipeManager recipes(GameTestHelper helper) {
        return helper.getLevel().getServer().getRecipeManager();
    }

    static Optional<Recipe<?>> recipe(GameTestHelper helper, Identifier id) {
        // Empty when no recipe has this id.
        return recipes(helper).byKey(ResourceKey.create(Registries.RECIPE, id))
                .map(RecipeHolder::value);
    }

    /** What the recipe makes, as its first display shows it. */
    static ItemStack result(GameTestHelper helper, Recipe<?> recipe) {
        ContextMap context = SlotDisplayContext.fromLevel(helper.getLevel());
        // A recipe with no display gives ItemStack.EMPTY rather than throwing.
        return recipe.display().isEmpty()
                ? ItemStack.EMPTY
                : recipe.display().get(0).result().resolveForFirstStack(context);
    }

    /** What may go into each slot of the shape. */
    static List<Ingredient> ingredients(Recipe<?> recipe) {
        return recipe.placementInfo().ingredients();
    }

    /** Every item that satisfies an ingredient. */
    static List<ItemStack> options(Ingredient ingredient) {
        return ingredient.items().map(ItemStack::new).toList();
    }

    static Holder<Enchantment> enchantment(GameTestHelper helper, ResourceKey<Enchantment> key) {
        // Throws if the key is not in the enchantment registry.
        return helper.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(key);
    }

    /** A float with no effects. */
    static ItemStack plainFloat() {
        // Under Aquaculture the plain float is its bobber
        return Aquaculture.loaded()
                ? new ItemStack(item("aquaculture", "bobber"))
                : new ItemStack(FishingItems.DUCK_FLOAT.get());
    }

    /** The item {@code aquaculture} has if it is there, the closest thing to it if not. */
    static Item kind(String aquaculture, Item vanilla) {
        return Aquaculture.loaded() ? item("aquaculture", aquaculture) : vanilla;
    }

    static Item item(String namespace, String path) {
        return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath(namespace, path));
    }

    record Out(Player player, TackleEntity tackle) {

        /**
         * Reads the main hand at each call, so it follows whatever the player holds now, not the
         * stack given at setup.
         */
        ItemStack rod() {
            return player.getMainHandItem();
        }

        void use() {
            rod().use(player.level(), player, InteractionHand.MAIN_HAND);
        }

        boolean useTaken() {
            return tackle.use(player);
        }

        /** Reels in: the same use of the rod in hand. */
        void reel() {
            use();
        }

        /**
         * Discards the tackle if it is still there and removes a joined player from the
         * player list.
         */
        void leave(GameTestHelper helper) {
            if (!tackle.isRemoved()) tackle.discard();
            // Mock players never enter the player list, so only a ServerPlayer is removed from it.
            if (player instanceof ServerPlayer joined) {
                helper.getLevel().getServer().getPlayerList().remove(joined);
            }
        }
    }
}
