// Stand-in for brigadier's message (com.mojang.brigadier.Message): text carried by command errors and suggestions.
package com.mojang.brigadier;

/** A piece of text for the player. */
public interface Message {
    String getString();
}
