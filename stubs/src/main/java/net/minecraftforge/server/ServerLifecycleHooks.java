// Stand-in for the host class net.minecraftforge.server.ServerLifecycleHooks: the running server, set by the launcher.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** Plain stand-in setter: the launcher sets the server when it starts (null when it stops). */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
