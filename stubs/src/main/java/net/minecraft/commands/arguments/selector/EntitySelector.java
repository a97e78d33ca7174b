// Stand-in for net.minecraft.commands.arguments.selector.EntitySelector: a parsed player selector (@p, @a, @s or a name).
package net.minecraft.commands.arguments.selector;

import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/**
 * Only four plain kinds are modelled; the real selector also takes arguments such as distance,
 * limit and sort order.
 */
public final class EntitySelector {
    public enum Kind {
        NEAREST,
        ALL,
        SELF,
        NAME
    }

    private final Kind kind;
    private final String name;

    public EntitySelector(Kind kind, String name) {
        this.kind = kind;
        this.name = name;
    }

    public boolean includesMany() {
        return kind == Kind.ALL;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        return switch (kind) {
            case ALL -> List.copyOf(players);
            case NEAREST -> players.stream()
                .min(Comparator.comparingDouble(player -> player.distanceToSqr(source.getPosition())))
                .map(List::of).orElse(List.of());
            case SELF -> source.getEntity() instanceof ServerPlayer player ? List.of(player) : List.of();
            case NAME -> {
                ServerPlayer named = source.getServer().getPlayerList().getPlayerByName(name);
                yield named == null ? List.of() : List.of(named);
            }
        };
    }
}
