// Stand-in for com.galtaria.diegesis.api.client.book.BookStyle: only the members this mod calls.
package com.galtaria.diegesis.api.client.book;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

// Null textures mean the library's own.
public record BookStyle(@Nullable Identifier cover, @Nullable Identifier paper, boolean search) {
    public static final BookStyle DEFAULT = new BookStyle(null, null, true);

    public BookStyle withTextures(Identifier cover, Identifier paper) {
        return new BookStyle(cover, paper, search);
    }

    public BookStyle withSearch(boolean search) {
        return new BookStyle(cover, paper, search);
    }
}
