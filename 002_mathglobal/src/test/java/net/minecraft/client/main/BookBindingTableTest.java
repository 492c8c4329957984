/*
 * Plays scripted game sessions through GameSession.play and checks the text transcript it returns
 * for the binding table screens. Each string passed in is one scripted step, and the transcript
 * lists screens, chat and item moves in order, so each assertion looks for one unbroken excerpt.
 * The second test adds an external pack of four more age-6 math books, so the book list runs to a
 * second page and shows which books can be chosen.
 */
package net.minecraft.client.main;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BookBindingTableTest {
    /**
     * The selected-book lines for Addition Within 10, shared by two assertions; the title takes
     * two lines on screen.
     */
    private static final String SELECTED = "  text: Selected: Addition\n  text: Within 10\n  text: Japan / Mathematics /\n  text: Age 6\n";

    @TempDir
    Path gameDir;

    @Test
    void aPlayerChoosesABookAtTheTableBindsItTakesItAndBreaksTheTable() throws Exception {
        // The script opens a Japan table, picks the book through Book list after stepping the age
        // and subject filters, closes and reopens, clears the choice and takes it again with Next
        // book, moves input with slot 29, binds, takes the result with slot 1, asks Next book
        // again, breaks the table, then opens a plain and an England table.
        String out = GameSession.play(gameDir, "give minecraft:book 2",
                "place manis_academy:jp_book_binding_table 2 64 0", "use 2 64 0", "screen",
                "click Book list", "click Age: -", "click Subject: -", "screen", "click Addition Within 10", "esc",
                "use 2 64 0", "screen", "click Clear", "screen", "click Next book", "slot 29", "screen",
                "click Bind", "slot 1", "click Next book", "screen", "esc", "break 2 64 0",
                "place manis_academy:book_binding_table 3 64 0", "use 3 64 0", "esc",
                "place manis_academy:england_book_binding_table 4 64 0", "use 4 64 0");
        // A fresh table shows no selection, and Clear and Bind stay inactive until a book is
        // chosen.
        assertTrue(out.contains("Screen opened: Book Binding Table (Japan)\nScreen: Book Binding Table (Japan)\n  text: >\n"
                + "  text: Book Binding Table (Japan)\n  text: Input\n  text: Output\n  text: Selected: None\n"
                + "  button: Subject: Mathematics\n  button: Next book\n  button: Book list\n  button: Clear (inactive)\n"
                + "  button: Bind (inactive)\n"), out);
        // The book list: the server's page for age 6 and mathematics.
        assertTrue(out.contains("  text: Choose a book\n  text: Page 1/1 (1 books)\n  button: Age: 6\n  button: Subject: Mathematics\n"
                + "  button: Topic: All\n  button: < Prev (inactive)\n  button: Next > (inactive)\n  button: Back\n"
                + "  candidatebutton: Addition Within 10\n"), out);
        // The choice is kept by the table across closing and opening; Clear empties it and Next book picks it again.
        assertTrue(out.contains("Screen closed.\nScreen opened: Book Binding Table (Japan)\nScreen: Book Binding Table (Japan)\n"
                + "  text: >\n  text: Book Binding Table (Japan)\n  text: Input\n  text: Output\n" + SELECTED), out);
        // After Clear the selection is None again and Clear goes back to inactive.
        assertTrue(out.contains("  text: Selected: None\n  button: Subject: Mathematics\n  button: Next book\n  button: Book list\n"
                + "  button: Clear (inactive)\n"), out);
        // With a book chosen and two books in slot 0, Clear and Bind become active and the made
        // count starts at 0.
        assertTrue(out.contains(SELECTED + "  text: Made so far: 0\n  button: Subject: Mathematics\n  button: Next book\n"
                + "  button: Book list\n  button: Clear\n  button: Bind\n  slot 0: Book x2\n  slot 1: empty\n"), out);
        // The bind is reported in chat, and slot 1 moves the made book out of the output.
        assertTrue(out.contains("[Chat] Bound Addition Within 10 (1 made so far).\nMoved Addition Within 10 out of slot 1.\n"), out);
        // After the one age-6 math book is made, Next book shows that none are left.
        assertTrue(out.contains("  text: No more books to bind\n  text: for this subject.\n"), out);
        // One of the two input books was used, and the made book now sits in slot 37.
        assertTrue(out.contains("  slot 0: Book\n  slot 1: empty\n  slot 37: Addition Within 10\n"), out);
        // Breaking the table drops the book still left in its input.
        assertTrue(out.contains("Broke Book Binding Table (Japan) at 2, 64, 0.\nDropped Book.\n"), out);
        // The plain and England tables open under their own titles.
        assertTrue(out.contains("Screen opened: Book Binding Table\n") && out.contains("Screen opened: Book Binding Table (England)\n"), out);
    }

    @Test
    void theBookListTurnsPagesGoesBackAndOnlyTheNextBookCanBeChosen() throws Exception {
        // The enabled pack more adds its books at age 6 in math, so they fall under the same
        // filters as Addition Within 10.
        Path pack = gameDir.resolve("config/manis_academy/packs/more");
        Files.createDirectories(pack.resolve("books"));
        Files.writeString(gameDir.resolve("config/manis_academy-common.toml"), "[packs]\nenabledExternal = [\"more\"]\n");
        Files.writeString(pack.resolve("pack.json"), """
                {"schemaVersion": 1, "id": "more", "jurisdictions": ["japan"], "curriculumProfiles": ["p"]}""");
        // Four books plus Addition Within 10 make five, shown as four on page 1 and one on page 2.
        for (int i = 1; i <= 4; i++) {
            Files.writeString(pack.resolve("books/b" + i + ".json"), """
                    {"schemaVersion": 1, "id": "more:math/b%1$d", "title": {"en_us": "More %1$d"}, "subject": "math", "domain": "number",
                     "stage": "school", "learningAge": {"representative": 6}, "study": {"questionCount": 1, "passRate": 1.0},
                     "pages": [{"id": "p001", "type": "text", "text": {"en_us": "Add."}}],
                     "questions": [{"id": "more:math/b%1$d/q1", "type": "number_input", "prompt": {"pages": [{"text": {"en_us": "1 + 1?"}}]},
                       "answer": {"type": "number", "value": 2}, "explanationPages": [{"text": {"en_us": "Two."}}],
                       "verification": {"status": "initial_unchecked"}}]}""".formatted(i));
        }
        // More 4 is clicked while inactive, then < Prev and Back return to page 1 and the table
        // screen.
        String out = GameSession.play(gameDir, "place manis_academy:book_binding_table 1 64 0", "use 1 64 0", "click Book list",
                "click Age: -", "click Subject: -", "screen", "click Next >", "screen", "click More 4", "click < Prev", "screen",
                "click Back", "screen");
        // Splitting on "Screen: " gives one element per screen dump, with element 0 holding the
        // output before the first dump.
        String[] screens = out.split("Screen: ");
        // Only Addition Within 10 is active, since only the next book in order can be chosen and
        // the More books come after it.
        assertTrue(screens[1].contains("  text: Page 1/2 (5 books)\n") && screens[1].contains("  button: < Prev (inactive)\n  button: Next >\n"
                + "  button: Back\n  candidatebutton: Addition Within 10\n  candidatebutton: More 1 (inactive)\n"
                + "  candidatebutton: More 2 (inactive)\n  candidatebutton: More 3 (inactive)\n"), out);
        assertTrue(screens[2].contains("  text: Page 2/2 (5 books)\n") && screens[2].contains("  button: < Prev\n  button: Next > (inactive)\n"
                + "  button: Back\n  candidatebutton: More 4 (inactive)\n"), out);
        // Clicking an inactive button changes nothing, and the transcript says so.
        assertTrue(out.contains("Nothing happens: \"More 4\" is not active."), out);
        assertTrue(screens[3].contains("  text: Page 1/2 (5 books)\n"), out);
        // Back returns to the table with nothing selected, since the inactive click chose nothing.
        assertTrue(screens[4].contains("  text: Selected: None\n  button: Subject: Mathematics\n"), out);
    }
}
