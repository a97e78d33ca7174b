// Stand-in for com.galtaria.diegesis.api.client.book.BookPage: only the members this mod calls.
package com.galtaria.diegesis.api.client.book;

import java.util.List;

import net.minecraft.world.item.ItemStack;

// A page (or spread) of a book: its key, the icon shown for it, and the words search finds it by.
public record BookPage(String key, ItemStack icon, List<String> search) {}
