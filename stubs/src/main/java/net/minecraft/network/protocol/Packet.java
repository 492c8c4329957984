// Stand-in for the host class net.minecraft.network.protocol.Packet: marker for a vanilla packet.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
