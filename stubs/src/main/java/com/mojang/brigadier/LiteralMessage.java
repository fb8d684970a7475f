// Stand-in for brigadier's plain-text message (com.mojang.brigadier.LiteralMessage).
package com.mojang.brigadier;

/** A message that is just a string. */
public record LiteralMessage(String string) implements Message {
    @Override
    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return string;
    }
}
