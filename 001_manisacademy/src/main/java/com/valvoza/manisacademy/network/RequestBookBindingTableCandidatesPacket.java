/*
 * Answers a binding table's request for one page of candidate books. The client sends the table
 * position, a subject, domain and age filter, and a page number. The server checks the filter and
 * the player's reach, then filters the jurisdiction's ordered books and cuts out one page of at
 * most PAGE_SIZE. Each book on the page is tagged with a reason and the player's created count.
 * The server logs a diagnostic summary of the whole match set and of the page, then sends the page
 * back with the total match count.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.ManisAcademy;
import com.valvoza.manisacademy.block.BookBindingTableBlock;
import com.valvoza.manisacademy.content.ContentBookOrdering;
import com.valvoza.manisacademy.content.ContentRepository;
import com.valvoza.manisacademy.content.LearningBookDefinition;
import com.valvoza.manisacademy.progress.LearningProgressData;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

/**
 * A blank domain matches books of any domain, and age is compared with each book's reward age.
 */
public record RequestBookBindingTableCandidatesPacket(BlockPos tablePos, String subject, String domain, int age, int page) {
    /**
     * Drives both the skip/limit slicing and the page size echoed to the client, so the client can
     * work out the page count from the total.
     */
    public static final int PAGE_SIZE = 4;
    private static final String DIAG_PREFIX = "[MA_BOOK_BINDING_DIAG]";

    /**
     * Fields are written in this order, and decode must read them back in the same order with the
     * same string caps.
     */
    public static void encode(RequestBookBindingTableCandidatesPacket msg, FriendlyByteBuf buffer) {
        buffer.m_130064_(msg.tablePos);
        buffer.m_130072_(msg.subject, 128);
        buffer.m_130072_(msg.domain, 256);
        buffer.m_130130_(msg.age);
        buffer.m_130130_(msg.page);
    }

