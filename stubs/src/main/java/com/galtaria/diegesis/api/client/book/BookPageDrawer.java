// Stand-in for com.galtaria.diegesis.api.client.book.BookPageDrawer: only the members this mod calls.
package com.galtaria.diegesis.api.client.book;

@FunctionalInterface
public interface BookPageDrawer {
    void draw(PageCanvas page, boolean left);
}
