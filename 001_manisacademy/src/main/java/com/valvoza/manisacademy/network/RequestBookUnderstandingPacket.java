/*
 * Lets the client set its understanding status for a book. The server confirms the book exists,
 * reloading content once if it does not. It then stores the status in the player's progress data
 * and replies with the refreshed progress summary, so the client's view follows the stored state.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.progress.LearningProgressData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record RequestBookUnderstandingPacket(String bookId, String status) {
    public static void encode(RequestBookUnderstandingPacket msg, FriendlyByteBuf buffer) {
        buffer.m_130072_(msg.bookId, 512);
        // Status is capped at 64 characters, and decode reads it back after the book id with the
        // same caps.
        buffer.m_130072_(msg.status, 64);
    }

    public static RequestBookUnderstandingPacket decode(FriendlyByteBuf buffer) {
        return new RequestBookUnderstandingPacket(buffer.m_130136_(512), buffer.m_130136_(64));
    }

    public static void handle(RequestBookUnderstandingPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> handleOnServer(msg, ctx.getSender()));
        ctx.setPacketHandled(true);
    }

    private static void handleOnServer(RequestBookUnderstandingPacket msg, ServerPlayer player) {
        if (player == null) {
            return;
        }
        // Retry once after a content reload before rejecting an unknown book
        if (ContentRepository.book(msg.bookId).isEmpty()) {
            ContentRepository.reload();
        }
        // If the id is still unknown after the reload, the request is dropped with no reply.
        if (ContentRepository.book(msg.bookId).isEmpty()) {
            return;
        }
        LearningProgressData progress = LearningProgressData.get(player);
        // The status string is passed on as received, and this handler does not check its value.
        progress.setUnderstandingStatus(player, msg.bookId, msg.status);
        // The summary is read after the write, so the reply already reflects the new status.
        var summary = progress.bookProgressSummary(player.m_20148_(), msg.bookId, player.m_284548_().m_46467_());
        ModNetwork.sendBookProgress(player, RequestBookProgressPacket.progressPacket(summary));
    }
}
