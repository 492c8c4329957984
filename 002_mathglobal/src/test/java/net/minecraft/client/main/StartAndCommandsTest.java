/*
 * Covers start-up content loading, the config file and the /manis commands, each test in its own
 * fresh game directory, at permission 4 unless another level is given. The default start loads one
 * official pack and writes a config holding the defaults. An enabled external pack loads beside
 * it, and an enabled name with no folder counts as an error. Bad config values are rewritten,
 * reload and give need permission 2, and progress saved on quit is read back at the next start.
 */
package net.minecraft.client.main;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartAndCommandsTest {
    private static final String MATH_BOOK = "manis_foundational_math_global:math/addition_within_10";

    @TempDir
    Path gameDir;

    @Test
    void startLoadsTheMathPackAndWritesTheDefaultConfig() throws Exception {
        String out = GameSession.play(gameDir, "/manis", "/manis content summary", "/manis book list");
        assertTrue(out.contains("[Chat] Content: 1 pack(s), 1 book(s), 2 curriculum(s), 0 error(s)."), out);
        assertTrue(out.contains("[Chat] " + MATH_BOOK + " - Addition Within 10"), out);
        // The config is read from disk after the session ends, so the default file, with 10 new
        // books a day, was written there.
        assertTrue(Files.readString(gameDir.resolve("config/manis_academy-common.toml")).contains("maxNewBooksPerMinecraftDay = 10"));
    }

    @Test
    void externalPackLoadsWhenTheConfigFileEnablesIt() throws Exception {
        Path pack = gameDir.resolve("config/manis_academy/packs/mine");
        // Creating the pack folder also creates config, which the config write below needs.
        Files.createDirectories(pack);
        Files.writeString(pack.resolve("pack.json"), """
                {"schemaVersion": 1, "id": "mine", "jurisdictions": ["japan"], "curriculumProfiles": ["p"], "books": [], "curricula": []}""");
        Files.writeString(gameDir.resolve("config/manis_academy-common.toml"), "[packs]\nenabledExternal = [\"mine\", \"absent\"]\n");
        String out = GameSession.play(gameDir, "/manis content summary");
        // Worked count: the packs are the official math pack and mine. Books and curricula stay at
        // the math pack's 1 and 2 because mine lists none, and the one error is the missing
        // "absent".
        assertTrue(out.contains("Content: 2 pack(s), 1 book(s), 2 curriculum(s), 1 error(s)."), out);
        assertTrue(out.contains("[Chat] Enabled external content pack was not found: absent"), out);
    }

    @Test
    void aBadConfigValueIsCorrected() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/manis_academy-common.toml"),
                "[packs]\nloadAllInstalledOfficialPacks = \"yes\"\n[study]\nmaxNewBooksPerMinecraftDay = 5000\n");
        String out = GameSession.play(gameDir, "/manis content summary");
        // "yes" is not a boolean, yet the official pack still loads and the file afterwards holds
        // true. 5000 comes back as 1000, not as the default 10.
        assertTrue(out.contains("Content: 1 pack(s), 1 book(s)"), out);
        String config = Files.readString(gameDir.resolve("config/manis_academy-common.toml"));
        assertTrue(config.contains("loadAllInstalledOfficialPacks = true") && config.contains("maxNewBooksPerMinecraftDay = 1000"), config);
    }

    @Test
    void reloadAndGiveNeedPermissionTwo() throws Exception {
        String out = GameSession.play(gameDir, 0, "/manis content reload", "/manis book give " + MATH_BOOK);
        // At permission 0 neither confirmation appears.
        assertFalse(out.contains("Reloaded"), out);
        assertFalse(out.contains("Gave"), out);
        // A second session in the same directory at permission 2 gets both confirmations.
        out = GameSession.play(gameDir, 2, "/manis content reload", "/manis book give " + MATH_BOOK);
        assertTrue(out.contains("[Chat] Reloaded Manis Academy content."), out);
        assertTrue(out.contains("[Chat] Gave Addition Within 10 (" + MATH_BOOK + ")."), out);
    }

    @Test
    void bookListLimitAndInspect() throws Exception {
        String out = GameSession.play(gameDir, "/manis book list 1", "/manis book list 0",
                "/manis book inspect " + MATH_BOOK, "/manis book inspect manis:nothing");
        assertTrue(out.contains("[Chat] Showing 1 book(s):"), out);
        // The inspected book has one page and two questions; both questions are asked in each
        // session and both are needed to pass.
        assertTrue(out.contains("pages: 1, questions: 2, per session: 2, needed to pass: 2"), out);
        assertTrue(out.contains("[Chat] No book with id manis:nothing is loaded."), out);
    }

    @Test
    void progressIsKeptAcrossARestart() throws Exception {
        // A passed test at the study desk is recorded and saved on quit.
        GameSession.play(gameDir, GameSession.PASS_MATH_TEST.toArray(String[]::new));
        String out = GameSession.play(gameDir, "/manis progress");
        // One learned book, one test and 10 XP match what the study desk reports for a pass.
        assertTrue(out.contains("[Chat] Learned books: 1, due for review: 0, tests taken: 1, XP earned: 10"), out);
    }
}
