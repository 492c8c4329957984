/*
 * Static holder of the most recently loaded content. reload runs the loader, swaps the shared
 * snapshot and logs diagnostics, and the accessors read from whichever snapshot is current. Until
 * the first reload, every lookup sees the empty snapshot.
 */
package com.valvoza.manisacademy.content;

import com.valvoza.manisacademy.ManisAcademy;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

public final class ContentRepository {
    private static final ContentPackLoader LOADER = new ContentPackLoader();
    private static final String DIAG_PREFIX = "[MA_BOOK_BINDING_DIAG]";
    /**
     * Being volatile, a snapshot published by reload on one thread is seen by readers on other
     * threads, and each snapshot is replaced whole rather than changed.
     */
    private static volatile LoadedContentPacks loaded = LoadedContentPacks.empty();

    private ContentRepository() {
    }

    public static LoadedContentPacks reload() {
        LoadedContentPacks reloaded = LOADER.loadConfiguredPacks();
        // The new snapshot is published before logging, so readers get it even while diagnostics
        // are being written.
        loaded = reloaded;
        logLoadedContent(reloaded);
        return reloaded;
    }

    public static LoadedContentPacks current() {
        return loaded;
    }

    /**
     * Each accessor reads the field once, so two separate calls may see different snapshots if a
     * reload happens between them.
     */
    public static Collection<LearningBookDefinition> books() {
        return loaded.books().values();
    }

    public static Collection<CurriculumDefinition> curricula() {
        return loaded.curricula().values();
    }

    public static Optional<LearningBookDefinition> book(String id) {
        return Optional.ofNullable(loaded.books().get(id));
    }

    public static Optional<CurriculumDefinition> curriculum(String id) {
        return Optional.ofNullable(loaded.curricula().get(id));
    }

    private static void logLoadedContent(LoadedContentPacks content) {
        ManisAcademy.LOGGER.info(
                "{} content_reload packs={} curricula={} books={} errors={}",
                DIAG_PREFIX,
                content.packs().size(),
                content.curricula().size(),
                content.books().size(),
                content.errors().size()
        );

        content.packs().forEach(pack -> ManisAcademy.LOGGER.info(
                "{} pack id={} namespace={} source={} sourcePath={} jurisdictions={} curriculumProfiles={}",
                DIAG_PREFIX,
                pack.id(),
                namespaceFromSourcePath(pack.sourcePath()),
                pack.source(),
                pack.sourcePath(),
                pack.jurisdictions(),
                pack.curriculumProfiles()
        ));

        // Counts every entry of curricula whose jurisdiction is exactly "japan". Resolved book ids
        // are deduplicated, while missing references are counted once per entry, so two curricula
        // citing the same book give refs=2 and uniqueResolvedBooks=1. "domain:" references count
        // as missing here unless a book has that id.
        Set<String> japanBookIds = new LinkedHashSet<>();
        int japanRefs = 0;
        int japanMissingRefs = 0;
        for (CurriculumDefinition curriculum : content.curricula().values()) {
            if (!"japan".equals(curriculum.jurisdiction())) {
                continue;
            }
            for (CurriculumEntryDefinition entry : curriculum.entries()) {
                japanRefs++;
                if (content.books().containsKey(entry.bookId())) {
                    japanBookIds.add(entry.bookId());
                } else {
                    japanMissingRefs++;
                }
            }
        }

        ManisAcademy.LOGGER.info(
                "{} japan_refs refs={} uniqueResolvedBooks={} missingRefs={} age11={} age12={} age13={} age14={} age15={} age16={} age17={}",
                DIAG_PREFIX,
                japanRefs,
                japanBookIds.size(),
                japanMissingRefs,
                countJapanBooksAtAge(content, japanBookIds, 11),
                countJapanBooksAtAge(content, japanBookIds, 12),
                countJapanBooksAtAge(content, japanBookIds, 13),
                countJapanBooksAtAge(content, japanBookIds, 14),
                countJapanBooksAtAge(content, japanBookIds, 15),
                countJapanBooksAtAge(content, japanBookIds, 16),
                countJapanBooksAtAge(content, japanBookIds, 17)
        );
    }

    /**
     * Only resolved ids are passed in, and a book counts when its reward age equals the given age;
     * ages 11 to 17 are logged.
     */
    private static long countJapanBooksAtAge(LoadedContentPacks content, Set<String> bookIds, int age) {
        return bookIds.stream()
                .map(content.books()::get)
                .filter(book -> book != null && book.learningAge().rewardAge() == age)
                .count();
    }

    /**
     * "data/foo/manis_academy/pack.json" gives "foo", while paths not starting with "data/",
     * "data//x" and "data/foo" without a later slash give "<unknown>".
     */
    private static String namespaceFromSourcePath(String sourcePath) {
        if (sourcePath == null || !sourcePath.startsWith("data/")) {
            return "<unknown>";
        }
        int namespaceStart = "data/".length();
        int slash = sourcePath.indexOf('/', namespaceStart);
        if (slash <= namespaceStart) {
            return "<unknown>";
        }
        return sourcePath.substring(namespaceStart, slash);
    }
}
