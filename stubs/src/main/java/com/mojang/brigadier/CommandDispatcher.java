// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses input through it and runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        // Brigadier returns the node just built, but this stub returns the root's child by that
        // name, which after a merge is the node registered earlier.
        return root.getChild(command.getLiteral());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = parse(root, reader, source, arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    // Walks down the tree word by word; a word naming a literal child goes only there, otherwise the argument
    // children are tried in turn. Fills the arguments and returns the command of the last node reached.
    private Command<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
        throws CommandSyntaxException {
        int start = reader.getCursor();
        String remaining = reader.getRemaining();
        int space = remaining.indexOf(' ');
        String word = space < 0 ? remaining : remaining.substring(0, space);
        CommandNode<S> literal = node.getChild(word);
        List<CommandNode<S>> candidates = literal != null && literal.isLiteral() ? List.of(literal)
            : node.getChildren().stream().filter(child -> !child.isLiteral()).toList();
        CommandSyntaxException failure = null;
        // Brigadier parses every candidate and ranks the results, but this stub keeps the first
        // that reaches a command and, if none does, rethrows the last failure.
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> parsed = new HashMap<>(arguments);
            try {
                if (child.isLiteral()) {
                    reader.setCursor(start + word.length());
                } else {
                    parsed.put(child.getName(), child.getType().parse(reader));
                }
                Command<S> command;
                if (!reader.canRead()) {
                    command = child.getCommand();
                    if (command == null) {
                        throw new CommandSyntaxException("Unknown or incomplete command", reader.getString(), reader.getCursor());
                    }
                } else if (reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                        reader.getString(), reader.getCursor());
                } else {
                    reader.skip();
                    command = parse(child, reader, source, parsed);
                }
                arguments.putAll(parsed);
                return command;
            } catch (CommandSyntaxException e) {
                failure = e;
            }
        }
        reader.setCursor(start);
        throw failure != null ? failure
            : new CommandSyntaxException("Unknown or incomplete command", reader.getString(), start);
    }
}
