package net.minecraft.client.main;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LearningBookTest {
    private static final String MATH_BOOK = "manis_foundational_math_global:math/addition_within_10";

    @TempDir
    Path gameDir;

    @Test
    void aBoundBookOpensItsPagesAndTheUnderstandingMarkGoesToTheServerAndBack() throws Exception {
        String out = GameSession.play(gameDir, "give manis_academy:learning_book", "tooltip", "useitem",
                "/manis book give " + MATH_BOOK, "hold 2", "tooltip", "useitem", "screen",
                "click Next >", "screen", "click Next >", "click Not yet", "click I understand", "click Close",
                "useitem", "screen");
        assertTrue(out.contains("Learning Book\n  This book has no content yet.\n[Chat] This book has no content yet."), out);
        assertTrue(out.contains("Addition Within 10\n  " + MATH_BOOK + "\n  Mathematics · School · Age 6"), out);
        // Prev is inactive because page 1 has no earlier page.
        assertTrue(out.contains("Screen opened: Addition Within 10\nScreen: Addition Within 10\n  text: Addition Within 10\n"
                + "  text: Japan / Mathematics / Age 6\n  text: Understanding: Not marked\n  text: Tests: none taken yet\n"
                + "  text: Review: not learned yet\n  text: Page 1/3\n  button: < Prev (inactive)\n  button: Close\n  button: Next >"), out);
        assertTrue(out.contains("  text: Page 2/3\n  text: Adding means putting two groups"), out);
        // Reopened after Close, the cover shows the mark the server keeps.
        assertTrue(out.contains("Screen closed.\nScreen opened: Addition Within 10\nScreen: Addition Within 10\n  text: Addition Within 10\n"
                + "  text: Japan / Mathematics / Age 6\n  text: Understanding: Understood"), out);
    }
}
