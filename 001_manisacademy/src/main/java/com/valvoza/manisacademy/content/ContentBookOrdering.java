/*
 * Builds book orderings from curriculum entry order. orderedBookIds takes the curricula of a
 * jurisdiction, sorted by subject, stage and id, and collects each entry's book id by entry order,
 * keeping first appearances. orderedBooksForJurisdiction turns those ids into books, then appends
 * the jurisdiction's remaining books in fallback order. progressionComparator turns the same id
 * order into an index that breaks ties after reward age.
 */
package com.valvoza.manisacademy.content;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/// Ordering policy for books, following curriculum order within a jurisdiction.
public final class ContentBookOrdering {
    /**
     * Index given to books listed in no matching curriculum, so they sort after every listed book
     * with the same reward age.
     */
    private static final int FALLBACK_INDEX = Integer.MAX_VALUE;

    private ContentBookOrdering() {
    }

    public static List<LearningBookDefinition> orderedBooksForJurisdiction(String jurisdiction) {
        LinkedHashSet<String> orderedIds = orderedBookIds(jurisdiction);
        List<LearningBookDefinition> books = new ArrayList<>();
        Set<String> added = new HashSet<>();
        // Skips ids that have no repository book or whose book lies outside the jurisdiction;
        // added records which ids were placed.
        orderedIds.forEach(bookId -> ContentRepository.book(bookId)
                .filter(book -> ContentJurisdictions.bookBelongsToJurisdiction(book, jurisdiction))
                .ifPresent(book -> {
                    books.add(book);
                    added.add(book.id());
                }));
        // Books of the jurisdiction not reached through curriculum entries go after all
        // curriculum-ordered books, sorted by age, subject, domain and id.
        ContentJurisdictions.booksForJurisdiction(jurisdiction).stream()
                .filter(book -> !added.contains(book.id()))
                .sorted(fallbackComparator())
                .forEach(books::add);
        return books;
    }

    /// Progression comparator across all jurisdictions.
    public static Comparator<LearningBookDefinition> progressionComparator() {
        // An empty jurisdiction makes every curriculum match, so the indexes come from all
        // curricula.
        return progressionComparator("");
    }

    public static Comparator<LearningBookDefinition> progressionComparator(String jurisdiction) {
        Map<String, Integer> indexes = progressionIndexes(jurisdiction);
        // Reward age wins first. For example, two books with reward age 6, one at index 0 and one
        // unlisted at FALLBACK_INDEX, put the listed one first; a book with reward age 5 precedes
        // both regardless of index.
        return Comparator.comparingInt((LearningBookDefinition book) -> book.learningAge().rewardAge())
                .thenComparingInt(book -> indexes.getOrDefault(book.id(), FALLBACK_INDEX))
                .thenComparing(LearningBookDefinition::subject)
                .thenComparing(LearningBookDefinition::domain)
                .thenComparing(LearningBookDefinition::id);
    }

    private static Map<String, Integer> progressionIndexes(String jurisdiction) {
        // Indexes count up from 0 in the iteration order of orderedBookIds.
        Map<String, Integer> indexes = new HashMap<>();
        int index = 0;
        for (String bookId : orderedBookIds(jurisdiction)) {
            indexes.putIfAbsent(bookId, index++);
        }
        return indexes;
    }

    private static LinkedHashSet<String> orderedBookIds(String jurisdiction) {
        LinkedHashSet<String> orderedIds = new LinkedHashSet<>();
        // The LinkedHashSet keeps only the first position of a book id that appears in several
        // curricula or entries; later repeats are dropped.
        ContentRepository.curricula().stream()
                .filter(curriculum -> ContentJurisdictions.curriculumBelongsToJurisdiction(curriculum, jurisdiction))
                .sorted(Comparator.comparing(CurriculumDefinition::subject)
                        .thenComparing(CurriculumDefinition::stage)
                        .thenComparing(CurriculumDefinition::id))
                .forEach(curriculum -> curriculum.entries().stream()
                        .sorted(Comparator.comparingInt(CurriculumEntryDefinition::order))
                        .map(CurriculumEntryDefinition::bookId)
                        .forEach(orderedIds::add));
        return orderedIds;
    }

    /**
     * The same keys as progressionComparator, without the curriculum index.
     */
    private static Comparator<LearningBookDefinition> fallbackComparator() {
        return Comparator.comparingInt((LearningBookDefinition book) -> book.learningAge().rewardAge())
                .thenComparing(LearningBookDefinition::subject)
                .thenComparing(LearningBookDefinition::domain)
                .thenComparing(LearningBookDefinition::id);
    }
}
