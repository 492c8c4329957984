// Stand-in for the host class net.minecraft.network.protocol.game.ClientGamePacketListener: marker for client-bound game packets.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
