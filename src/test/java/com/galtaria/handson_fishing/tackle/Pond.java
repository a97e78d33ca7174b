/*
 * Sets up a test pool per instance and drives it the way a player would. The constructor builds
 * the pool at a fresh spot, clears Dev's inventory and places him on the bank. The static rod
 * builders fill a tackle box by slot. cast, use and putAway act through the server's game mode and
 * tick the host. bite recasts until the line reaches a wanted state, and the until helpers tick in
 * a bounded loop until a condition holds. The messages Dev has received are drained by told, and
 * path is refilled on each bite.
 */
package com.galtaria.handson_fishing.tackle;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.look.RodMaterial;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodData;
import com.galtaria.handson_fishing.rod.RodTackle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * A pool of its own for each tackle test: stone under a 19 x 19 pool two blocks deep, and Dev on its bank
 * looking out over it. Everything is then done as a player does it: the rod used through the server's game mode,
 * and the server ticked.
 */
final class Pond {
    /**
     * Counts the ponds made during the run and is never reset, so each new pond starts 64 blocks
     * further along x than the last: the first at x 4096, the second at 4160. This way ponds from
     * earlier tests are never reused.
     */
    private static int made;
    final ServerLevel level = Host.server().overworld();
    final ServerPlayer dev = Host.dev();
    /**
     * Field initializers run once per instance in the order written, so made is read and then
     * incremented exactly once per pond.
     */
    final BlockPos origin = new BlockPos(4096 + 64 * made++, 100, 4096);
    /** The states the line went through on the last {@link #bite}. */
    final List<TackleState> path = new ArrayList<>();

    Pond(Block fluid) {
        // x and z run from 0 to 20 inclusive. Positions 1 to 19 are inside the pool, giving the 19
        // x 19 fluid area, and 0 and 20 form a one-block stone wall. At every position the bottom
        // layer is stone.
        for (int x = 0; x <= 20; x++) {
            for (int z = 0; z <= 20; z++) {
                boolean inside = x > 0 && x < 20 && z > 0 && z < 20;
                set(x, -1, z, Blocks.STONE);
                set(x, 0, z, inside ? fluid : Blocks.STONE);
                set(x, 1, z, inside ? fluid : Blocks.STONE);
            }
        }
        // Every slot is emptied so that later checks on the inventory, such as counting caught
        // fish, start from nothing.
        for (int slot = 0; slot < dev.getInventory().getContainerSize(); slot++) {
            dev.getInventory().setItem(slot, ItemStack.EMPTY);
        }
        dev.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        // Dev is centred along x on the wall at z 0, standing on top of the stone at y + 1. He
        // faces +z (yaw 0) across the pool, pitched down 30 degrees.
        dev.teleportTo(level, origin.getX() + 10.5, origin.getY() + 2, origin.getZ() + 0.5, Set.of(), 0, 30, true);
        // Past any recast guard of an earlier test.
        Host.tick(8);
        // The messages are drained here, so the first told a test makes returns only what its own
        // actions produced.
        told();
    }

    Pond() {
        this(Blocks.WATER);
    }

    void set(int x, int y, int z, Block block) {
        level.setBlockAndUpdate(origin.offset(x, y, z), block.defaultBlockState());
    }

    /** A wooden rod with a reel and a string line, and what else goes in its tackle box by slot. */
    static ItemStack rod(ItemStack hook, ItemStack bait, ItemStack bobber) {
        // A wooden rod with a wooden reel and string as the line. Hook, bait and bobber are set to
        // exactly what is passed in, and ItemStack.EMPTY leaves a slot empty.
        ItemStack rod = new ItemStack(FishingItems.ROD.get());
        RodData.setMaterial(rod, RodMaterial.WOODEN);
        RodData.setReel(rod, new ItemStack(FishingItems.WOODEN_REEL.get()));
        RodTackle slots = RodTackle.slots(rod);
        slots.setStackInSlot(RodTackle.HOOK, hook);
        slots.setStackInSlot(RodTackle.BAIT, bait);
        slots.setStackInSlot(RodTackle.LINE, new ItemStack(Items.STRING));
        slots.setStackInSlot(RodTackle.BOBBER, bobber);
        return rod;
    }

