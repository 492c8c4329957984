/*
 * Picks the next book to bind at a table for a subject, age and domain. The server checks reach
 * and the block entity, then asks BookBindingTargets for the next book. If one is found, its id is
 * stored on the table and sent back with the player's created count. Otherwise an empty selection
 * with "no_next_book" is sent. When debug logging is on, a separate pass counts why the
 * jurisdiction's books were or were not candidates.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.ManisAcademy;
import com.valvoza.manisacademy.block.BookBindingTableBlock;
import com.valvoza.manisacademy.block.entity.BookBindingTableBlockEntity;
import com.valvoza.manisacademy.content.ContentBookOrdering;
import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.content.LearningBookDefinition;
import com.valvoza.manisacademy.progress.LearningProgressData;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

/**
 * Unlike the candidates request, age comes before domain here, and encode and decode both follow
 * this order.
 */
public record RequestNextBookBindingTargetPacket(BlockPos tablePos, String subject, int age, String domain) {
    public static void encode(RequestNextBookBindingTargetPacket msg, FriendlyByteBuf buffer) {
        buffer.m_130064_(msg.tablePos);
        buffer.m_130072_(msg.subject, 128);
        buffer.m_130130_(msg.age);
        // A null domain is written as an empty string, so a decoded message has a non-null domain.
        buffer.m_130072_(msg.domain == null ? "" : msg.domain, 256);
    }

    public static RequestNextBookBindingTargetPacket decode(FriendlyByteBuf buffer) {
        return new RequestNextBookBindingTargetPacket(buffer.m_130135_(), buffer.m_130136_(128), buffer.m_130242_(), buffer.m_130136_(256));
    }

    public static void handle(RequestNextBookBindingTargetPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> handleOnServer(msg, ctx.getSender()));
        ctx.setPacketHandled(true);
    }

    private static void handleOnServer(RequestNextBookBindingTargetPacket msg, ServerPlayer player) {
        // Only a blank subject is refused here, so an age of zero or less reaches nextBookToCreate
        // unchanged.
        if (player == null || msg.subject().isBlank()) {
            return;
        }
        BlockState state = player.m_9236_().m_8055_(msg.tablePos());
        if (!(state.m_60734_() instanceof BookBindingTableBlock tableBlock)
                || player.m_20238_(msg.tablePos().m_252807_()) > 64.0) {
            return;
        }
        BlockEntity blockEntity = player.m_9236_().m_7702_(msg.tablePos());
        if (!(blockEntity instanceof BookBindingTableBlockEntity table)) {
            return;
        }
        // An empty repository is reloaded first so the lookup has books to choose from.
        if (ContentRepository.books().isEmpty()) {
            ContentRepository.reload();
        }
        String domain = msg.domain() == null ? "" : msg.domain();
        Optional<LearningBookDefinition> next = BookBindingTargets.nextBookToCreate(
                player,
                tableBlock.jurisdiction(),
                msg.subject(),
                msg.age(),
                domain
        );
        // Logged before either reply, whether or not a book was found.
        logCandidateSummary(player, tableBlock.jurisdiction(), msg.subject(), msg.age(), domain, next);
        if (next.isEmpty()) {
            ModNetwork.sendBookBindingTarget(player, new UpdateBookBindingTargetPacket(msg.tablePos(), BookBindingSelectionPayload.empty(), "no_next_book"));
            return;
        }
        LearningBookDefinition book = next.get();
        // The selection is stored on the block entity before the reply, so the table's server
        // state holds the chosen book id.
        table.setSelectedBookId(book.id());
        // The player's created count for the chosen book goes into the selection payload.
        int createdCount = LearningProgressData.get(player).createdBookCount(player.m_20148_(), book.id());
        ModNetwork.sendBookBindingTarget(player, new UpdateBookBindingTargetPacket(msg.tablePos(), BookBindingSelectionPayload.of(book, createdCount), ""));
    }

    private static void logCandidateSummary(ServerPlayer player, String jurisdiction, String subject, int age,
                                            String domain, Optional<LearningBookDefinition> selectedBook) {
        // Returning early skips the full scan over the jurisdiction's books when debug output is
        // off.
        if (!ManisAcademy.LOGGER.isDebugEnabled()) {
            return;
        }
        LearningProgressData progress = LearningProgressData.get(player);
        UUID playerId = player.m_20148_();
        String normalizedDomain = domain == null ? "" : domain;
        // These counts are recomputed from the ordered book list here, separately from the call
        // that picked the book.
        List<LearningBookDefinition> candidates = ContentBookOrdering.orderedBooksForJurisdiction(jurisdiction);
        CandidateCounts counts = countCandidates(candidates, progress, playerId, subject, age, normalizedDomain);
        ManisAcademy.LOGGER.debug(
                "Book binding next target subject={} age={} domain={} candidates={} contextAgeMismatch={} contextDomainMismatch={} rejectedSubject={} rejectedCreated={} selected={}",
                subject,
                age,
                normalizedDomain.isBlank() ? "<all>" : normalizedDomain,
                counts.candidates(),
                counts.contextAgeMismatch(),
                counts.contextDomainMismatch(),
                counts.rejectedSubject(),
                counts.rejectedCreated(),
                selectedBook.map(LearningBookDefinition::id).orElse("<none>"));
    }

    /**
     * Each book lands in exactly one of rejectedSubject, rejectedCreated or candidates. Example: 5
     * books, 2 of another subject and 1 already created give 2, 1 and 2. The age and domain
     * mismatch tallies are extra counts among books whose subject matches.
     */
    private static CandidateCounts countCandidates(List<LearningBookDefinition> books, LearningProgressData progress,
                                                  UUID playerId, String subject, int age, String domain) {
        int candidates = 0;
        int rejectedSubject = 0;
        int contextAgeMismatch = 0;
        int contextDomainMismatch = 0;
        int rejectedCreated = 0;
        for (LearningBookDefinition book : books) {
            if (!book.subject().equals(subject)) {
                rejectedSubject++;
                continue;
            }
            // Age and domain mismatches are only counted, they do not exclude the book
            if (age > 0 && book.learningAge().rewardAge() != age) {
                contextAgeMismatch++;
            }
            if (!domain.isBlank() && !book.domain().equals(domain)) {
                contextDomainMismatch++;
            }
            // A created book is counted as rejected after its mismatch tallies, so it can show up
            // in both.
            if (progress.hasCreatedBook(playerId, book.id())) {
                rejectedCreated++;
                continue;
            }
            candidates++;
        }
        return new CandidateCounts(candidates, rejectedSubject, contextAgeMismatch, contextDomainMismatch, rejectedCreated);
    }

    /**
     * Holds the five tallies only for the debug log line.
     */
    private record CandidateCounts(
            int candidates,
            int rejectedSubject,
            int contextAgeMismatch,
            int contextDomainMismatch,
            int rejectedCreated
    ) {
    }
}
