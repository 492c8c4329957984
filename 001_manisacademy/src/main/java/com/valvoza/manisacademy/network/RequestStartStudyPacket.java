/*
 * Checks a client request to begin a study session at a study desk and, only when every check
 * passes, opens the session through ModNetwork.openStudyFor. The checks run in this order: sender
 * and mode, desk block and distance, book found near the desk, book known and valid, study
 * readiness, and then the rules for each mode. Test and special modes record results and need
 * canStartStudy. Practice mode needs a book that is not special, is learned and is not due. Each
 * rejection after the first two checks sends a chat message and stops.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.block.StudyDeskBlock;
import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.content.LearningBookDefinition;
import com.valvoza.manisacademy.progress.LearningProgressData;
import com.valvoza.manisacademy.registry.ModBlocks;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record RequestStartStudyPacket(BlockPos deskPos, String bookId, String mode) {
    public static void encode(RequestStartStudyPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.deskPos);
        buffer.m_130070_(packet.bookId);
        // The desk position is written first, then the book id, then the mode capped at 32. decode
        // reads them in the same order and caps the id at 512 on read.
        buffer.m_130072_(packet.mode, 32);
    }

    public static RequestStartStudyPacket decode(FriendlyByteBuf buffer) {
        return new RequestStartStudyPacket(
                buffer.m_130135_(),
                buffer.m_130136_(512),
                buffer.m_130136_(32)
        );
    }

    public static void handle(RequestStartStudyPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> handleOnServer(packet, context.getSender()));
        context.setPacketHandled(true);
    }

    private static void handleOnServer(RequestStartStudyPacket packet, ServerPlayer player) {
        // An unknown mode string is dropped silently, before any world lookup.
        if (player == null || !StudyDeskMode.isValid(packet.mode())) {
            return;
        }
        // The player must be within 8 blocks of a study desk
        if (!player.m_9236_().m_8055_(packet.deskPos()).m_60713_(ModBlocks.STUDY_DESK.get())
                || player.m_20238_(packet.deskPos().m_252807_()) > 64.0) {
            return;
        }
        if (ContentRepository.books().isEmpty()) {
            ContentRepository.reload();
        }

        // The id must be among the books the desk finds nearby. This runs before the repository
        // lookup, so a nearby but unknown id is caught by the next check.
        List<String> nearbyBooks = StudyDeskBlock.nearbyBookIds(player.m_9236_(), packet.deskPos());
        if (!nearbyBooks.contains(packet.bookId())) {
            player.m_5661_(Component.m_237115_("block.manis_academy.study_desk.no_books"), false);
            return;
        }

        // A missing definition and a failed isStudyReady both reuse no_books, so the player cannot
        // tell them apart from the chat.
        LearningBookDefinition book = ContentRepository.book(packet.bookId()).orElse(null);
        if (book == null) {
            player.m_5661_(Component.m_237115_("block.manis_academy.study_desk.no_books"), false);
            return;
        }
        if (book.invalid()) {
            player.m_5661_(Component.m_237115_("screen.manis_academy.learning_book.invalid"), false);
            return;
        }
        if (!StudyDeskBlock.isStudyReady(packet.bookId(), player)) {
            player.m_5661_(Component.m_237115_("block.manis_academy.study_desk.no_books"), false);
            return;
        }

        LearningProgressData progress = LearningProgressData.get(player);
        // The current game time is used for both the start check and the due check below.
        long gameTime = player.m_284548_().m_46467_();
        // Only test and special sessions record progress; practice is for learned books that are not due
        boolean recordResults = StudyDeskMode.TEST.equals(packet.mode())
                || StudyDeskMode.SPECIAL.equals(packet.mode());
        if (recordResults) {
            // Test mode refuses special books and special mode requires them, so a special book's
            // results can only be recorded through SPECIAL.
            if (StudyDeskMode.TEST.equals(packet.mode()) && StudyDeskBlock.isSpecialBook(book)) {
                player.m_5661_(Component.m_237115_("block.manis_academy.study_desk.no_due_books"), false);
                return;
            }
            if (StudyDeskMode.SPECIAL.equals(packet.mode()) && !StudyDeskBlock.isSpecialBook(book)) {
                player.m_5661_(Component.m_237115_("block.manis_academy.study_desk.no_special_books"), false);
                return;
            }
            if (!progress.canStartStudy(player.m_20148_(), packet.bookId(), gameTime)) {
                // The key suffix comes from the mode: SPECIAL gives no_special_books and TEST
                // gives no_due_books.
                String statusKey = StudyDeskMode.SPECIAL.equals(packet.mode()) ? "no_special_books" : "no_due_books";
                player.m_5661_(Component.m_237115_("block.manis_academy.study_desk." + statusKey), false);
                return;
            }
        } else if (StudyDeskBlock.isSpecialBook(book) || !progress.isLearned(player.m_20148_(), packet.bookId())
                || progress.isDue(player.m_20148_(), packet.bookId(), gameTime)) {
            player.m_5661_(Component.m_237115_("block.manis_academy.study_desk.no_review_books"), false);
            return;
        }
        // recordResults is passed along with the desk position and mode, so the session that opens
        // carries whether results are recorded.
        ModNetwork.openStudyFor(player, packet.bookId(), recordResults, packet.deskPos(), packet.mode());
    }
}
