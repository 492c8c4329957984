/*
 * Checks which books learning shelves accept, the Read button, moving books out and back, dropping
 * books when a shelf breaks, and the coloured fronts drawn for shelved books. The first test adds
 * an external pack whose only curriculum is Japanese, so its book fits the Japan shelf but not the
 * England one. In screen numbering the shelf holds slots 0 to 4, the main inventory follows from
 * slot 5, and the hotbar runs from 32 to 40; the slot lines below rely on this.
 */
package net.minecraft.client.main;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LearningBookshelfTest {
    private static final String MATH_BOOK = "manis_foundational_math_global:math/addition_within_10";

    @TempDir
    Path gameDir;

    @Test
    void shelvesTakeOneOfEachBoundBookOfTheirJurisdictionReadItAndDropTheirBooks() throws Exception {
        // An external pack with a book that only a Japanese curriculum lists.
        Path pack = gameDir.resolve("config/manis_academy/packs/mine");
        // Creating the pack folder also creates config, which the next write needs.
        Files.createDirectories(pack);
        Files.writeString(gameDir.resolve("config/manis_academy-common.toml"), "[packs]\nenabledExternal = [\"mine\"]\n");
        Files.writeString(pack.resolve("pack.json"), """
                {"schemaVersion": 1, "id": "mine", "jurisdictions": ["japan"], "curriculumProfiles": ["p"],
                 "books": ["counting.json"], "curricula": ["japan.json"]}""");
        Files.writeString(pack.resolve("counting.json"), """
                {"schemaVersion": 1, "id": "mine:counting", "title": {"en_us": "Counting"}, "subject": "math", "stage": "school",
                 "learningAge": {"representative": 6}, "study": {"questionCount": 1, "passRate": 1.0},
                 "pages": [{"id": "p001", "type": "text", "text": {"en_us": "One, two."}}],
                 "questions": [{"id": "mine:counting/q1", "type": "number_input", "prompt": {"pages": [{"text": {"en_us": "After 1?"}}]},
                   "answer": {"type": "number", "value": 2}, "explanationPages": [{"text": {"en_us": "Two."}}],
                   "verification": {"status": "initial_unchecked"}}]}""");
        Files.writeString(pack.resolve("japan.json"), """
                {"schemaVersion": 1, "id": "mine:japan", "displayName": {"en_us": "Mine"}, "jurisdiction": "japan",
                 "displayJurisdiction": {"en_us": "Japan"}, "curriculumProfile": "p", "displayProfile": {"en_us": "P"},
                 "subject": "math", "stage": "school", "entries": [{"bookId": "mine:counting", "order": 1,
                 "learningAge": {"representative": 6}, "priority": "core"}]}""");
        // The four gives fill the first hotbar slots, shown as 32 to 35: Counting, two math
        // copies, then the unbound book. Clicking each slot moves its item out. The England shelf
        // keeps only the first math copy, and the other three items land in main slots 5, 6 and 7.
        String out = GameSession.play(gameDir, "/manis content summary", "/manis book give mine:counting", "/manis book give " + MATH_BOOK,
                "/manis book give " + MATH_BOOK, "give manis_academy:learning_book",
                "place manis_academy:england_learning_bookshelf 0 64 2", "use 0 64 2",
                "slot 32", "slot 33", "slot 34", "slot 35", "screen", "click Read", "click Close", "esc",
                "place manis_academy:jp_learning_bookshelf 1 64 2", "use 1 64 2", "slot 5", "slot 0", "slot 40", "screen", "esc",
                "break 0 64 2");
        // Worked count: the two packs are the built-in math pack and mine. Mine adds one book and
        // one curriculum to the math pack's one book and two curricula, giving 2 and 3.
        assertTrue(out.contains("Content: 2 pack(s), 2 book(s), 3 curriculum(s), 0 error(s)."), out);
        // England takes the math book once; the Japanese-only book, the second copy and the unbound book go to the main inventory.
        assertTrue(out.contains("Screen: Learning Bookshelf (England)\n  text: Learning Bookshelf (England)\n"
                + "  text: Holds books from England curricula.\n  button: Read\n  slot 0: Addition Within 10\n  slot 1: empty\n"
                + "  slot 2: empty\n  slot 3: empty\n  slot 4: empty\n  slot 5: Counting\n  slot 6: Addition Within 10\n"
                + "  slot 7: Learning Book\n"), out);
        // Read opens the book in shelf slot 0, and Close returns to the shelf screen instead of
        // leaving all screens.
        assertTrue(out.contains("Screen opened: Addition Within 10\nScreen opened: Learning Bookshelf (England)\nScreen closed."), out);
        // The Japanese shelf takes the counting book, gives it back to the hotbar's end, and takes it again.
        assertTrue(out.contains("Moved Counting out of slot 5.\nMoved Counting out of slot 0.\nMoved Counting out of slot 40."), out);
        // After the round trip through hotbar slot 40, Counting is back in shelf slot 0.
        assertTrue(out.contains("Screen: Learning Bookshelf (Japan)\n  text: Learning Bookshelf (Japan)\n"
                + "  text: Holds books from Japan curricula.\n  button: Read\n  slot 0: Counting\n"), out);
        // Breaking the England shelf drops the one math book it held.
        assertTrue(out.contains("Broke Learning Bookshelf (England) at 0, 64, 2.\nDropped Addition Within 10."), out);
    }

    @Test
    void theShelfFrontShowsEachShelvedBookInItsSubjectColour() throws Exception {
        // The book is given only after the first look, so the first look sees an empty shelf; slot
        // 32 then moves the book from the first hotbar slot onto the shelf.
        String out = GameSession.play(gameDir, "place manis_academy:jp_learning_bookshelf 0 64 2", "look 0 64 2",
                "/manis book give " + MATH_BOOK, "use 0 64 2", "slot 32", "look 0 64 2");
        // Once the book is shelved, the inner quad sits 1/64 inside the rim on each side: 0.7625 +
        // 0.015625 = 0.778125 and 0.9375 - 0.015625 = 0.921875, printed to four places.
        assertTrue(out.contains("Nothing was drawn at 0, 64, 2.\n"), out);
        // Math's violet with a darker rim; the shelf faces north, so slot 0 is drawn at the viewer's left, the high-x end.
        assertTrue(out.contains("Drew 2 quad(s) at 0, 64, 2:\n  quad #FF441F82 x 0.7625 to 0.9375\n  quad #FF7C3AED x 0.7781 to 0.9219\n"), out);
    }
}
