// Stand-in for the host class com.mojang.brigadier.exceptions.CommandSyntaxException: a command parse or run error with its message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
