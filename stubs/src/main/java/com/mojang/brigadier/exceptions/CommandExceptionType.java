// Stand-in for brigadier's exception kind (com.mojang.brigadier.exceptions.CommandExceptionType).
package com.mojang.brigadier.exceptions;

/** Marks a kind of command error. */
public interface CommandExceptionType {
}
