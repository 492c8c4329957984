// Stand-in for the host class com.mojang.brigadier.CommandDispatcher: registers command trees and parses/runs command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Walks the tree word by word: a matching literal child wins, otherwise the argument children
     * are tried in order. Children whose requirement fails for the source are invisible.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        boolean matchedAny = false;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw error("Expected whitespace to end one argument, but found trailing data", reader);
                }
                reader.skip();
            }
            int start = reader.getCursor();
            String word = reader.readUnquotedWord();
            CommandNode<S> next = null;
            CommandNode<S> literal = node.getChild(word);
            if (literal instanceof LiteralCommandNode && literal.canUse(source)) {
                next = literal;
            } else {
                CommandSyntaxException argumentError = null;
                for (CommandNode<S> child : node.getChildren()) {
                    if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) {
                        continue;
                    }
                    reader.setCursor(start);
                    try {
                        Object value = argument.getType().parse(reader);
                        if (reader.canRead() && reader.peek() != ' ') {
                            throw error("Expected whitespace to end one argument, but found trailing data", reader);
                        }
                        arguments.put(argument.getName(), value);
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        argumentError = e;
                    }
                }
                if (next == null) {
                    if (argumentError != null) {
                        throw argumentError;
                    }
                    reader.setCursor(start);
                    throw error(matchedAny ? "Incorrect argument for command" : "Unknown or incomplete command, see below for error", reader);
                }
            }
            node = next;
            matchedAny = true;
        }
        // Brigadier follows redirects and forks to further nodes and can run several contexts.
        // This stub does neither: it only runs the command on the last node reached, with all
        // parsed arguments in one flat map.
        if (node == root || node.getCommand() == null) {
            throw error("Unknown or incomplete command, see below for error", reader);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private static CommandSyntaxException error(String message, StringReader reader) {
        return new CommandSyntaxException(message + " at position " + reader.getCursor() + ": " + reader.context(reader.getCursor()));
    }
}
