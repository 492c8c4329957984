/*
 * Checks how game activity makes a learned book due for review sooner, capped at three nudges per
 * game day. The shared study-desk lines pass the math book at game time 0. A new day, one death
 * and ten kills each then count as one nudge. The 100 placed and 100 broken blocks come after the
 * cap is reached, so both are refused. The book's screen then shows the review date moved three
 * days earlier.
 */
package net.minecraft.client.main;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ForgettingTest {
    private static final String MATH_BOOK = "manis_foundational_math_global:math/addition_within_10";

    @TempDir
    Path gameDir;

    @Test
    void activityBringsALearnedBookCloserToReviewUpToTheDailyLimit() throws Exception {
        // The book is learned at game time 0, due for review in 10 days.
        List<String> lines = new ArrayList<>(GameSession.PASS_MATH_TEST);
        // 24200 ticks carries the clock past a day boundary into day 1, which gives the new-day
        // nudge before the death.
        lines.addAll(List.of("/manis book give " + MATH_BOOK, "tick 24200", "die"));
        for (int i = 0; i < 10; i++) {
            lines.add("kill");
        }
        for (int i = 0; i < 100; i++) {
            // Lays a 10 by 10 grid at height 64 so every block gets its own spot: i = 0 goes to 2
            // 64 0, i = 37 to 9 64 3, and i = 99 to 11 64 9. Starting at x 2 keeps the grid clear
            // of the shelf at x 0 and the desk at x 1.
            lines.add("place minecraft:oak_planks " + (i % 10 + 2) + " 64 " + i / 10);
        }
        for (int i = 0; i < 100; i++) {
            // Breaks the same 100 positions in the same order, so each break finds a placed plank.
            lines.add("break " + (i % 10 + 2) + " 64 " + i / 10);
        }
        lines.addAll(List.of("/manis progress", "useitem", "screen"));
        String out = GameSession.play(gameDir, lines.toArray(String[]::new));
        assertTrue(out.contains("[Chat] A new day made 1 learned book(s) due for review one day sooner (1/3 today)."), out);
        assertTrue(out.contains("[Chat] Dying made 1 learned book(s) due for review one day sooner (2/3 today)."), out);
        assertTrue(out.contains("[Chat] Defeating 10 creatures made 1 learned book(s) due for review one day sooner (3/3 today)."), out);
        // Placing is the fourth kind of activity that day, so it is refused and points to the
        // study desk as the way to reset the count.
        assertTrue(out.contains("[Chat] Placing 100 blocks had no effect: today's forgetting limit is reached (3/3). Use a study desk to reset it."), out);
        assertTrue(out.contains("[Chat] Breaking 100 blocks had no effect: today's forgetting limit is reached (3/3)."), out);
        assertTrue(out.contains("forgetting today: 3/3, forgetting in total: 3"), out);
        // Due at day 10, three days sooner, seen at game time 24200: six days to go.
        assertTrue(out.contains("  text: Review: due in 6 day(s)"), out);
    }
}
