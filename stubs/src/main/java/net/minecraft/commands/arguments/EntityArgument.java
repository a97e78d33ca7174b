// Stand-in for net.minecraft.commands.arguments.EntityArgument: a player argument given as a selector or name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument player() {
        return new EntityArgument(true);
    }

    public static EntityArgument players() {
        return new EntityArgument(false);
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name)
        throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.size() != 1) {
            throw new CommandSyntaxException(players.isEmpty() ? "No player was found" : "Only one player is allowed");
        }
        return players.get(0);
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
        throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return players;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char type = reader.canRead() ? reader.read() : ' ';
            // Only @p, @a and @s are read, with no bracketed options; the game also accepts @r, @e
            // and @n and filters in brackets.
            EntitySelector.Kind kind = switch (type) {
                case 'p' -> EntitySelector.Kind.NEAREST;
                case 'a' -> EntitySelector.Kind.ALL;
                case 's' -> EntitySelector.Kind.SELF;
                default -> null;
            };
            if (kind == null || reader.canRead() && reader.peek() != ' ') {
                reader.setCursor(start);
                throw new CommandSyntaxException("Unknown or unsupported selector type", reader.getString(), start);
            }
            selector = new EntitySelector(kind, null);
        } else {
            // A UUID is read here as a plain name and looked up by name, whereas the game matches
            // it to an entity.
            String name = reader.readUnquotedString();
            if (name.isEmpty()) {
                throw new CommandSyntaxException("Invalid name or UUID", reader.getString(), start);
            }
            selector = new EntitySelector(EntitySelector.Kind.NAME, name);
        }
        if (single && selector.includesMany()) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one",
                reader.getString(), start);
        }
        return selector;
    }
}
