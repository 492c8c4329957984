// Stand-in for the host's player input: console actions that do what a player's clicks do in the game.
package net.minecraft.client.main;

import java.io.PrintStream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The console words other than commands: each does the host's part of a player's action. */
final class PlayerActions {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final PrintStream out;

    PlayerActions(MinecraftServer server, ServerPlayer player, PrintStream out) {
        this.server = server;
        this.player = player;
        this.out = out;
    }

    void run(String line) {
        out.println("Unknown action: " + line.split(" ")[0]);
    }
}
