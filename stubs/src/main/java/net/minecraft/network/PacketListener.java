// Stand-in for the host class net.minecraft.network.PacketListener: marker for the side that handles packets.
package net.minecraft.network;

public interface PacketListener {
}
