// Stand-in for com.galtaria.diegesis.api.client.DiegesisClient: only the members this mod calls.
package com.galtaria.diegesis.api.client;

import com.galtaria.diegesis.api.client.book.BookSource;
import com.galtaria.diegesis.api.client.book.BookStyle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

// The factories get the id of the station they are bound to.
public final class DiegesisClient {
    private static final Map<Identifier, Function<Identifier, ? extends StationBehavior>> BEHAVIORS = new LinkedHashMap<>();
    private static final Map<Identifier, Book> BOOKS = new LinkedHashMap<>();

    private DiegesisClient() {}

    public static void registerBehavior(Identifier station, Function<Identifier, ? extends StationBehavior> factory) {
        BEHAVIORS.put(station, factory);
    }

    public static void addBook(Identifier station, Function<Identifier, ? extends BookSource> source, BookStyle style) {
        BOOKS.put(station, new Book(source, style));
    }

    public static Optional<StationBehavior> behavior(Identifier station) {
        Function<Identifier, ? extends StationBehavior> factory = BEHAVIORS.get(station);
        return factory == null ? Optional.empty() : Optional.of(factory.apply(station));
    }

    public static Optional<Book> book(Identifier station) {
        return Optional.ofNullable(BOOKS.get(station));
    }

    public record Book(Function<Identifier, ? extends BookSource> source, BookStyle style) {}
}
