/*
 * A server-to-client snapshot of a player's progress on one learning book, passed whole to the
 * open LearningBookScreen. encode and decode must list the fields in the same order: two capped
 * strings, six integers, then the due flag.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.client.screen.LearningBookScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record UpdateBookProgressPacket(
        String bookId,
        String understandingStatus,
        int attempts,
        int passCount,
        int consecutivePasses,
        int lastCorrect,
        int lastQuestionCount,
        int remainingReviewDays,
        boolean due
) {
    public static void encode(UpdateBookProgressPacket packet, FriendlyByteBuf buffer) {
        // The book id is capped at 512 and the understanding status at 64; decode uses the same
        // caps.
        buffer.m_130072_(packet.bookId, 512);
        buffer.m_130072_(packet.understandingStatus, 64);
        // The six integers are written in record order. Reordering any of them without the same
        // change in decode would shift every value after it.
        buffer.m_130130_(packet.attempts);
        buffer.m_130130_(packet.passCount);
        buffer.m_130130_(packet.consecutivePasses);
        buffer.m_130130_(packet.lastCorrect);
        buffer.m_130130_(packet.lastQuestionCount);
        buffer.m_130130_(packet.remainingReviewDays);
        buffer.writeBoolean(packet.due);
    }

    public static UpdateBookProgressPacket decode(FriendlyByteBuf buffer) {
        return new UpdateBookProgressPacket(
                buffer.m_130136_(512),
                buffer.m_130136_(64),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.readBoolean()
        );
    }

    public static void handle(UpdateBookProgressPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Screen screen = Minecraft.m_91087_().f_91080_;
            if (screen instanceof LearningBookScreen bookScreen) {
                // The screen gets the record itself and reads the fields it needs; any other open
                // screen ignores the update.
                bookScreen.updateProgress(packet);
            }
        }));
        context.setPacketHandled(true);
    }
}
