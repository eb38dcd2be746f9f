// Stand-in for Brigadier's CommandSyntaxException (a command parse/usage error), for running the mod without the game.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String rawMessage;
    private final String input;
    private final int cursor;

    /**
     * Takes no exception type; every Brigadier constructor takes one.
     */
    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    /** An error at a position of the command line. */
    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? rawMessage : rawMessage + " at position " + cursor + ": " + context;
    }

    /** Up to ten characters before the error, then the marker. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int at = Math.min(input.length(), cursor);
        return (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }
}
