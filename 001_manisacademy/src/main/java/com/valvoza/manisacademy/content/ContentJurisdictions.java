/*
 * Decides whether books and curricula belong to a jurisdiction. A curriculum belongs when its
 * jurisdiction string equals the given one. A book belongs when any such curriculum has an entry
 * with its id. A null or blank jurisdiction matches everything.
 */
package com.valvoza.manisacademy.content;

import java.util.Collection;
import java.util.List;

/// Jurisdiction filtering for books and curricula.
public final class ContentJurisdictions {
    public static final String JURISDICTION_JAPAN = "japan";
    public static final String JURISDICTION_ENGLAND = "england";

    private ContentJurisdictions() {
    }

    public static Collection<LearningBookDefinition> booksForJurisdiction(String jurisdiction) {
        if (jurisdiction == null || jurisdiction.isBlank()) {
            // For null or blank input, ContentRepository.books() is returned as is, without
            // filtering.
            return ContentRepository.books();
        }
        return ContentRepository.books().stream()
                .filter(book -> bookBelongsToJurisdiction(book, jurisdiction))
                .toList();
    }

    public static boolean bookBelongsToJurisdiction(LearningBookDefinition book, String jurisdiction) {
        return book != null && bookBelongsToJurisdiction(book.id(), jurisdiction);
    }

    /**
     * The jurisdiction is checked before the id, so a null or blank id still counts as belonging
     * when no jurisdiction is given.
     */
    public static boolean bookBelongsToJurisdiction(String bookId, String jurisdiction) {
        if (jurisdiction == null || jurisdiction.isBlank()) {
            return true;
        }
        if (bookId == null || bookId.isBlank()) {
            return false;
        }
        return ContentRepository.curricula().stream()
                .filter(curriculum -> curriculumBelongsToJurisdiction(curriculum, jurisdiction))
                .anyMatch(curriculum -> containsBook(curriculum.entries(), bookId));
    }

    public static boolean curriculumBelongsToJurisdiction(CurriculumDefinition curriculum, String jurisdiction) {
        if (jurisdiction == null || jurisdiction.isBlank()) {
            return true;
        }
        // Exact, case-sensitive match; a null curriculum never matches a non-blank jurisdiction.
        return curriculum != null && jurisdiction.equals(curriculum.jurisdiction());
    }

    private static boolean containsBook(List<CurriculumEntryDefinition> entries, String bookId) {
        return entries.stream().anyMatch(entry -> entry.bookId().equals(bookId));
    }
}
