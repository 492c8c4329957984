/*
 * Receives a client's finished study score, checks it against the server's own view of the book,
 * and records it in the player's progress. handleOnServer loads the book, reloading the repository
 * once if it is missing. It then rejects invalid books, scores whose question count differs from
 * the server's eligible count, and books that are not ready. On success it records the session,
 * awards experience, sends an UpdateStudySessionRecordPacket marked as recorded, and then a chat
 * message. Every rejection after the player null check first sends a failure record through
 * sendRecordFailure and then its chat message.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.ManisAcademy;
import com.valvoza.manisacademy.config.ManisAcademyConfig;
import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.content.ContentText;
import com.valvoza.manisacademy.content.LearningBookDefinition;
import com.valvoza.manisacademy.content.StudyQuestionPolicy;
import com.valvoza.manisacademy.progress.LearningProgressData;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record StudySessionResultPacket(String bookId, int correctAnswers, int questionCount) {
    public static void encode(StudySessionResultPacket packet, FriendlyByteBuf buffer) {
        // The id is written first, then both counts; decode caps the id at 512 and reads the
        // counts in the same order.
        buffer.m_130070_(packet.bookId);
        buffer.m_130130_(packet.correctAnswers);
        buffer.m_130130_(packet.questionCount);
    }

    public static StudySessionResultPacket decode(FriendlyByteBuf buffer) {
        return new StudySessionResultPacket(
                buffer.m_130136_(512),
                buffer.m_130242_(),
                buffer.m_130242_()
        );
    }

    public static void handle(StudySessionResultPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> handleOnServer(packet, context.getSender()));
        context.setPacketHandled(true);
    }

    private static void handleOnServer(StudySessionResultPacket packet, ServerPlayer player) {
        if (player == null) {
            return;
        }

        Optional<LearningBookDefinition> loadedBook = ContentRepository.book(packet.bookId());
        // The reload happens only when this id is missing, and the lookup is tried once more.
        if (loadedBook.isEmpty()) {
            ContentRepository.reload();
            loadedBook = ContentRepository.book(packet.bookId());
        }
        if (loadedBook.isEmpty()) {
            sendRecordFailure(player, packet);
            player.m_5661_(Component.m_237110_("message.manis_academy.study_result.missing_book", packet.bookId()), false);
            return;
        }

        LearningBookDefinition book = loadedBook.get();
        if (book.invalid()) {
            sendRecordFailure(player, packet);
            ManisAcademy.LOGGER.warn("Rejected study result for invalid learning book {} from {}", packet.bookId(), player.m_36316_().getName());
            player.m_5661_(Component.m_237115_("message.manis_academy.study_result.rejected"), false);
            return;
        }
        // The expected count depends on the configured minimum verification and on whether
        // unchecked questions are included for this player. A client that counts questions any
        // other way always fails the equality check below.
        int expectedQuestionCount = StudyQuestionPolicy.eligibleQuestionCount(
                book,
                ManisAcademyConfig.minQuestionVerification,
                StudyQuestionPolicy.includeUncheckedFor(player)
        );
        LearningProgressData progressData = LearningProgressData.get(player);
        long gameTime = player.m_284548_().m_46467_();
        // The client-reported score must match the server's question count
        boolean validScore = expectedQuestionCount > 0
                && packet.questionCount() == expectedQuestionCount
                && packet.correctAnswers() >= 0
                && packet.correctAnswers() <= packet.questionCount();
        if (!validScore) {
            sendRecordFailure(player, packet);
            ManisAcademy.LOGGER.warn("Rejected invalid study result from {} for {}: correct={}, questionCount={}, expected={}",
                    player.m_36316_().getName(),
                    packet.bookId(),
                    packet.correctAnswers(),
                    packet.questionCount(),
                    expectedQuestionCount
            );
            player.m_5661_(Component.m_237115_("message.manis_academy.study_result.rejected"), false);
            return;
        }
        // Readiness is checked again at submission time against the current game time; failing
        // here records nothing.
        if (!progressData.canStartStudy(player.m_20148_(), book.id(), gameTime)) {
            sendRecordFailure(player, packet);
            player.m_5661_(Component.m_237110_(
                    "message.manis_academy.study_result.not_ready",
                    ContentText.display(book.title())
            ), false);
            return;
        }

        LearningProgressData.StudyRecordResult result = progressData.recordSession(
                player,
                book,
                packet.correctAnswers(),
                packet.questionCount()
        );
        // Experience is given only when the record result awards a positive amount.
        if (result.xpAwarded() > 0) {
            player.m_6756_(result.xpAwarded());
        }
        // The true flag here sits where sendRecordFailure passes false, which marks this reply as
        // a recorded session.
        ModNetwork.sendStudyRecordResult(player, new UpdateStudySessionRecordPacket(
                book.id(),
                packet.correctAnswers(),
                packet.questionCount(),
                true,
                result.passed(),
                result.dueForReward(),
                result.xpAwarded(),
                result.nextReviewDays(),
                result.passCount(),
                result.consecutivePasses()
        ));

        // The chat message is sent only after the record packet.
        sendResultMessage(player, book, packet, result);
    }

    /**
     * Echoes the client's own id and counts back, with every flag false and every number zero.
     */
    private static void sendRecordFailure(ServerPlayer player, StudySessionResultPacket packet) {
        ModNetwork.sendStudyRecordResult(player, new UpdateStudySessionRecordPacket(
                packet.bookId(),
                packet.correctAnswers(),
                packet.questionCount(),
                false,
                false,
                false,
                0,
                0,
                0,
                0
        ));
    }

    /**
     * Picks one of three messages. A fail shows the score. A pass that is not due for a reward
     * shows the score and the days until the next review. A rewarded pass also shows the
     * experience awarded.
     */
    private static void sendResultMessage(
            ServerPlayer player,
            LearningBookDefinition book,
            StudySessionResultPacket packet,
            LearningProgressData.StudyRecordResult result
    ) {
        // The title goes through ContentText.display and is then wrapped as literal text, not as a
        // translation key.
        Component title = Component.m_237113_(ContentText.display(book.title()));
        if (!result.passed()) {
            player.m_5661_(Component.m_237110_(
                    "message.manis_academy.study_result.failed",
                    title,
                    packet.correctAnswers(),
                    packet.questionCount()
            ), false);
            return;
        }
        if (!result.dueForReward()) {
            player.m_5661_(Component.m_237110_(
                    "message.manis_academy.study_result.passed_early",
                    title,
                    packet.correctAnswers(),
                    packet.questionCount(),
                    result.nextReviewDays()
            ), false);
            return;
        }
        player.m_5661_(Component.m_237110_(
                "message.manis_academy.study_result.passed_reward",
                title,
                packet.correctAnswers(),
                packet.questionCount(),
                result.xpAwarded(),
                result.nextReviewDays()
        ), false);
    }
}
