/*
 * Wire form of one book candidate: its id, display title and meta line with their per-locale
 * texts, the book's subject, domain, stage and reward age, plus a status string, a created count
 * and an actionable flag. of() fills it from a book definition, and encode and decode carry it
 * field by field in one fixed order.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.content.LearningBookDefinition;
import com.valvoza.manisacademy.content.LearningBookDisplay;

import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;

public record BookCandidatePayload(
        String bookId,
        String title,
        Map<String, String> titleText,
        String meta,
        Map<String, String> metaText,
        String subject,
        String domain,
        String stage,
        int age,
        String status,
        int createdCount,
        boolean actionable
) {
    public BookCandidatePayload {
        // Only the two label maps are null-normalized and copied; the string fields are stored as
        // given.
        titleText = titleText == null ? Map.of() : Map.copyOf(titleText);
        metaText = metaText == null ? Map.of() : Map.copyOf(metaText);
    }

    public static BookCandidatePayload of(
            LearningBookDefinition book,
            String status,
            int createdCount,
            boolean actionable
    ) {
        return new BookCandidatePayload(
                book.id(),
                LearningBookDisplay.title(book),
                LearningBookDisplay.titleText(book),
                LearningBookDisplay.metaLine(book),
                LearningBookDisplay.metaLineText(book),
                book.subject(),
                book.domain(),
                book.stage(),
                book.learningAge().rewardAge(),
                status,
                createdCount,
                actionable
        );
    }

    /**
     * The order must match decode; the strings are written with the single-argument writer.
     */
    public static void encode(BookCandidatePayload payload, FriendlyByteBuf buffer) {
        buffer.m_130070_(payload.bookId);
        buffer.m_130070_(payload.title);
        LocalizedTextPayload.encode(buffer, payload.titleText);
        buffer.m_130070_(payload.meta);
        LocalizedTextPayload.encode(buffer, payload.metaText);
        buffer.m_130070_(payload.subject);
        buffer.m_130070_(payload.domain);
        buffer.m_130070_(payload.stage);
        buffer.m_130130_(payload.age);
        buffer.m_130070_(payload.status);
        buffer.m_130130_(payload.createdCount);
        buffer.writeBoolean(payload.actionable);
    }

    public static BookCandidatePayload decode(FriendlyByteBuf buffer) {
        // Reads each string with a cap: 512 for id, title and meta, 128 for subject, stage and
        // status, and 256 for domain.
        return new BookCandidatePayload(
                buffer.m_130136_(512),
                buffer.m_130136_(512),
                LocalizedTextPayload.decode(buffer),
                buffer.m_130136_(512),
                LocalizedTextPayload.decode(buffer),
                buffer.m_130136_(128),
                buffer.m_130136_(256),
                buffer.m_130136_(128),
                buffer.m_130242_(),
                buffer.m_130136_(128),
                buffer.m_130242_(),
                buffer.readBoolean()
        );
    }
}
