// Stand-in for brigadier's command error (com.mojang.brigadier.exceptions.CommandSyntaxException): only what is called.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command that could not be parsed or run; getMessage() says what and where. */
public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;
    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, followed by the position and the text before it when known. */
    @Override
    public String getMessage() {
        String text = message.getString();
        String context = getContext();
        return context == null ? text : text + " at position " + cursor + ": " + context;
    }

    public Message getRawMessage() {
        return message;
    }

    /** Up to ten characters before the error, then {@code <--[HERE]}; null without a position. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int at = Math.min(input.length(), cursor);
        return (at > CONTEXT_AMOUNT ? "..." : "") + input.substring(Math.max(0, at - CONTEXT_AMOUNT), at) + "<--[HERE]";
    }

    public CommandExceptionType getType() {
        return type;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }
}