    public static RequestBookBindingTableCandidatesPacket decode(FriendlyByteBuf buffer) {
        return new RequestBookBindingTableCandidatesPacket(buffer.m_130135_(), buffer.m_130136_(128), buffer.m_130136_(256), buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(RequestBookBindingTableCandidatesPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Sender can be null, and handleOnServer checks for that before touching the world.
        ctx.enqueueWork(() -> handleOnServer(msg, ctx.getSender()));
        ctx.setPacketHandled(true);
    }

    private static void handleOnServer(RequestBookBindingTableCandidatesPacket msg, ServerPlayer player) {
        // An empty domain passes the filter and means all domains, while a null domain, a blank
        // subject or an age of zero or less drops the request with no reply.
        if (player == null || !validFilter(msg.subject, msg.domain, msg.age)) {
            return;
        }
        BlockState state = player.m_9236_().m_8055_(msg.tablePos);
        // Only a binding table within reach (squared distance 64) may be queried
        if (!(state.m_60734_() instanceof BookBindingTableBlock tableBlock)
                || player.m_20238_(msg.tablePos.m_252807_()) > 64.0) {
            return;
        }

        // An empty repository is reloaded first, so a request that arrives before content is
        // loaded still sees books.
        if (ContentRepository.books().isEmpty()) {
            ContentRepository.reload();
        }

        String jurisdiction = tableBlock.jurisdiction();
        String domain = msg.domain == null ? "" : msg.domain;
        Set<String> nearbyBookIds = BookBindingTableBlock.nearbyBookIds(player.m_9236_(), msg.tablePos, jurisdiction);
        LearningProgressData progress = LearningProgressData.get(player);
        // The jurisdiction's ordering is kept through the filters, so the same request yields the
        // same page contents. Subject and domain must match exactly, and the reward age must equal
        // the requested age.
        List<LearningBookDefinition> matchingBooks = ContentBookOrdering.orderedBooksForJurisdiction(jurisdiction).stream()
                .filter(book -> book.subject().equals(msg.subject))
                .filter(book -> domain.isBlank() || book.domain().equals(domain))
                .filter(book -> book.learningAge().rewardAge() == msg.age)
                .toList();
        // The clamped page, not the requested one, is used for slicing and sent back, so an
        // out-of-range request lands on the nearest valid page.
        int page = clampPage(msg.page, matchingBooks.size(), PAGE_SIZE);
        List<BookCandidatePayload> candidates = matchingBooks.stream()
                .skip(page * (long) PAGE_SIZE)
                .limit(PAGE_SIZE)
                .map(book -> {
                    boolean actionable = BookBindingTargets.canSelect(player, jurisdiction, book);
                    // A book the player cannot select is "locked". A selectable book is "nearby"
                    // if its id is among the books found around the table, and "not_nearby"
                    // otherwise.
                    String reason = actionable ? (nearbyBookIds.contains(book.id()) ? "nearby" : "not_nearby") : "locked";
                    int createdCount = progress.createdBookCount(player.m_20148_(), book.id());
                    return BookCandidatePayload.of(book, reason, createdCount, actionable);
                })
                .toList();
        logCandidatePage(msg, player, jurisdiction, domain, matchingBooks, candidates, progress, nearbyBookIds.size());
        // The reply carries the normalized domain and the clamped page, so the client shows what
        // was actually served.
        ModNetwork.sendBookBindingTableCandidates(player, new UpdateBookBindingTableCandidatesPacket(msg.tablePos, new BookCandidatePagePayload(msg.subject, domain, msg.age, "", page, PAGE_SIZE, matchingBooks.size(), candidates)));
    }

    private static boolean validFilter(String subject, String domain, int age) {
        return subject != null && !subject.isBlank()
                && domain != null
                && age > 0;
    }

    /**
     * Example with a page size of 4: 9 matches give 3 pages, so request 5 becomes 2 and request -1
     * becomes 0. Zero matches still count as one page, so the result is 0.
     */
    private static int clampPage(int requestedPage, int totalCount, int pageSize) {
        int pageCount = Math.max(1, (int) Math.ceil(totalCount / (double) pageSize));
        return Math.max(0, Math.min(requestedPage, pageCount - 1));
    }

    private static void logCandidatePage(RequestBookBindingTableCandidatesPacket msg, ServerPlayer player,
                                         String jurisdiction, String domain, List<LearningBookDefinition> matchingBooks,
                                         List<BookCandidatePayload> payloads, LearningProgressData progress,
                                         int nearbyBookCount) {
        // The totals are taken over all matching books and the page counts over the payloads only.
        // A created book that cannot be selected is counted as both created and locked.
        long totalCreatedCount = matchingBooks.stream()
                .filter(book -> progress.createdBookCount(player.m_20148_(), book.id()) > 0)
                .count();
        long totalAvailableNextCount = matchingBooks.stream()
                .filter(book -> progress.createdBookCount(player.m_20148_(), book.id()) <= 0)
                .filter(book -> BookBindingTargets.canSelect(player, jurisdiction, book))
                .count();
        long totalLockedCount = matchingBooks.stream()
                .filter(book -> !BookBindingTargets.canSelect(player, jurisdiction, book))
                .count();
        long payloadCreatedCount = payloads.stream()
                .filter(payload -> payload.createdCount() > 0)
                .count();
        long payloadAvailableNextCount = payloads.stream()
                .filter(payload -> payload.actionable() && payload.createdCount() <= 0)
                .count();
        long payloadLockedCount = payloads.stream()
                .filter(payload -> !payload.actionable())
                .count();
        // Logs at info level on every request. A blank jurisdiction or domain is printed as
        // "<all>", and the page shown is the one requested rather than the clamped one.
        ManisAcademy.LOGGER.info(
                "{} candidates tablePos={} jurisdiction={} age={} subject={} domain={} requestedPage={} matchingTotal={} totalCreated={} totalAvailableNext={} totalLocked={} payloadCount={} pageCreated={} pageAvailableNext={} pageLocked={} nearbyBookCount={} payloadIds={}",
                DIAG_PREFIX,
                msg.tablePos.m_123344_(),
                jurisdiction == null || jurisdiction.isBlank() ? "<all>" : jurisdiction,
                msg.age,
                msg.subject,
                domain.isBlank() ? "<all>" : domain,
                msg.page,
                matchingBooks.size(),
                totalCreatedCount,
                totalAvailableNextCount,
                totalLockedCount,
                payloads.size(),
                payloadCreatedCount,
                payloadAvailableNextCount,
                payloadLockedCount,
                nearbyBookCount,
                payloads.stream().map(BookCandidatePayload::bookId).toList());
    }
}
