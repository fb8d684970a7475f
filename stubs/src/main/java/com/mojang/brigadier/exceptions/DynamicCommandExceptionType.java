// Stand-in for brigadier's one-argument error kind (com.mojang.brigadier.exceptions.DynamicCommandExceptionType).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

import java.util.function.Function;

/** An error kind whose message is built from one argument. */
public class DynamicCommandExceptionType implements CommandExceptionType {
    private final Function<Object, Message> function;

    public DynamicCommandExceptionType(Function<Object, Message> function) {
        this.function = function;
    }

    public CommandSyntaxException create(Object argument) {
        return new CommandSyntaxException(this, function.apply(argument));
    }

    public CommandSyntaxException createWithContext(StringReader reader, Object argument) {
        return new CommandSyntaxException(this, function.apply(argument), reader.getString(), reader.getCursor());
    }
}
