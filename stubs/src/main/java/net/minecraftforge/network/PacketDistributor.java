// Stand-in for the host class net.minecraftforge.network.PacketDistributor: where a server packet goes (one player here).
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(input);
    }

    public static class PacketTarget {
        private final Supplier<?> input;

        PacketTarget(Supplier<?> input) {
            this.input = input;
        }

        /** Plain stand-in getter: the target (the player for PLAYER). */
        public Object target() { return input.get(); }
    }
}