    /** A float rod with an iron hook and one spider eye on it. */
    static ItemStack baitedRod() {
        return rod(new ItemStack(FishingItems.IRON_HOOK.get()), new ItemStack(Items.SPIDER_EYE),
                new ItemStack(FishingItems.DUCK_FLOAT.get()));
    }

    /** What Dev was told, as English text, since the last look. */
    List<String> told() {
        // The messages are copied to strings before the list is cleared, so each call returns only
        // what arrived since the last call.
        List<String> told = dev.messages().stream().map(Component::getString).toList();
        dev.messages().clear();
        return told;
    }

    /** Dev clicks the rod in hand. */
    void use() {
        // The item used is whatever is in Dev's main hand at the time of the call.
        dev.gameMode.useItem(dev, level, dev.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    /** Dev holds the use key for the given ticks, then lets go; the line that went out, if any. */
    TackleEntity cast(ItemStack rod, int hold) {
        // The rod passed in replaces whatever Dev was holding, and hold ticks pass between the use
        // and the release. The result comes from AnglerLink and is null when nothing was cast.
        dev.setItemInHand(InteractionHand.MAIN_HAND, rod);
        use();
        Host.tick(hold);
        dev.gameMode.releaseUsingItem(dev);
        return AnglerLink.of(dev);
    }

    /** Dev puts the rod away, which lets go of any line, and waits out the recast guard. */
    void putAway() {
        // Eight ticks, the same wait as in the constructor, lets the next cast get past the recast
        // guard.
        dev.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Host.tick(8);
    }

    /**
     * Dev casts the baited rod and waits until the line comes to the wanted state; a bite that doesn't get there (a
     * take when a snag is wanted, or the other way round) is left, the rod put away and cast again.
     */
    TackleEntity bite(TackleState wanted) {
        // At most 100 casts, each watched for at most 3000 ticks or until the line is removed. If
        // the wanted state never comes, the method throws instead of returning null.
        for (int tries = 0; tries < 100; tries++) {
            TackleEntity tackle = cast(baitedRod(), 1);
            path.clear();
            for (int i = 0; i < 3000 && !tackle.isRemoved(); i++) {
                // path only gets a new entry when the state changes, so it reads as the sequence
                // of distinct states for this cast.
                if (path.isEmpty() || path.getLast() != tackle.state()) path.add(tackle.state());
                // The wanted state is checked before TAKE or SNAG break the loop, so asking for
                // TAKE or SNAG itself returns at once.
                if (tackle.state() == wanted) return tackle;
                if (tackle.state() == TackleState.TAKE || tackle.state() == TackleState.SNAG) break;
                Host.tick(1);
            }
            putAway();
        }
        throw new AssertionError("the line never came to " + wanted);
    }

    /** Dev strikes the bite, then reels whenever the line is neither locked nor tearing, until the fight is over. */
    void play(TackleEntity tackle) {
        // The first click is the strike; after that Dev only reels on ticks when the line is
        // neither locked nor tearing.
        use();
        // The loop ends when the line is removed, when its state is no longer a fighting one, or
        // after 2000 ticks.
        for (int i = 0; i < 2000 && !tackle.isRemoved() && tackle.state().fighting(); i++) {
            if (!tackle.locked() && !tackle.tearing()) use();
            Host.tick(1);
        }
    }

    /** Ticks until the wanted thing holds, at most the given ticks; whether it came to hold. */
    static boolean until(BooleanSupplier wanted, int most) {
        // The condition is checked before each tick and once more at the end. With most at 0
        // nothing is ticked, and the result is simply the condition as it stands.
        for (int i = 0; i < most && !wanted.getAsBoolean(); i++) {
            Host.tick(1);
        }
        return wanted.getAsBoolean();
    }

    /** Ticks until the tackle is as wanted or gone, at most the given ticks; whether it came to be as wanted. */
    static boolean until(TackleEntity tackle, Predicate<TackleEntity> wanted, int most) {
        // Waiting also stops when the tackle is removed, but only the wanted predicate is
        // returned, so a removed line gives false unless it already matches.
        until(() -> tackle.isRemoved() || wanted.test(tackle), most);
        return wanted.test(tackle);
    }

    static boolean until(TackleEntity tackle, TackleState state, int most) {
        return until(tackle, t -> t.state() == state, most);
    }
}
