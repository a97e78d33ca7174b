// Stand-in for Minecraft's SavedDataType: the id of a kind of saved data and how to make a fresh one.
package net.minecraft.world.level.saveddata;

import java.util.function.Supplier;

public record SavedDataType<T extends SavedData>(String id, Supplier<T> constructor) {
}
