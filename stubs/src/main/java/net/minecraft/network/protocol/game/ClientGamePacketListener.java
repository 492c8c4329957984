// Stand-in for the host class net.minecraft.network.protocol.game.ClientGamePacketListener: marker for client-bound game packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
