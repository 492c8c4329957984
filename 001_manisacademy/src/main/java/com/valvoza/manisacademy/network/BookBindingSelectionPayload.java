/*
 * Carries the book chosen for binding between sides: its id, display title, meta line, the
 * per-locale texts of both, and a created count. The compact constructor normalizes the input,
 * encode and decode use the same field order, and a blank book id stands for no selection.
 */
package com.valvoza.manisacademy.network;

import com.valvoza.manisacademy.content.LearningBookDefinition;
import com.valvoza.manisacademy.content.LearningBookDisplay;

import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;

public record BookBindingSelectionPayload(
        String bookId,
        String title,
        Map<String, String> titleText,
        String meta,
        Map<String, String> metaText,
        int createdCount
) {
    public BookBindingSelectionPayload {
        // Null strings become empty, label maps become immutable copies and a negative count is
        // clamped, so -3 arrives as 0.
        bookId = bookId == null ? "" : bookId;
        title = title == null ? "" : title;
        titleText = titleText == null ? Map.of() : Map.copyOf(titleText);
        meta = meta == null ? "" : meta;
        metaText = metaText == null ? Map.of() : Map.copyOf(metaText);
        createdCount = Math.max(0, createdCount);
    }

    /**
     * Has an empty book id, so hasSelection() returns false for it.
     */
    public static BookBindingSelectionPayload empty() {
        return new BookBindingSelectionPayload("", "", Map.of(), "", Map.of(), 0);
    }

    public static BookBindingSelectionPayload of(LearningBookDefinition book, int createdCount) {
        return new BookBindingSelectionPayload(
                book.id(),
                LearningBookDisplay.title(book),
                LearningBookDisplay.titleText(book),
                LearningBookDisplay.metaLine(book),
                LearningBookDisplay.metaLineText(book),
                createdCount
        );
    }

    /**
     * The field order here must match decode exactly; strings are limited to 512 characters on
     * both sides.
     */
    public static void encode(BookBindingSelectionPayload payload, FriendlyByteBuf buffer) {
        buffer.m_130072_(payload.bookId(), 512);
        buffer.m_130072_(payload.title(), 512);
        LocalizedTextPayload.encode(buffer, payload.titleText());
        buffer.m_130072_(payload.meta(), 512);
        LocalizedTextPayload.encode(buffer, payload.metaText());
        buffer.m_130130_(payload.createdCount());
    }

    public static BookBindingSelectionPayload decode(FriendlyByteBuf buffer) {
        return new BookBindingSelectionPayload(
                buffer.m_130136_(512),
                buffer.m_130136_(512),
                LocalizedTextPayload.decode(buffer),
                buffer.m_130136_(512),
                LocalizedTextPayload.decode(buffer),
                buffer.m_130242_()
        );
    }

    /**
     * Uses isBlank, so a whitespace-only id also counts as no selection.
     */
    public boolean hasSelection() {
        return !bookId.isBlank();
    }
}
