// Stand-in for Brigadier's CommandDispatcher (command tree: parse, run, suggest), for running the mod without the game.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CommandDispatcher<S> {
    static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    static final String INCORRECT_ARGUMENT = "Incorrect argument for command";

    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    /** How far a parse got: the last node matched, its arguments, the cursor, and the errors of the next step. */
    private record Parse<S>(CommandNode<S> node, Map<String, Object> args, int cursor, List<CommandSyntaxException> errors) {
    }

    /**
     * Returns a plain CommandNode, where Brigadier returns a LiteralCommandNode.
     */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /** Parses and runs input (no leading slash); returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, new StringReader(input), source, new LinkedHashMap<>());
        if (parse.cursor() < input.length()) {
            if (parse.errors().size() == 1) {
                throw parse.errors().get(0);
            }
            throw new CommandSyntaxException(parse.node() == root ? UNKNOWN_COMMAND : INCORRECT_ARGUMENT, input, parse.cursor());
        }
        if (parse.node().getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN_COMMAND, input, parse.cursor());
        }
        // The context carries only the source and the parsed arguments, and nodes have no
        // redirects or forks, so unlike Brigadier exactly one command runs, with no result
        // consumer, and its value is returned.
        return parse.node().getCommand().run(new CommandContext<>(source, parse.args()));
    }

    private Parse<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) {
        List<CommandSyntaxException> errors = new ArrayList<>();
        Parse<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader r = new StringReader(reader);
            Map<String, Object> a = new LinkedHashMap<>(args);
            try {
                child.parse(r, a);
                if (r.canRead() && r.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", r.getString(), r.getCursor());
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            Parse<S> result;
            if (r.canRead(2)) {
                r.skip();
                result = parse(child, r, source, a);
            } else {
                result = new Parse<>(child, a, r.getCursor(), List.of());
            }
            if (best == null || better(result, best, reader.getString().length())) {
                best = result;
            }
        }
        return best != null ? best : new Parse<>(node, args, reader.getCursor(), errors);
    }

    // A parse that read everything wins; then one without errors.
    private static boolean better(Parse<?> a, Parse<?> b, int length) {
        boolean aDone = a.cursor() >= length, bDone = b.cursor() >= length;
        if (aDone != bDone) {
            return aDone;
        }
        return a.errors().isEmpty() && !b.errors().isEmpty();
    }

    /** Host: tab completions for the last (partly typed) word of input, as the client would list them. */
    public List<String> suggest(String input, S source) {
        // Host method with no Brigadier match: Brigadier's getCompletionSuggestions returns a
        // future of Suggestions with text ranges, while this returns plain texts at once, without
        // repeats, in child order.
        int start = input.lastIndexOf(' ') + 1;
        CommandNode<S> node = root;
        Map<String, Object> args = Map.of();
        if (start > 0) {
            String head = input.substring(0, start - 1);
            Parse<S> parse = parse(root, new StringReader(head), source, new LinkedHashMap<>());
            if (parse.cursor() < head.length() || parse.node() == root) {
                return List.of();
            }
            node = parse.node();
            args = parse.args();
        }
        String typed = input.substring(start).toLowerCase(Locale.ROOT);
        CommandContext<S> context = new CommandContext<>(source, args);
        Set<String> out = new LinkedHashSet<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            try {
                Suggestions s;
                if (child.isLiteral()) {
                    s = child.getName().toLowerCase(Locale.ROOT).startsWith(typed) ? builder.suggest(child.getName()).build() : builder.build();
                } else if (child.getCustomSuggestions() != null) {
                    s = child.getCustomSuggestions().getSuggestions(context, builder).join();
                } else {
                    s = child.getType().listSuggestions(context, builder).join();
                }
                out.addAll(s.getList());
            } catch (CommandSyntaxException e) {
                // no suggestions from this child
            }
        }
        return new ArrayList<>(out);
    }
}
