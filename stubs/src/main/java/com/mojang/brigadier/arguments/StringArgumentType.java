// Stand-in for brigadier's string argument (com.mojang.brigadier.arguments.StringArgumentType): only what the mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

/** A string argument; the stand-in knows the single-word kind only. */
public final class StringArgumentType implements ArgumentType<String> {
    private static final SimpleCommandExceptionType EXPECTED_WORD =
            new SimpleCommandExceptionType(new LiteralMessage("Expected a word"));

    private StringArgumentType() {
    }

    /** One word of letters, digits and {@code _ - . +}. */
    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String word = reader.readUnquotedString();
        if (word.isEmpty()) {
            throw EXPECTED_WORD.createWithContext(reader);
        }
        return word;
    }

    @Override
    public String toString() {
        return "word()";
    }
}
