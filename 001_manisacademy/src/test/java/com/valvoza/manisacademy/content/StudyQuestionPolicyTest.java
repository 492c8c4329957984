/*
 * Checks which questions StudyQuestionPolicy lets a study session use, judged by their
 * verification status, and which players may see unchecked ones. The book helper builds each book
 * from JSON with one question per given status, so question i has the id t:q/i. The tests set
 * static ManisAcademyConfig flags and set them back to false afterwards.
 */
package com.valvoza.manisacademy.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.valvoza.manisacademy.config.ManisAcademyConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The verification filter that decides which questions a study session asks. */
class StudyQuestionPolicyTest {
    @TempDir
    Path worldDir;

    @Test
    void questionsBelowTheMinimumVerificationAreLeftOutUnlessUncheckedOnesAreAllowed() {
        // The four questions t:q/0 to t:q/3 carry the four statuses in the same order as
        // VerificationStatus; at minimum author_confirmed only t:q/2 and t:q/3 are kept.
        LearningBookDefinition book = book(3, "initial_unchecked", "author_primary_checked", "author_confirmed", "external_reviewed");
        assertEquals(List.of("t:q/2", "t:q/3"), ids(StudyQuestionPolicy.eligibleQuestions(book, "author_confirmed", false)));
        // An unknown minimum falls back to author_confirmed.
        assertEquals(2, StudyQuestionPolicy.eligibleQuestions(book, "nonsense", false).size());
        // Allowing unchecked questions lets all four through, including the author_primary_checked
        // one, which is also below the minimum.
        assertEquals(4, StudyQuestionPolicy.eligibleQuestions(book, "author_confirmed", true).size());
        // The book's questionCount caps a session; all-test mode asks every question of the book.
        assertEquals(3, StudyQuestionPolicy.sessionQuestionCount(book, "initial_unchecked", false));
        // At external_reviewed only one question qualifies, so the count is 1, the smaller of that
        // and questionCount 3; at initial_unchecked all four qualify and the cap of 3 applies.
        assertEquals(1, StudyQuestionPolicy.sessionQuestionCount(book, "external_reviewed", false));
        // All-test mode lifts both the cap and the filter, giving all four questions instead of
        // one; the flag is set back to false right after.
        ManisAcademyConfig.allTestMode = true;
        assertEquals(4, StudyQuestionPolicy.sessionQuestionCount(book, "external_reviewed", false));
        ManisAcademyConfig.allTestMode = false;

        LearningBookDefinition unchecked = book(1, "initial_unchecked");
        // A book whose only question is unchecked has nothing for a session at
        // author_primary_checked unless unchecked questions are allowed.
        assertFalse(StudyQuestionPolicy.hasQuestionsForSession(unchecked, "author_primary_checked", false));
        assertTrue(StudyQuestionPolicy.hasQuestionsForSession(unchecked, "author_primary_checked", true));
        // questionCount 2 with a single question makes the book invalid, and an invalid book has
        // zero eligible questions even when everything is allowed.
        LearningBookDefinition invalid = book(2, "initial_unchecked");
        assertTrue(invalid.invalid());
        assertEquals(0, StudyQuestionPolicy.eligibleQuestionCount(invalid, "initial_unchecked", true));
    }

    @Test
    void uncheckedQuestionsAreForCreativeOrOperatorPlayersWhenTheConfigAllowsThem() {
        MinecraftServer server = new MinecraftServer(worldDir);
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.randomUUID(), "P"));
        ManisAcademyConfig.allowInitialUncheckedQuestionsInCreative = true;
        // The config flag alone is not enough: a new player with neither condition below gets
        // false.
        assertFalse(StudyQuestionPolicy.includeUncheckedFor(player));
        player.permissionLevel = 2;
        assertTrue(StudyQuestionPolicy.includeUncheckedFor(player));
        // With permission level back at 0, setting the field f_35937_ on the object returned by
        // m_150110_() is enough on its own.
        player.permissionLevel = 0;
        player.m_150110_().f_35937_ = true;
        assertTrue(StudyQuestionPolicy.includeUncheckedFor(player));
        // With the config flag off, the player is refused even though f_35937_ is still set.
        ManisAcademyConfig.allowInitialUncheckedQuestionsInCreative = false;
        assertFalse(StudyQuestionPolicy.includeUncheckedFor(player));
    }

    private static List<String> ids(List<QuestionDefinition> questions) {
        return questions.stream().map(QuestionDefinition::id).toList();
    }

    /** A book whose questions have these statuses, read by the content parser; too few questions make it invalid. */
    private static LearningBookDefinition book(int questionCount, String... statuses) {
        // Each status becomes one number_input question whose id is its index; questionCount is
        // written as given, so a count above the number of statuses gives an invalid book.
        List<String> questions = new ArrayList<>();
        for (int i = 0; i < statuses.length; i++) {
            questions.add("""
                    {"id": "t:q/%d", "type": "number_input", "prompt": {"pages": [{"text": {"en_us": "?"}}]},
                     "answer": {"type": "number", "value": 1}, "explanationPages": [{"text": {"en_us": "!"}}],
                     "verification": {"status": "%s"}}""".formatted(i, statuses[i]));
        }
        String json = """
                {"schemaVersion": 1, "id": "t:book", "title": {"en_us": "T"}, "subject": "math", "stage": "school",
                 "learningAge": {"representative": 8}, "study": {"questionCount": %d, "passRate": 1.0},
                 "pages": [], "questions": [%s]}""".formatted(questionCount, String.join(",", questions));
        // The errors list is not checked, so a book with problems still comes back and can be
        // inspected through invalid().
        return new ContentDefinitionParser(new ArrayList<>())
                .parseBook(JsonParser.parseString(json).getAsJsonObject(), null, "t.json").orElseThrow();
    }
}
