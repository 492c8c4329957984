/*
 * Checks that one content reload loads the test_official pack, which the test does not write,
 * together with an external pack enabled in the common config, and that a malformed book file is
 * reported without stopping the other books. The test writes the config and the external pack
 * under a temporary game directory, points FMLPaths at it and loads mods. It then calls
 * ContentRepository.reload and checks both the snapshot that reload returns and
 * ContentRepository's own lookups by id.
 */
package com.valvoza.manisacademy.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.StubModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContentRepositoryTest {
    @TempDir
    Path gameDir;

    @Test
    void officialAndEnabledExternalPacksLoadAndABrokenBookIsReported() throws Exception {
        Path config = gameDir.resolve("config");
        Path external = config.resolve("manis_academy/packs/external");
        Files.createDirectories(external.resolve("books"));
        // The pack is enabled by its id test_external, which differs from the directory name
        // external, and the pack still loads.
        Files.writeString(config.resolve("manis_academy-common.toml"), "[packs]\nenabledExternal = [\"test_external\"]\n");
        Files.writeString(external.resolve("pack.json"), """
                {"schemaVersion": 1, "id": "test_external", "version": "1", "jurisdictions": ["japan"],
                 "curriculumProfiles": ["test_profile"]}""");
        Files.writeString(external.resolve("books/reading.json"), """
                {"schemaVersion": 1, "id": "test_external:language/reading", "title": {"en_us": "Reading"},
                 "subject": "language", "stage": "school", "learningAge": {"representative": 7},
                 "study": {"questionCount": 1, "passRate": 1.0},
                 "pages": [{"id": "p001", "type": "text", "text": {"en_us": "Read aloud."}}],
                 "questions": [{"id": "test_external:language/reading/q001", "type": "text_input",
                   "prompt": {"pages": [{"text": {"en_us": "Type cat."}}]},
                   "answer": {"type": "text", "accepted": ["cat"]},
                   "explanationPages": [{"text": {"en_us": "It is cat."}}],
                   "verification": {"status": "initial_unchecked", "riskTags": []}}]}""");
        // Both calls come before the reload so that it sees the config and pack files written
        // above.
        FMLPaths.setGameDir(gameDir);
        StubModLoader.loadMods();

        LoadedContentPacks loaded = ContentRepository.reload();

        // The errors are printed as the assertion message, so a failed load shows why; the
        // external pack comes second in the pack list.
        assertEquals(2, loaded.packs().size(), loaded.errors().toString());
        assertEquals(ContentPackSource.EXTERNAL, loaded.packs().get(1).source());
        assertTrue(ContentRepository.book("test_official:math/counting").isPresent());
        assertTrue(ContentRepository.book("test_external:language/reading").isPresent(), loaded.errors().toString());
        assertTrue(ContentRepository.curriculum("test_official:curriculum/japan_test").isPresent(), loaded.errors().toString());
        // The reload still returns its content while an error is recorded; every error names
        // broken.json, and only the two good books reach books(), so the broken file adds no
        // entry.
        assertTrue(loaded.hasErrors());
        assertTrue(loaded.errors().stream().allMatch(error -> error.contains("broken.json")), loaded.errors().toString());
        assertEquals(2, loaded.books().size());
    }
}
