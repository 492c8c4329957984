// Stand-in for the host's client main class net.minecraft.client.main.Main: a console launcher that does Forge's part.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.StubModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Loads the mods found on the class path once per JVM, starts the integrated server with one player and reads
 * lines from the input: "/..." runs a chat command, other words are player actions, "quit" or the end of input
 * stops the server and saves the world. Options: --gameDir DIR (default run), --permission N (default 4).
 */
public final class Main {
    private static boolean modsLoaded;

    public static void main(String[] args) throws IOException {
        run(args, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    public static void run(String[] args, BufferedReader input, PrintStream out) throws IOException {
        Path gameDir = Path.of("run");
        int permission = 4;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = Path.of(args[i + 1]);
                case "--permission" -> permission = Integer.parseInt(args[i + 1]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        FMLPaths.setGameDir(gameDir);
        if (modsLoaded) {
            StubModLoader.loadConfigs();
        } else {
            StubModLoader.loadMods();
            modsLoaded = true;
        }

        MinecraftServer server = new MinecraftServer(gameDir.resolve("saves").resolve("world"));
        // An offline player: the same name always gives the same UUID, so progress survives a restart.
        UUID id = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(id, "Player"));
        player.setPos(0.5D, 64.0D, 0.5D);
        player.permissionLevel = permission;
        server.m_6846_().addPlayer(player);
        ServerLifecycleHooks.setCurrentServer(server);
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91074_ = player;
        minecraft.m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommandDispatcher()));
        out.println("Server started in " + gameDir.toAbsolutePath() + " as Player at 0 64 0 (permission " + permission + ").");

        PlayerActions actions = new PlayerActions(server, player, out);
        String line;
        while ((line = input.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            if (line.startsWith("/")) {
                server.runCommand(player, line);
            } else {
                actions.run(line);
            }
            printMessages(player, out);
        }
        minecraft.m_91152_(null);
        server.saveAll();
        server.m_6846_().removePlayer(player);
        ServerLifecycleHooks.setCurrentServer(null);
        out.println("Server stopped, world saved.");
    }

    /** Prints each chat message the player received, as the text a player reads. */
    static void printMessages(Player player, PrintStream out) {
        for (Component message : player.receivedMessages) {
            out.println("[Chat] " + message.getString());
        }
        player.receivedMessages.clear();
    }
}
