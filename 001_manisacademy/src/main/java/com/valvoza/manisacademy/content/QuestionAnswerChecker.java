/*
 * Grades a response to a question and reports the expected answer, both driven by the question's
 * type and its raw answer JSON. check and expectedAnswer dispatch on the type to choice, text,
 * number or unit-value handling. Each handler pulls accepted answers out of the JSON through small
 * typed readers that yield empty or a fallback instead of failing on missing or wrongly typed
 * fields. Numbers are converted from full-width characters and freed of thousands separators
 * before parsing, and numeric matches allow an absolute tolerance. Each result pairs the
 * correctness flag with the first accepted answer as display text.
 */
package com.valvoza.manisacademy.content;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QuestionAnswerChecker {

    private QuestionAnswerChecker() {
    }

    /**
     * An unsigned decimal without grouping: "12", "12.5" or ".5", but not "12." or a bare sign.
     */
    private static final String PLAIN_NUMBER = "(?:\\d+(?:\\.\\d+)?|\\.\\d+)";
    /**
     * Needs at least one comma group of exactly three digits, as in "1,234" or "12,345.6"; "1,23"
     * and "1234,5" do not match.
     */
    private static final String GROUPED_NUMBER = "(?:\\d{1,3}(?:,\\d{3})+(?:\\.\\d+)?)";
    /**
     * An anchored whole-string form with an optional sign, used to decide whether commas are
     * thousands separators that may be removed.
     */
    private static final Pattern GROUPED_NUMBER_TEXT = Pattern.compile("^[+-]?" + GROUPED_NUMBER + "$");
    /**
     * Splits a response into a signed number (group 1) and a unit token (group 2), with optional
     * brackets and spaces around the unit, so "9.8 [m/s]" and "9.8m/s" both give 9.8 and "m/s".
     * The grouped form is tried first, so "1,000kg" reads as 1,000 and kg; with the plain form
     * first, the match would take 1 with unit ",000kg".
     */
    private static final Pattern UNIT_VALUE = Pattern.compile(
            "^\\s*([+-]?(?:" + GROUPED_NUMBER + "|" + PLAIN_NUMBER + "))\\s*\\[?\\s*([^\\]\\s]+)\\s*]?\\s*$"
    );

    public static AnswerCheckResult check(final QuestionDefinition question, final String response) {
        return check(question, response, "ja_jp");
    }

    public static AnswerCheckResult check(
            final QuestionDefinition question,
            final String response,
            final String preferredLocale
    ) {
        // All six types are covered. EXPRESSION_INPUT and UNIT_EXPRESSION_INPUT are graded as
        // plain text, with no parsing of the expression.
        return switch (question.type()) {
            case MULTIPLE_CHOICE -> checkChoice(question, response, preferredLocale);
            case TEXT_INPUT, EXPRESSION_INPUT, UNIT_EXPRESSION_INPUT -> checkText(question, response);
            case NUMBER_INPUT -> checkNumber(question, response);
            case UNIT_VALUE_INPUT -> checkUnitValue(question, response);
        };
    }

    public static String expectedAnswer(final QuestionDefinition question) {
        return expectedAnswer(question, "ja_jp");
    }

    /**
     * Gives the same display text that check puts in its result, so an answer can be shown without
     * grading; empty when the JSON holds no accepted answer.
     */
    public static String expectedAnswer(final QuestionDefinition question, final String preferredLocale) {
        return switch (question.type()) {
            case MULTIPLE_CHOICE -> expectedChoice(question, preferredLocale);
            case TEXT_INPUT, EXPRESSION_INPUT, UNIT_EXPRESSION_INPUT -> acceptedStrings(question.answer().raw()).stream()
                    .findFirst()
                    .orElse("");
            case NUMBER_INPUT -> numberAnswers(question.answer().raw()).stream()
                    .findFirst()
                    .map(NumberAnswer::display)
                    .orElse("");
            case UNIT_VALUE_INPUT -> unitAnswers(question.answer().raw()).stream()
                    .findFirst()
                    .map(UnitAnswer::display)
                    .orElse("");
        };
    }

    private static AnswerCheckResult checkChoice(
            final QuestionDefinition question,
            final String response,
            final String preferredLocale
    ) {
        final List<String> correctChoiceIds = stringArray(question.answer().raw(), "correctChoiceIds");
        // The response must equal one of the correct ids exactly, with no trimming or case
        // folding, so it is compared as a choice id, not as choice text.
        final boolean correct = correctChoiceIds.contains(response);
        return new AnswerCheckResult(correct, expectedChoice(question, preferredLocale));
    }

    private static String expectedChoice(final QuestionDefinition question, final String preferredLocale) {
        final List<String> correctChoiceIds = stringArray(question.answer().raw(), "correctChoiceIds");
        if (correctChoiceIds.isEmpty()) {
            return "";
        }
        // Only the first correct id is shown. Its choice's content map is preferred, the text map
        // is used when content is empty, and the id itself is the fallback and the result when no
        // choice has that id.
        final String correctChoiceId = correctChoiceIds.get(0);
        return question.choices().stream()
                .filter(choice -> choice.id().equals(correctChoiceId))
                .findFirst()
                .map(choice -> ContentText.display(
                        choice.content().isEmpty() ? choice.text() : choice.content(),
                        preferredLocale,
                        correctChoiceId
                ))
                .orElse(correctChoiceId);
    }

    private static AnswerCheckResult checkText(final QuestionDefinition question, final String response) {
        final JsonObject answer = question.answer().raw();
        // Response and accepted strings go through the same normalization before comparing, but
        // the expected text is the first accepted string as written.
        final String normalizedResponse = normalizeText(response, answer);
        final boolean correct = acceptedStrings(answer).stream()
                .map(value -> normalizeText(value, answer))
                .anyMatch(value -> value.equals(normalizedResponse));
        return new AnswerCheckResult(correct, acceptedStrings(answer).stream().findFirst().orElse(""));
    }

    private static AnswerCheckResult checkNumber(final QuestionDefinition question, final String response) {
        // Unparsable text makes the answer wrong rather than throwing. With value 10 and
        // tolerance.absolute 0.5, "10.4" and "１０．４" are both correct.
        final Optional<Double> parsed = parseDouble(response);
        final List<NumberAnswer> answers = numberAnswers(question.answer().raw());
        final boolean correct = parsed.isPresent()
                && answers.stream().anyMatch(answer -> answer.matches(parsed.get()));
        return new AnswerCheckResult(correct, answers.stream().findFirst().map(NumberAnswer::display).orElse(""));
    }

    private static AnswerCheckResult checkUnitValue(final QuestionDefinition question, final String response) {
        final Optional<UnitAnswer> parsed = parseUnitAnswer(response, absoluteTolerance(question.answer().raw()));
        final List<UnitAnswer> answers = unitAnswers(question.answer().raw());
        // Each accepted answer is matched with its own tolerance; a response lacking a parsable
        // number and a unit token is wrong.
        final boolean correct = parsed.isPresent()
                && answers.stream().anyMatch(answer -> answer.matches(parsed.get()));
        return new AnswerCheckResult(correct, answers.stream().findFirst().map(UnitAnswer::display).orElse(""));
    }

    /**
     * Options come from answer.normalization, where trim defaults to true, ignoreWhitespace to
     * false and caseInsensitive to true. With the defaults, " Ab C " becomes "ab c"; with
     * ignoreWhitespace also set, it becomes "abc".
     */
    private static String normalizeText(final String value, final JsonObject answer) {
        final JsonObject normalization = object(answer, "normalization").orElse(new JsonObject());
        String normalized = bool(normalization, "trim", true) ? value.trim() : value;
        if (bool(normalization, "ignoreWhitespace", false)) {
            normalized = normalized.replaceAll("\\s+", "");
        }
        if (bool(normalization, "caseInsensitive", true)) {
            normalized = normalized.toLowerCase(Locale.ROOT);
        }
        return normalized;
    }

    private static List<String> acceptedStrings(final JsonObject answer) {
        return stringArray(answer, "accepted");
    }

    /**
     * The top-level value comes first, then each accepted entry. A bare number takes the
     * question-level tolerance, an object with a numeric value may override it with its own
     * tolerance.absolute, and other entries are skipped.
     */
    private static List<NumberAnswer> numberAnswers(final JsonObject answer) {
        final List<NumberAnswer> answers = new ArrayList<>();
        final double tolerance = absoluteTolerance(answer);
        number(answer, "value").ifPresent(value -> answers.add(new NumberAnswer(value, tolerance)));
        array(answer, "accepted").ifPresent(array -> array.forEach(element -> {
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
                answers.add(new NumberAnswer(element.getAsDouble(), tolerance));
            } else if (element.isJsonObject()) {
                final JsonObject object = element.getAsJsonObject();
                number(object, "value").ifPresent(value -> answers.add(
                        new NumberAnswer(value, absoluteTolerance(object, tolerance))
                ));
            }
        }));
        return List.copyOf(answers);
    }

    /**
     * A top-level answer needs both a numeric value and a string unit. Accepted entries must be
     * objects with both, so bare numbers or strings there are ignored.
     */
    private static List<UnitAnswer> unitAnswers(final JsonObject answer) {
        final List<UnitAnswer> answers = new ArrayList<>();
        final double tolerance = absoluteTolerance(answer);
        final Optional<Double> value = number(answer, "value");
        final Optional<String> unit = string(answer, "unit");
        if (value.isPresent() && unit.isPresent()) {
            answers.add(new UnitAnswer(value.get(), unit.get(), tolerance));
        }
        array(answer, "accepted").ifPresent(array -> array.forEach(element -> {
            if (!element.isJsonObject()) {
                return;
            }
            final JsonObject object = element.getAsJsonObject();
            final Optional<Double> acceptedValue = number(object, "value");
            final Optional<String> acceptedUnit = string(object, "unit");
            if (acceptedValue.isPresent() && acceptedUnit.isPresent()) {
                answers.add(new UnitAnswer(
                        acceptedValue.get(),
                        acceptedUnit.get(),
                        absoluteTolerance(object, tolerance)
                ));
            }
        }));
        return List.copyOf(answers);
    }

    private static Optional<UnitAnswer> parseUnitAnswer(final String response, final double tolerance) {
        // Full-width characters are converted before matching, so "１２ [kg]" parses. The unit stays
        // as typed and is later compared case-sensitively.
        final Matcher matcher = UNIT_VALUE.matcher(normalizeNumericCharacters(response));
        if (!matcher.matches()) {
            return Optional.empty();
        }
        return parseDouble(matcher.group(1)).map(parsed -> new UnitAnswer(parsed, matcher.group(2), tolerance));
    }

    /**
     * Any text Double.parseDouble rejects after normalization, including an empty string, gives
     * empty instead of an exception.
     */
    private static Optional<Double> parseDouble(final String text) {
        final String normalized = normalizeGroupedNumber(text);
        try {
            return Optional.of(Double.parseDouble(normalized));
        } catch (NumberFormatException exception) {
            return Optional.empty();
        }
    }

    /**
     * After trimming, commas are removed only when the whole text is a well-formed grouped number,
     * so "1,234.5" becomes "1234.5", while "1,23" keeps its comma and then fails to parse.
     */
    private static String normalizeGroupedNumber(final String text) {
        final String normalized = normalizeNumericCharacters(text).trim();
        if (normalized.indexOf(',') < 0) {
            return normalized;
        }
        if (!GROUPED_NUMBER_TEXT.matcher(normalized).matches()) {
            return normalized;
        }
        return normalized.replace(",", "");
    }

    /**
     * Maps the full-width digits, comma, period and plus, the full-width hyphen-minus and the
     * minus sign to ASCII one for one, so length is unchanged; other characters pass through.
     * Full-width digits are contiguous, so the offset from '０' gives the ASCII digit.
     */
    private static String normalizeNumericCharacters(final String text) {
        final StringBuilder builder = new StringBuilder(text.length());
        for (int index = 0; index < text.length(); index++) {
            final char character = text.charAt(index);
            if (character >= '０' && character <= '９') {
                builder.append((char) ('0' + (character - '０')));
            } else if (character == '，') {
                builder.append(',');
            } else if (character == '．') {
                builder.append('.');
            } else if (character == '＋') {
                builder.append('+');
            } else if (character == '－' || character == '−') {
                builder.append('-');
            } else {
                builder.append(character);
            }
        }
        return builder.toString();
    }

    /**
     * A missing tolerance means zero, so only an exact numeric match counts.
     */
    private static double absoluteTolerance(final JsonObject answer) {
        return absoluteTolerance(answer, 0);
    }

    /**
     * Accepted entries pass the question-level tolerance as the fallback, so they inherit it
     * unless they set their own tolerance.absolute.
     */
    private static double absoluteTolerance(final JsonObject answer, final double fallback) {
        return object(answer, "tolerance")
                .flatMap(object -> number(object, "absolute"))
                .orElse(fallback);
    }

    /**
     * Keeps only primitive elements, turning numbers and booleans into their string form. Arrays,
     * objects and JSON nulls inside are dropped, and a missing or non-array field gives an empty
     * list.
     */
    private static List<String> stringArray(final JsonObject object, final String field) {
        return array(object, field).map(array -> {
            final List<String> values = new ArrayList<>();
            array.forEach(element -> {
                if (element.isJsonPrimitive()) {
                    values.add(element.getAsString());
                }
            });
            return List.copyOf(values);
        }).orElseGet(List::of);
    }

    /**
     * Like the readers below, gives empty for a missing field or one of the wrong JSON kind, so
     * malformed answer JSON makes an answer wrong rather than throwing.
     */
    private static Optional<JsonArray> array(final JsonObject object, final String field) {
        final JsonElement element = object.get(field);
        if (element == null || !element.isJsonArray()) {
            return Optional.empty();
        }
        return Optional.of(element.getAsJsonArray());
    }

    private static Optional<JsonObject> object(final JsonObject object, final String field) {
        final JsonElement element = object.get(field);
        if (element == null || !element.isJsonObject()) {
            return Optional.empty();
        }
        return Optional.of(element.getAsJsonObject());
    }

    private static Optional<String> string(final JsonObject object, final String field) {
        final JsonElement element = object.get(field);
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            return Optional.empty();
        }
        return Optional.of(element.getAsString());
    }

    private static Optional<Double> number(final JsonObject object, final String field) {
        final JsonElement element = object.get(field);
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            return Optional.empty();
        }
        return Optional.of(element.getAsDouble());
    }

    private static boolean bool(final JsonObject object, final String field, final boolean fallback) {
        final JsonElement element = object.get(field);
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) {
            return fallback;
        }
        return element.getAsBoolean();
    }

    private record NumberAnswer(double value, double tolerance) {

        boolean matches(final double response) {
            // Matches when the response lies within tolerance on either side, bounds included.
            return Math.abs(response - value) <= tolerance;
        }

        String display() {
            // Whole values print without a decimal part, so 3.0 shows as "3" and 2.5 as "2.5".
            if (value == Math.rint(value)) {
                return Long.toString(Math.round(value));
            }
            return Double.toString(value);
        }
    }

    private record UnitAnswer(double value, String unit, double tolerance) {

        boolean matches(final UnitAnswer response) {
            // The unit must match exactly, so "kg" and "KG" differ, before the value is compared
            // within the tolerance.
            return unit.equals(response.unit()) && Math.abs(response.value() - value) <= tolerance;
        }

        String display() {
            // Uses the same whole-number rule as NumberAnswer, with the unit in brackets: 100.0
            // and g give "100[g]".
            if (value == Math.rint(value)) {
                return Math.round(value) + "[" + unit + "]";
            }
            return value + "[" + unit + "]";
        }
    }
}
