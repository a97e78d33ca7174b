/*
 * Walks Dev's journal through the client's book screen and checks what its pages draw. A cod is
 * first landed at 9.5 lb so the stats have something to show. Using the journal opens a
 * StationScreen whose pages are listed by key. The spread helper draws a frame and collects the
 * text drawn on both open pages. Clicking the fish door, turning to a fish and turning to a guide
 * each change what spread returns, and emptying the hand closes the screen after one tick.
 */
package com.galtaria.handson_fishing.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.diegesis.api.client.StationScreen;
import com.galtaria.diegesis.api.client.book.BookPage;
import com.galtaria.diegesis.api.client.book.PageCanvas;
import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.registry.FishingItems;
import com.galtaria.handson_fishing.tackle.CatchWeights;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

/** The angler's journal drawn through the book: contents, guide, waters index and a spread per fish. */
class JournalTest {
    static {
        // Aquaculture's fish live in several waters, so the journal gets its waters index.
        System.setProperty(ModList.MODS_PROPERTY, "aquaculture");
    }

    // Both pages of the open spread, as English text, one drawn text a line.
    private static String spread(Minecraft minecraft, StationScreen book) {
        // A frame is drawn first, so the pages hold this frame's text before it is read.
        minecraft.render(1.0F);
        List<String> text = new ArrayList<>();
        // page(true) is read first, then page(false), so the joined text keeps that order.
        for (PageCanvas page : new PageCanvas[] {book.page(true), book.page(false)}) {
            page.texts().forEach(drawn -> text.add(drawn.text().getString()));
        }
        System.out.println(text);
        // A line still holding a raw key prefix is a missing translation, and the line itself is
        // the failure message.
        text.forEach(line -> assertFalse(line.contains("handson_fishing.") || line.contains("minecraft."), line));
        return String.join("\n", text);
    }

    @Test
    void journal() {
        Minecraft minecraft = Pond.client();
        // Records one landed cod weighing 9.5, which the contents page reports as one fish caught
        // with a heaviest of 9.5 lb.
        CatchWeights.landed(Host.dev(), new ItemStack(Items.COD), new CatchWeights.Weighed(9.5, 0.95, true, 3, false));
        // Used in hand, the journal opens its station on the server, and the book on the client.
        Host.dev().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(FishingItems.JOURNAL.get()));
        // Pond.use clicks the use key and ticks, so the screen is open when it returns.
        Pond.use();
        StationScreen book = (StationScreen) minecraft.gui.screen();
        List<String> keys = book.pages().stream().map(BookPage::key).toList();
        System.out.println(keys);
        // containsAll, so the book may have other pages beside these four.
        assertTrue(keys.containsAll(List.of("contents", "guide:first_rod", "fish:index", "fish:minecraft:cod")));
        assertTrue(spread(minecraft, book).contains("1 fish caught\nHeaviest: 9.5 lb\n1 giants\nFish 1/34\nGuide\nYour First Rod"));
        // The door to the fish opens the waters index.
        assertTrue(book.clickPage(true, 20, 75));
        // Each water is listed with a count pair before its name: 1/4 for Any water and 0/9 for
        // Fresh water.
        assertTrue(spread(minecraft, book).contains("1/4\nAny water\n0/9\nFresh water"));
        // turnTo finds the page by its key, here the cod's own spread.
        assertTrue(book.turnTo("fish:minecraft:cod"));
        assertTrue(spread(minecraft, book).startsWith("Cod\n★★★★★\nBest 9.5 lb, caught 1 times"));
        // The first rod's guide names its parts, the game's string among them.
        assertTrue(book.turnTo("guide:first_rod") && spread(minecraft, book).contains("String"));
        // Put away, the journal's station closes on the server, and the book on the client.
        Host.dev().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Host.tick(1);
        assertNull(minecraft.gui.screen());
    }
}
