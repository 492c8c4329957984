// Stand-in for the host class net.minecraft.server.MinecraftServer: the integrated server (world folder, overworld, players, commands).
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.nio.file.Path;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Plain stand-in constructor: saved data lives in <worldFolder>/data. */
    public MinecraftServer(Path worldFolder) {
        this.overworld = new ServerLevel(new DimensionDataStorage(worldFolder.resolve("data")));
    }

    public ServerLevel m_129783_() { return overworld; }

    public PlayerList m_6846_() { return playerList; }

    /** Plain stand-in helper: the Brigadier dispatcher holding the registered commands. */
    public CommandDispatcher<CommandSourceStack> getCommandDispatcher() { return dispatcher; }

    /** Plain stand-in helper: runs a command line ("/" optional) as the player; errors go to the player as failures. */
    public int runCommand(ServerPlayer player, String command) {
        CommandSourceStack source = new CommandSourceStack(player);
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
            e.printStackTrace();
            return 0;
        }
    }

    /** Plain stand-in helper: one server tick advances the game time (the launcher posts the tick events). */
    public void tickServer() {
        overworld.tickTime();
    }

    /** Plain stand-in helper: saves every dirty SavedData into <worldFolder>/data. */
    public void saveAll() {
        overworld.m_8895_().m_78151_();
    }
}
