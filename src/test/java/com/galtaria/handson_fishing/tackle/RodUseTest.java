/*
 * Checks how the rod's clicks act, all through Pond. A rod without a line casts nothing and Dev is
 * told to fit one. A bare hook does cast, with a hint about bait. Holding the use key longer sends
 * the cast farther. Clicks on a line that is out reel it in, and right after it comes in there is
 * a short guard before a new cast is allowed. Each measured line is put away before the next.
 */
package com.galtaria.handson_fishing.tackle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.rod.RodTackle;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Dev uses the rod through the server's game mode. */
class RodUseTest {
    @Test
    void castNeedsALineAndBareHookGetsAHint() {
        Pond pond = new Pond();
        ItemStack lineless = Pond.baitedRod();
        // Only the line slot is emptied, so nothing else stops this cast.
        RodTackle.slots(lineless).setStackInSlot(RodTackle.LINE, ItemStack.EMPTY);
        assertNull(pond.cast(lineless, 1));
        // The whole message list must equal this one hint, so no other message may come with the
        // refusal.
        assertEquals(List.of("The rod has no line: Shift + right-click to fit one"), pond.told());

        ItemStack bare = Pond.rod(new ItemStack(FishingItems.IRON_HOOK.get()), ItemStack.EMPTY,
                new ItemStack(FishingItems.DUCK_FLOAT.get()));
        // A rod with no bait still casts; the bait hint comes as an extra message.
        assertNotNull(pond.cast(bare, 1));
        assertTrue(pond.told().contains("Bait brings bites sooner: hold it in your off hand when you cast."));
    }

    @Test
    void heldUseCastsFurther() {
        Pond pond = new Pond();
        // Looking level over the water, so the cast carries.
        pond.dev.setXRot(0);
        double quick = landedOut(pond, 1);
        double held = landedOut(pond, 24);
        // The 24-tick hold has to carry more than 15 percent farther: a quick cast of 8 blocks
        // would need the held one to exceed 9.2.
        assertTrue(held > quick * 1.15, quick + " against " + held);
    }

    /** How far out the cast came down on the water. */
    private static double landedOut(Pond pond, int hold) {
        TackleEntity tackle = pond.cast(Pond.baitedRod(), hold);
        // The distance is taken at SETTLE, the moment the line has just come down, before it
        // drifts.
        assertTrue(Pond.until(tackle, TackleState.SETTLE, 100));
        double out = tackle.position().subtract(pond.dev.position()).horizontalDistance();
        pond.putAway();
        // Putting the rod away must remove the line, so the next cast starts fresh.
        assertTrue(tackle.isRemoved());
        return out;
    }

    @Test
    void clicksReelTheLineInAndGuardTheRecast() {
        Pond pond = new Pond();
        TackleEntity tackle = pond.cast(Pond.baitedRod(), 1);
        assertTrue(Pond.until(tackle, TackleState.WAIT, 100));
        double out = tackle.position().subtract(pond.dev.position()).horizontalDistance();
        // One click and four ticks: the line must be reeling and already closer than where it came
        // to rest.
        pond.use();
        Host.tick(4);
        assertTrue(tackle.reeling() && tackle.position().subtract(pond.dev.position()).horizontalDistance() < out);
        // Dev clicks every tick for up to 200 ticks, until the line is reeled onto the bank and
        // removed.
        for (int i = 0; i < 200 && !tackle.isRemoved(); i++) {
            pond.use();
            Host.tick(1);
        }
        // Reeled in to the bank: the line is in, and for a few ticks a click casts nothing.
        assertTrue(tackle.isRemoved());
        pond.use();
        // A click at once produces no new line; after seven more ticks a click casts again.
        assertNull(AnglerLink.of(pond.dev));
        Host.tick(7);
        pond.use();
        assertNotNull(AnglerLink.of(pond.dev));
    }
}
