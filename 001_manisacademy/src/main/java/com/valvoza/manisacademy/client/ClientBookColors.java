/*
 * Turns learning books into opaque ARGB colors for client drawing: colorForBook uses the book's
 * themeColor when parseHexColor accepts it, and otherwise falls back to the color subjectColor
 * picks for the book's subject.
 */
package com.valvoza.manisacademy.client;

import com.valvoza.manisacademy.content.LearningBookDefinition;

public final class ClientBookColors {
    private static final int SUBJECT_MATH = 0xFF7C3AED;
    private static final int SUBJECT_PHYSICS = 0xFF4F46E5;
    private static final int SUBJECT_CHEMISTRY = 0xFFDC2626;
    private static final int SUBJECT_BIOLOGY = 0xFF16A34A;
    private static final int SUBJECT_EARTH = 0xFF0EA5E9;
    private static final int SUBJECT_CS = 0xFF0891B2;
    private static final int SUBJECT_LANGUAGE = 0xFFD97706;
    private static final int SUBJECT_SOCIAL = 0xFF92400E;
    public static final int SUBJECT_DEFAULT = 0xFF6B7280;

    private ClientBookColors() {}

    public static int colorForBook(LearningBookDefinition book) {
        return parseHexColor(book.themeColor(), subjectColor(book.subject()));
    }

    /**
     * Several ids share one color, such as "math" and "mathematics". Matching is exact and
     * case-sensitive, any other id gets SUBJECT_DEFAULT, and a null subject throws in the string
     * switch.
     */
    public static int subjectColor(String subject) {
        return switch (subject) {
            case "math", "mathematics" -> SUBJECT_MATH;
            case "physics" -> SUBJECT_PHYSICS;
            case "chemistry" -> SUBJECT_CHEMISTRY;
            case "biology" -> SUBJECT_BIOLOGY;
            case "earth_science", "astronomy" -> SUBJECT_EARTH;
            case "cs", "computer_science" -> SUBJECT_CS;
            case "language" -> SUBJECT_LANGUAGE;
            case "history", "civics", "social_studies" -> SUBJECT_SOCIAL;
            default -> SUBJECT_DEFAULT;
        };
    }

    /**
     * Accepts only '#' followed by exactly six hex digits, so "#abc" or a value without the '#'
     * yields fallback. The alpha byte is forced opaque, so "#336699" becomes 0xFF336699.
     */
    public static int parseHexColor(String value, int fallback) {
        if (value == null || !value.matches("#[0-9a-fA-F]{6}")) {
            return fallback;
        }
        try {
            return 0xFF000000 | Integer.parseInt(value.substring(1), 16);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }
}
