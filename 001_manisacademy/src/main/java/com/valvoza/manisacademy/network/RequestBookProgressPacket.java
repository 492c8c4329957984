/*
 * Answers a client's request for one book's progress. The server reads the player's progress
 * summary for that book at the level's current game time and sends it back as an update packet.
 * progressPacket is shared with the understanding-status handler, so both replies carry the same
 * fields.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.progress.LearningProgressData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record RequestBookProgressPacket(String bookId) {
    public static void encode(RequestBookProgressPacket msg, FriendlyByteBuf buffer) {
        // The 512-character cap must match the one used in decode.
        buffer.m_130072_(msg.bookId, 512);
    }

    public static RequestBookProgressPacket decode(FriendlyByteBuf buffer) {
        return new RequestBookProgressPacket(buffer.m_130136_(512));
    }

    public static void handle(RequestBookProgressPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> handleOnServer(msg, ctx.getSender()));
        ctx.setPacketHandled(true);
    }

    private static void handleOnServer(RequestBookProgressPacket msg, ServerPlayer player) {
        if (player == null) {
            return;
        }
        LearningProgressData progress = LearningProgressData.get(player);
        // No check is made here that the book id exists before the summary is read.
        var summary = progress.bookProgressSummary(player.m_20148_(), msg.bookId, player.m_284548_().m_46467_());
        ModNetwork.sendBookProgress(player, progressPacket(summary));
    }

    /**
     * Package-private so the understanding handler can reuse it. Arguments are copied one to one
     * from the summary, in the order of the update packet's constructor.
     */
    static UpdateBookProgressPacket progressPacket(LearningProgressData.BookProgressSummary summary) {
        return new UpdateBookProgressPacket(
                summary.bookId(),
                summary.understandingStatus(),
                summary.attempts(),
                summary.passCount(),
                summary.consecutivePasses(),
                summary.lastCorrect(),
                summary.lastQuestionCount(),
                summary.remainingReviewDays(),
                summary.due()
        );
    }
}
