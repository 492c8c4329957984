/*
 * Puts answers through QuestionAnswerChecker.check for each answer type and checks both the
 * correct flag and the expected-answer text it returns. The questions are written as bare JSON
 * objects, which parse wraps into one book and reads with ContentDefinitionParser. Each test
 * therefore also relies on the parser accepting these shapes with no errors, and question looks
 * one up by its id.
 */
package com.valvoza.manisacademy.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Answer checking per question type, on questions read by the content parser. */
class QuestionAnswerCheckerTest {
    /**
     * Seven questions, one for each answer type; the number and unit_value entries pair a
     * top-level value with extra accepted entries, which are either bare numbers or objects
     * carrying their own tolerance or unit.
     */
    private static final List<QuestionDefinition> QUESTIONS = parse("""
            {"id": "t:q/choice", "type": "multiple_choice", "choices": [
               {"id": "a", "text": {"en_us": "6"}}, {"id": "b", "text": {"en_us": "7"}}, {"id": "c", "text": {"en_us": "8"}}],
             "answer": {"type": "choice", "correctChoiceIds": ["b"]}},
            {"id": "t:q/text", "type": "text_input", "answer": {"type": "text", "accepted": ["Tokyo", "Edo"]}},
            {"id": "t:q/text_exact", "type": "text_input",
             "answer": {"type": "text", "accepted": ["New York"], "normalization": {"ignoreWhitespace": true, "caseInsensitive": false}}},
            {"id": "t:q/expression", "type": "expression_input",
             "answer": {"type": "expression", "accepted": ["2x+3"], "normalization": {"ignoreWhitespace": true}}},
            {"id": "t:q/unit_expression", "type": "unit_expression_input", "answer": {"type": "unit_expression", "accepted": ["3 m/s"]}},
            {"id": "t:q/number", "type": "number_input",
             "answer": {"type": "number", "value": 1234.5, "tolerance": {"absolute": 0.5}, "accepted": [10, {"value": 20, "tolerance": {"absolute": 0}}]}},
            {"id": "t:q/unit_value", "type": "unit_value_input",
             "answer": {"type": "unit_value", "value": 9.8, "unit": "m/s^2", "accepted": [{"value": 5, "unit": "kg"}]}}""");

    @Test
    void multipleChoiceNeedsACorrectChoiceIdAndShowsTheRightChoicesText() {
        QuestionDefinition question = question("t:q/choice");
        // The right choice id gives true, and the second field is the correct choice's text ("7"
        // for id b) whether or not the answer was right; typing the text "7" or writing the id as
        // "B" fails, so choice ids must match exactly.
        assertEquals(new AnswerCheckResult(true, "7"), QuestionAnswerChecker.check(question, "b", "en_us"));
        assertEquals(new AnswerCheckResult(false, "7"), QuestionAnswerChecker.check(question, "a", "en_us"));
        assertFalse(QuestionAnswerChecker.check(question, "7", "en_us").correct());
        assertFalse(QuestionAnswerChecker.check(question, "B", "en_us").correct());
    }

    @Test
    void textExpressionAndUnitExpressionCompareNormalizedText() {
        QuestionDefinition text = question("t:q/text");
        // With no normalization block the answer is trimmed and case is ignored, and the first
        // accepted entry, Tokyo, is the shown answer; inner spaces still count, so "To kyo" fails.
        assertEquals(new AnswerCheckResult(true, "Tokyo"), QuestionAnswerChecker.check(text, "  tokyo ", "en_us"));
        assertTrue(QuestionAnswerChecker.check(text, "EDO", "en_us").correct());
        assertEquals(new AnswerCheckResult(false, "Tokyo"), QuestionAnswerChecker.check(text, "To kyo", "en_us"));
        QuestionDefinition exact = question("t:q/text_exact");
        // ignoreWhitespace also drops inner spaces, so the doubled space in "New  York" matches,
        // while caseInsensitive false makes "new york" fail.
        assertTrue(QuestionAnswerChecker.check(exact, "New  York", "en_us").correct());
        assertFalse(QuestionAnswerChecker.check(exact, "new york", "en_us").correct());
        // Only ignoreWhitespace is set here, yet "2X" matches "2x", so case is still ignored for
        // expressions.
        assertTrue(QuestionAnswerChecker.check(question("t:q/expression"), "2X + 3", "en_us").correct());
        QuestionDefinition unitExpression = question("t:q/unit_expression");
        // The leading space and the upper case are forgiven, but the space inside "3 m/s" is
        // required, so "3m/s" fails.
        assertEquals(new AnswerCheckResult(true, "3 m/s"), QuestionAnswerChecker.check(unitExpression, " 3 M/S", "en_us"));
        assertFalse(QuestionAnswerChecker.check(unitExpression, "3m/s", "en_us").correct());
    }

