/*
 * Fills a shelf and a binding table and advances the clock in one session. A second session on the
 * same folder then checks that the shelved book, the table's selection and its two plain books,
 * and the game time all survived the restart.
 */
package net.minecraft.client.main;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldKeptTest {
    @TempDir
    Path gameDir;

    @Test
    void placedBlocksWithWhatTheyHoldAndTheClockAreKeptAcrossARestart() throws Exception {
        GameSession.play(gameDir, "/manis book give manis_foundational_math_global:math/addition_within_10",
                "place manis_academy:jp_learning_bookshelf 0 64 2", "use 0 64 2", "slot 32", "esc", "give minecraft:book 2",
                "place manis_academy:jp_book_binding_table 2 64 0", "use 2 64 0", "click Next book", "slot 29", "esc", "tick 24000");
        String out = GameSession.play(gameDir, "use 0 64 2", "screen", "esc", "use 2 64 0", "screen", "esc", "tick 200");
        assertTrue(out.contains("Screen: Learning Bookshelf (Japan)\n  text: Learning Bookshelf (Japan)\n"
                + "  text: Holds books from Japan curricula.\n  button: Read\n  slot 0: Addition Within 10\n"), out);
        assertTrue(out.contains("  text: Selected: Addition\n  text: Within 10\n"), out);
        assertTrue(out.contains("  slot 0: Book x2\n  slot 1: empty\n"), out);
        // The clock adds up across sessions: 24000 ticks before the restart plus 200 after makes
        // 24200, which is day 1.
        assertTrue(out.contains("Game time 24200 (day 1)."), out);
    }
}
