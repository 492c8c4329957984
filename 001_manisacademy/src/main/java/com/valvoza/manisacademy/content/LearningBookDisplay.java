/*
 * Turns a learning book into display text, mostly as maps from locale keys such as en_us and ja_jp
 * to strings, with String variants that pass those maps through ContentText.display. Jurisdiction
 * comes from the first curriculum in ContentRepository that lists the book, subject from the
 * pack's label or a built-in table, and age from the book's reward age. metaLineText joins these
 * per locale into lines such as "Japan / Mathematics / Age 9", dropping the jurisdiction for a
 * locale that has none.
 */
package com.valvoza.manisacademy.content;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class LearningBookDisplay {

    private LearningBookDisplay() {
    }

    public static String title(final LearningBookDefinition book) {
        return ContentText.display(book.title());
    }

    /**
     * Returns the book's own title map as is, with no locales filled in.
     */
    public static Map<String, String> titleText(final LearningBookDefinition book) {
        return book.title();
    }

    public static String metaLine(final LearningBookDefinition book) {
        return ContentText.display(metaLineText(book));
    }

    /**
     * Builds one line for each locale in the union of the three maps' locales plus en_us and
     * ja_jp. It passes the raw subject id and the English age text as fallbacks, and an empty
     * string for jurisdiction.
     */
    public static Map<String, String> metaLineText(final LearningBookDefinition book) {
        final Map<String, String> jurisdiction = jurisdictionText(book);
        final Map<String, String> subject = subjectText(book);
        final Map<String, String> age = ageText(book);
        final Set<String> locales = unionLocales(jurisdiction, subject, age);
        final Map<String, String> meta = new LinkedHashMap<>();
        for (final String locale : locales) {
            final String jurisdictionText = ContentText.display(jurisdiction, locale, "");
            final String subjectText = ContentText.display(subject, locale, book.subject());
            final String ageText = ContentText.display(age, locale, ageFallback(book));
            // A blank jurisdiction drops that segment, so a book in no curriculum gets
            // "Mathematics / Age 9" with no leading separator.
            if (jurisdictionText.isBlank()) {
                meta.put(locale, subjectText + " / " + ageText);
            } else {
                meta.put(locale, jurisdictionText + " / " + subjectText + " / " + ageText);
            }
        }
        // The returned map is unmodifiable.
        return Map.copyOf(meta);
    }

    public static String jurisdiction(final LearningBookDefinition book) {
        return ContentText.display(jurisdictionText(book));
    }

    /**
     * Takes the first curriculum in ContentRepository.curricula() order whose entries contain this
     * book's id; later curricula listing the same book are ignored.
     */
    public static Map<String, String> jurisdictionText(final LearningBookDefinition book) {
        final Optional<CurriculumDefinition> curriculum = ContentRepository.curricula().stream()
                .filter(candidate -> candidate.entries().stream().anyMatch(entry -> entry.bookId().equals(book.id())))
                .findFirst();
        if (curriculum.isPresent()) {
            // A known code label wins over the curriculum's displayJurisdiction. Codes match
            // exactly, so "JP" or "Japan" falls through to displayJurisdiction.
            final Map<String, String> label = jurisdictionCodeLabel(curriculum.get().jurisdiction());
            if (!label.isEmpty()) {
                return label;
            }
            return curriculum.get().displayJurisdiction();
        }
        // Empty when no curriculum lists the book, which metaLineText treats as having no
        // jurisdiction.
        return Map.of();
    }

    /**
     * Looks up the built-in table for the ja_jp locale, with the raw id as the fallback argument
     * for subjects outside the table.
     */
    public static String subject(final String subject) {
        return ContentText.display(defaultSubjectLabel(subject), "ja_jp", subject);
    }

    /**
     * The pack label comes first. The built-in table is used only when the pack returns an empty
     * map, and an id absent from both gives an empty map.
     */
    public static Map<String, String> subjectText(final LearningBookDefinition book) {
        final Map<String, String> packLabel = book.pack().subjectLabel(book.subject());
        if (!packLabel.isEmpty()) {
            return packLabel;
        }
        return defaultSubjectLabel(book.subject());
    }

    /**
     * Unlike subjectText, there is no built-in fallback: the label is whatever the pack returns.
     */
    public static Map<String, String> domainText(final LearningBookDefinition book) {
        return book.pack().domainLabel(book.domain());
    }

    /**
     * Only "school" and "specialized" have labels, and other stages give an empty map. A null
     * stage throws, since a switch on a null String does.
     */
    public static Map<String, String> stageText(final LearningBookDefinition book) {
        return switch (book.stage()) {
            case "school" -> Map.of("ja_jp", "\u5b66\u6821\u6559\u80b2", "en_us", "School");
            case "specialized" -> Map.of("ja_jp", "\u5c02\u9580\u6559\u80b2", "en_us", "Specialized");
            default -> Map.of();
        };
    }

    public static String age(final LearningBookDefinition book) {
        return ContentText.display(ageText(book));
    }

    /**
     * A reward age of zero or below, including the 0 that rewardAge returns when no age fields are
     * set, gives the unknown-age text; otherwise 9 becomes "Age 9" in en_us.
     */
    public static Map<String, String> ageText(final LearningBookDefinition book) {
        final int rewardAge = book.learningAge().rewardAge();
        if (rewardAge <= 0) {
            return Map.of("ja_jp", "\u5e74\u9f62\u4e0d\u660e", "en_us", "Age ?");
        }
        return Map.of(
                "ja_jp", rewardAge + "\u6b73\u76f8\u5f53",
                "en_us", "Age " + rewardAge
        );
    }

    /**
     * Collects locale keys in first-seen order across the three maps, then adds en_us and ja_jp if
     * missing, so every meta line map has at least those two locales.
     */
    private static Set<String> unionLocales(
            final Map<String, String> first,
            final Map<String, String> second,
            final Map<String, String> third
    ) {
        // A LinkedHashMap serves as an ordered set, so a locale repeated across maps is kept once.
        final Map<String, String> locales = new LinkedHashMap<>();
        first.keySet().forEach(locale -> locales.put(locale, locale));
        second.keySet().forEach(locale -> locales.put(locale, locale));
        third.keySet().forEach(locale -> locales.put(locale, locale));
        locales.putIfAbsent("en_us", "en_us");
        locales.putIfAbsent("ja_jp", "ja_jp");
        return locales.keySet();
    }

    /**
     * Matches the en_us entry of ageText and serves as the age fallback for locales that ageText
     * has no entry for.
     */
    private static String ageFallback(final LearningBookDefinition book) {
        final int rewardAge = book.learningAge().rewardAge();
        return rewardAge <= 0 ? "Age ?" : "Age " + rewardAge;
    }

    /**
     * Built-in labels for five subject ids; matching is exact, and any other id gives an empty
     * map.
     */
    private static Map<String, String> defaultSubjectLabel(final String subject) {
        return switch (subject) {
            case "math" -> Map.of("ja_jp", "\u6570\u5b66", "en_us", "Mathematics");
            case "physics" -> Map.of("ja_jp", "\u7269\u7406", "en_us", "Physics");
            case "chemistry" -> Map.of("ja_jp", "\u5316\u5b66", "en_us", "Chemistry");
            case "biology" -> Map.of("ja_jp", "\u751f\u7269", "en_us", "Biology");
            case "language" -> Map.of("ja_jp", "\u8a00\u8a9e", "en_us", "Language");
            default -> Map.of();
        };
    }

    private static Map<String, String> jurisdictionCodeLabel(final String jurisdiction) {
        // Null and blank codes return before the switch, which would throw on null.
        if (jurisdiction == null || jurisdiction.isBlank()) {
            return Map.of();
        }
        return switch (jurisdiction) {
            case "japan", "jp" -> Map.of("ja_jp", "\u65e5\u672c", "en_us", "Japan");
            case "uk", "gb" -> Map.of("ja_jp", "\u30a4\u30ae\u30ea\u30b9", "en_us", "United Kingdom");
            case "england" -> Map.of("ja_jp", "\u30a4\u30f3\u30b0\u30e9\u30f3\u30c9", "en_us", "England");
            case "us" -> Map.of("ja_jp", "\u30a2\u30e1\u30ea\u30ab", "en_us", "United States");
            case "fr" -> Map.of("ja_jp", "\u30d5\u30e9\u30f3\u30b9", "en_us", "France");
            case "de" -> Map.of("ja_jp", "\u30c9\u30a4\u30c4", "en_us", "Germany");
            case "in" -> Map.of("ja_jp", "\u30a4\u30f3\u30c9", "en_us", "India");
            case "ru" -> Map.of("ja_jp", "\u30ed\u30b7\u30a2", "en_us", "Russia");
            case "cn" -> Map.of("ja_jp", "\u4e2d\u56fd", "en_us", "China");
            case "kr" -> Map.of("ja_jp", "\u97d3\u56fd", "en_us", "South Korea");
            case "kp" -> Map.of("ja_jp", "\u5317\u671d\u9bae", "en_us", "North Korea");
            case "tw" -> Map.of("ja_jp", "\u53f0\u6e7e", "en_us", "Taiwan");
            case "sg" -> Map.of("ja_jp", "\u30b7\u30f3\u30ac\u30dd\u30fc\u30eb", "en_us", "Singapore");
            default -> Map.of();
        };
    }
}