    @Test
    void numbersParseGroupsAndFullWidthDigitsWithinTolerance() {
        QuestionDefinition question = question("t:q/number");
        // Value 1234.5 with absolute tolerance 0.5 accepts anything from 1234 to 1235: "1,234"
        // parses with its thousands group, and the full-width digits read as 1235; 1233.9 is 0.6
        // away and fails, as do "1,23" and a number written in words.
        assertEquals(new AnswerCheckResult(true, "1234.5"), QuestionAnswerChecker.check(question, "1,234", "en_us"));
        assertTrue(QuestionAnswerChecker.check(question, "１２３５", "en_us").correct());
        assertFalse(QuestionAnswerChecker.check(question, "1233.9", "en_us").correct());
        assertFalse(QuestionAnswerChecker.check(question, "1,23", "en_us").correct());
        assertFalse(QuestionAnswerChecker.check(question, "twelve", "en_us").correct());
        // Bare accepted numbers share the top-level tolerance; an object entry may set its own.
        assertTrue(QuestionAnswerChecker.check(question, "10.5", "en_us").correct());
        // The entry 20 sets its own absolute tolerance of 0, so 20.5 is off by 0.5 and fails,
        // whereas 10.5 passed against 10 under the shared 0.5.
        assertFalse(QuestionAnswerChecker.check(question, "20.5", "en_us").correct());
        assertTrue(QuestionAnswerChecker.check(question, "20", "en_us").correct());
    }

    @Test
    void unitValuesNeedTheValueAndTheExactUnit() {
        QuestionDefinition question = question("t:q/unit_value");
        // The expected text joins value and unit as 9.8[m/s^2]; the answer may put the unit in
        // brackets or straight after the number, and a full-width 5 with kg matches the extra
        // accepted entry.
        assertEquals(new AnswerCheckResult(true, "9.8[m/s^2]"), QuestionAnswerChecker.check(question, "9.8 [m/s^2]", "en_us"));
        assertTrue(QuestionAnswerChecker.check(question, "9.8m/s^2", "en_us").correct());
        assertTrue(QuestionAnswerChecker.check(question, "５ kg", "en_us").correct());
        // The unit must be the same, so "m" does not stand for "m/s^2"; with no tolerance given,
        // 9.81 is rejected, and a unit with no number fails.
        assertFalse(QuestionAnswerChecker.check(question, "9.8 m", "en_us").correct());
        assertFalse(QuestionAnswerChecker.check(question, "9.81 m/s^2", "en_us").correct());
        assertFalse(QuestionAnswerChecker.check(question, "m/s^2", "en_us").correct());
        // expectedAnswer returns the same text that check reports as its second field.
        assertEquals("9.8[m/s^2]", QuestionAnswerChecker.expectedAnswer(question, "en_us"));
    }

    private static QuestionDefinition question(String id) {
        // orElseThrow makes a mistyped id fail the test at once instead of handing nothing to the
        // checker.
        return QUESTIONS.stream().filter(question -> question.id().equals(id)).findFirst().orElseThrow();
    }

    /** Reads a book holding the given questions, each with a prompt, an explanation and a verification. */
    private static List<QuestionDefinition> parse(String questions) {
        // common holds the prompt, explanation and verification that every question needs, and
        // replace puts it in front of each object in the snippet that opens with an "id" key, so
        // the snippets hold only the fields under test.
        String common = "\"prompt\": {\"pages\": [{\"text\": {\"en_us\": \"?\"}}]}, \"explanationPages\": [{\"text\": {\"en_us\": \"!\"}}], "
                + "\"verification\": {\"status\": \"initial_unchecked\"}, ";
        // questionCount 1 is well under the seven questions, and an empty page list is enough for
        // these checks.
        String book = """
                {"schemaVersion": 1, "id": "t:book", "title": {"en_us": "T"}, "subject": "math", "stage": "school",
                 "learningAge": {"representative": 8}, "study": {"questionCount": 1, "passRate": 1.0},
                 "pages": [], "questions": [%s]}""".formatted(questions.replace("{\"id\"", "{" + common + "\"id\""));
        List<String> errors = new ArrayList<>();
        // Null goes in as the second argument and t.json as the file name; the parser writes its
        // problems into errors, and the check below requires that list to stay empty.
        LearningBookDefinition parsed = new ContentDefinitionParser(errors)
                .parseBook(JsonParser.parseString(book).getAsJsonObject(), null, "t.json").orElseThrow();
        assertEquals(List.of(), errors);
        return parsed.questions();
    }
}
