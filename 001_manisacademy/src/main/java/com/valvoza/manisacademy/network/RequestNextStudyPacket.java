/*
 * Opens the next study session at a study desk. The client sends the desk position, its current
 * book id and a mode. The server collects known, study-ready books near the desk that are eligible
 * for the mode, and sorts them for that mode. It then opens the book after the current one,
 * wrapping around. If none qualify, it sends a status packet and a chat message instead.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.block.StudyDeskBlock;
import com.valvoza.manisacademy.content.ContentBookOrdering;
import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.content.LearningBookDefinition;
import com.valvoza.manisacademy.progress.LearningProgressData;
import com.valvoza.manisacademy.registry.ModBlocks;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record RequestNextStudyPacket(BlockPos deskPos, String currentBookId, String mode) {
    /**
     * Encode and decode use the same field order and the same 512 and 32 character caps.
     */
    public static void encode(RequestNextStudyPacket msg, FriendlyByteBuf buffer) {
        buffer.m_130064_(msg.deskPos);
        buffer.m_130072_(msg.currentBookId, 512);
        buffer.m_130072_(msg.mode, 32);
    }

    public static RequestNextStudyPacket decode(FriendlyByteBuf buffer) {
        return new RequestNextStudyPacket(buffer.m_130135_(), buffer.m_130136_(512), buffer.m_130136_(32));
    }

    public static void handle(RequestNextStudyPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> handleOnServer(msg, ctx.getSender()));
        ctx.setPacketHandled(true);
    }

    private static void handleOnServer(RequestNextStudyPacket msg, ServerPlayer player) {
        // Modes that StudyDeskMode does not accept are dropped with no reply.
        if (player == null || !StudyDeskMode.isValid(msg.mode())) {
            return;
        }
        // The block must be the registered study desk, and the squared distance must be 64 or
        // less.
        if (!player.m_9236_().m_8055_(msg.deskPos()).m_60713_(ModBlocks.STUDY_DESK.get())
                || player.m_20238_(msg.deskPos().m_252807_()) > 64.0) {
            return;
        }
        if (ContentRepository.books().isEmpty()) {
            ContentRepository.reload();
        }
        LearningProgressData progress = LearningProgressData.get(player);
        long gameTime = player.m_284548_().m_46467_();
        // Nearby ids with no loaded definition are dropped by the Optional stream step, before any
        // readiness or mode check.
        List<LearningBookDefinition> eligible = StudyDeskBlock.nearbyBookIds(player.m_9236_(), msg.deskPos()).stream()
                .map(ContentRepository::book)
                .flatMap(Optional::stream)
                .filter(book -> StudyDeskBlock.isStudyReady(book.id(), player))
                .filter(book -> eligibleForMode(msg.mode(), progress, player, book, gameTime))
                .sorted(sortForMode(msg.mode(), progress, player, gameTime))
                .toList();
        if (eligible.isEmpty()) {
            // The same key goes into the status packet and into the chat translation key under
            // "block.manis_academy.study_desk.".
            String statusKey = statusForMode(msg.mode());
            ModNetwork.sendStudyDeskStatus(player, new UpdateStudyDeskStatusPacket(msg.deskPos(), msg.mode(), statusKey));
            player.m_5661_(Component.m_237115_("block.manis_academy.study_desk." + statusKey), false);
            return;
        }
        LearningBookDefinition next = nextAfter(eligible, msg.currentBookId());
        // Only test and special sessions record progress, so practice sessions open without
        // recording.
        boolean recordProgress = "test".equals(msg.mode()) || "special".equals(msg.mode());
        ModNetwork.openStudyFor(player, next.id(), recordProgress, msg.deskPos(), msg.mode());
    }

    /**
     * Special mode takes only special books that can be started. The other modes exclude special
     * books, and test mode needs the book to be startable at this game time.
     */
    private static boolean eligibleForMode(String mode, LearningProgressData progress, ServerPlayer player, LearningBookDefinition book, long gameTime) {
        boolean special = StudyDeskBlock.isSpecialBook(book);
        if ("special".equals(mode)) {
            return special && progress.canStartStudy(player.m_20148_(), book.id(), gameTime);
        }
        if (special) {
            return false;
        }
        if ("test".equals(mode)) {
            return progress.canStartStudy(player.m_20148_(), book.id(), gameTime);
        }
        // Practice mode: learned books that are not yet due for review
        return progress.isLearned(player.m_20148_(), book.id()) && !progress.isDue(player.m_20148_(), book.id(), gameTime);
    }

    /**
     * Special mode uses plain progression order. Test mode puts due books first (key 0 before 1),
     * then progression. Practice sorts by fewest remaining review days, with progression order
     * breaking ties.
     */
    private static Comparator<LearningBookDefinition> sortForMode(String mode, LearningProgressData progress, ServerPlayer player, long gameTime) {
        Comparator<LearningBookDefinition> base = ContentBookOrdering.progressionComparator();
        if ("special".equals(mode)) {
            return base;
        }
        if ("test".equals(mode)) {
            return Comparator.<LearningBookDefinition>comparingInt(book -> progress.isDue(player.m_20148_(), book.id(), gameTime) ? 0 : 1).thenComparing(base);
        }
        return Comparator.<LearningBookDefinition>comparingInt(book -> progress.bookProgressSummary(player.m_20148_(), book.id(), gameTime).remainingReviewDays()).thenComparing(base);
    }

    /**
     * Any mode other than special or practice, which here means test, reports "no_due_books".
     */
    private static String statusForMode(String mode) {
        if ("special".equals(mode)) {
            return "no_special_books";
        }
        if ("practice".equals(mode)) {
            return "no_review_books";
        }
        return "no_due_books";
    }

    // Returns the book after the current one, wrapping around; starts at the first if the current one is absent
    private static LearningBookDefinition nextAfter(List<LearningBookDefinition> books, String currentBookId) {
        if (books.size() == 1) {
            return books.get(0);
        }
        int index = -1;
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).id().equals(currentBookId)) {
                index = i;
                break;
            }
        }
        // Example with 3 books: current at index 1 gives index 2, current at the last index gives
        // (2+1+3)%3 = 0, and an absent current id gives index -1, which leads to 0.
        return books.get((index + 1 + books.size()) % books.size());
    }

}
