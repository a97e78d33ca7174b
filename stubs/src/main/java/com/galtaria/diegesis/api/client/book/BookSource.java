// Stand-in for com.galtaria.diegesis.api.client.book.BookSource: only the members this mod calls.
package com.galtaria.diegesis.api.client.book;

import com.galtaria.diegesis.api.client.StationView;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface BookSource {
    List<BookPage> pages(StationView station);

    // The drawer of a page, or of a spread's right page.
    BookPageDrawer drawer(BookPage page);

    // Whether each page is a spread with its own left page.
    default boolean spreads() {
        return false;
    }

    default BookPageDrawer leftDrawer(BookPage page) {
        return drawer(page);
    }

    default boolean marksReady() {
        return true;
    }

    default boolean sorted() {
        return true;
    }

    // The key the book's open page is remembered under; null remembers nothing.
    @Nullable
    default String memory() {
        return null;
    }

    default boolean openByDefault() {
        return false;
    }

    // The key of the page to suggest, or null.
    @Nullable
    default Object current(StationView station) {
        return null;
    }
}
