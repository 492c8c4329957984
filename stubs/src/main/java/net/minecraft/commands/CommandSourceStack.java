// Stand-in for the host class net.minecraft.commands.CommandSourceStack: who runs a command, its permission and where replies go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;
    /** Replies to a source without a player (plain stand-in list). */
    public final List<Component> output = new ArrayList<>();

    /** Plain stand-in constructor: a player source (player may be null for the server console). */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) {
        return (player != null ? player.permissionLevel : permissionLevel) >= level;
    }

    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        send(message.get());
    }

    public void m_81352_(Component message) {
        send(message.m_6881_().m_130940_(ChatFormatting.RED));
    }

    private void send(Component message) {
        if (player != null) {
            player.m_5661_(message, false);
        } else {
            output.add(message);
        }
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public ServerPlayer m_230896_() { return player; }

    public Entity m_81373_() { return player; }

    public MinecraftServer m_81377_() { return server; }

    public ServerLevel m_81372_() { return player != null ? player.m_284548_() : server.m_129783_(); }
}
