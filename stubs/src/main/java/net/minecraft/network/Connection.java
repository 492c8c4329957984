// Stand-in for the host class net.minecraft.network.Connection: the network connection handed to packet callbacks (no sockets here).
package net.minecraft.network;

public class Connection {
}
