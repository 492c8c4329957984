/*
 * Checks the Manis Academy creative tab, as printed by a "tab" line, in two sessions over one game
 * directory. With the default config the six entries are the study desk, then the Japan and
 * England shelf and binding-table pairs, then one learning book per loaded book. With official
 * packs turned off, no book loads and the sixth entry is a bare Learning Book.
 */
package net.minecraft.client.main;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreativeTabTest {
    @TempDir
    Path gameDir;

    @Test
    void theTabListsTheJurisdictionBlocksThenOneStackPerBookOrABareBookWithoutBooks() throws Exception {
        String out = GameSession.play(gameDir, "tab");
        assertTrue(out.contains("Creative tab Manis Academy (6 items):\n  Study Desk (manis_academy:study_desk)\n"
                + "  Learning Bookshelf (Japan) (manis_academy:jp_learning_bookshelf)\n"
                + "  Book Binding Table (Japan) (manis_academy:jp_book_binding_table)\n"
                + "  Learning Bookshelf (England) (manis_academy:england_learning_bookshelf)\n"
                + "  Book Binding Table (England) (manis_academy:england_book_binding_table)\n"
                + "  Addition Within 10 (manis_academy:learning_book)\n"), out);
        // The config folder already exists here because the first session wrote its default config
        // into it.
        Files.writeString(gameDir.resolve("config/manis_academy-common.toml"), "[packs]\nloadAllInstalledOfficialPacks = false\n");
        out = GameSession.play(gameDir, "tab");
        assertTrue(out.contains("(6 items):") && out.contains("  Learning Book (manis_academy:learning_book)\n"), out);
    }
}
