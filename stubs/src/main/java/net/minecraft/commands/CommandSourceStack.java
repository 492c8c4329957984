// Stand-in for the host class net.minecraft.commands.CommandSourceStack: who runs a command, its permission and where replies go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    /** Plain stand-in constructor: the player who runs the command. */
    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public boolean m_6761_(int level) {
        return player.permissionLevel >= level;
    }

    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        player.m_5661_(message.get(), false);
    }

    public void m_81352_(Component message) {
        player.m_5661_(message, false);
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        return player;
    }
}
