/*
 * Takes one book through a full study-desk round: an empty desk, shelving the book, a failed test
 * with an issue report, a passed retry, no further test, a death, and a practice run. Answering 3
 * to both questions fails the test 0/2. Answering 7 and 9 passes it 2/2, for 10 XP and a review in
 * 10 days. The final progress line counts two recorded tests, the fail and the pass, because
 * practice is not recorded.
 */
package net.minecraft.client.main;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StudyDeskTest {
    @TempDir
    Path gameDir;

    /** The two questions come in any order: each answer line does nothing while the other question is shown. */
    @Test
    void aTestAtTheStudyDeskIsFailedRetriedPassedAndRecorded() throws Exception {
        // The text block is split on newlines so that each line is typed as its own input.
        String out = GameSession.play(gameDir, """
                /manis book give manis_foundational_math_global:math/addition_within_10
                place manis_academy:study_desk 1 64 2
                use 1 64 2
                screen
                esc
                place manis_academy:learning_bookshelf 0 64 2
                use 0 64 2
                slot 32
                esc
                use 1 64 2
                screen
                click Test
                screen
                click Read
                click Close
                click Start
                click 6
                type 3
                click Submit
                screen
                click Report issue
                click Report issue
                type The picture is unclear
                click Send
                click Next
                click 6
                type 3
                click Submit
                screen
                click Finish
                screen
                click Retry
                click 7
                type 9
                click Submit
                click Next
                click 7
                type 9
                click Submit
                click Finish
                screen
                click Next test
                screen
                click Close
                die
                use 1 64 2
                click Practice
                screen
                click Start
                click 7
                type 9
                click Submit
                click Next
                click 7
                type 9
                click Submit
                click Finish
                /manis progress""".split("\n"));
        // The first desk use comes before any shelf is placed, so no book is ready.
        assertTrue(out.contains("text: Books ready to study: 0\n  text: Study the books on the shelves near this\n"), out);
        assertTrue(out.contains("text: There are no books ready to study on the"), out);
        // Once the book is shelved next to the desk, one book is ready.
        assertTrue(out.contains("text: Books ready to study: 1"), out);
        assertTrue(out.contains("text: 2 question(s), 2 correct needed to pass"), out);
        // Read opens the book over the study screen before Start is clicked.
        assertTrue(out.contains("Screen opened: Addition Within 10\nScreen opened: Study: Addition Within 10"), out);
        // Both questions were answered 3, so each one shows its own correct answer.
        assertTrue(out.contains("text: Not quite. The answer is 7.") && out.contains("text: Not quite. The answer is 9."), out);
        assertTrue(out.contains("text: Start at 4 and count on 3 more: 5, 6, 7. So 4 + 3"), out);
        // The report is counted, here as the first one.
        assertTrue(out.contains("[Chat] Thank you. Your report was recorded (1 so far)."), out);
        assertTrue(out.contains("[Chat] Addition Within 10: 0/2 correct. Not passed this time."), out);
        assertTrue(out.contains("text: Your attempt was recorded. Read the book again"), out);
        assertTrue(out.contains("[Chat] Addition Within 10: 2/2 correct. Passed! +10 XP. Next review in 10 day(s)."), out);
        assertTrue(out.contains("text: +10 XP\n  text: Next review in 10 day(s)"), out);
        // Next test finds no other book to test, and says so both in chat and on the screen.
        assertTrue(out.contains("[Chat] No books are ready for a test right now."), out);
        assertTrue(out.contains("text: No more books are ready for a test."), out);
        // Practice is started from the desk use that follows the death.
        assertTrue(out.contains("text: Practice: your result is not recorded."), out);
        // Practice records nothing; the desk use after dying reset today's forgetting count.
        assertTrue(out.contains("[Chat] Learned books: 1, due for review: 0, tests taken: 2, XP earned: 10, forgetting today: 0/3, forgetting in total: 1"), out);
    }
}
