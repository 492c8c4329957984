/*
 * Carries one page of book candidates for a binding table from the server to the client and passes
 * it to the open binding table screen. encode writes the position before the page, and decode must
 * read them in that order. On receipt the update runs on the client's main thread. It is dropped
 * if the current screen is not a BookBindingTableScreen.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.client.screen.BookBindingTableScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record UpdateBookBindingTableCandidatesPacket(BlockPos tablePos, BookCandidatePagePayload page) {
    public static void encode(UpdateBookBindingTableCandidatesPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.tablePos);
        BookCandidatePagePayload.encode(packet.page, buffer);
    }

    public static UpdateBookBindingTableCandidatesPacket decode(FriendlyByteBuf buffer) {
        return new UpdateBookBindingTableCandidatesPacket(buffer.m_130135_(), BookCandidatePagePayload.decode(buffer));
    }

    public static void handle(UpdateBookBindingTableCandidatesPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // DistExecutor limits this block to the client side, so the client-only screen classes are
        // only touched there.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Screen screen = Minecraft.m_91087_().f_91080_;
            if (screen instanceof BookBindingTableScreen tableScreen) {
                tableScreen.updateCandidates(packet.tablePos(), packet.page());
            }
        }));
        context.setPacketHandled(true);
    }
}
