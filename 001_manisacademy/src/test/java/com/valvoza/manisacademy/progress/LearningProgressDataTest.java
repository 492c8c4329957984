/*
 * Calls LearningProgressData.recordSession directly on books built in code and compares the whole
 * StudyRecordResult it returns. Game time is set on the level between calls to move across review
 * days, with one day as 24 000 ticks. Each test gets a fresh level, player and progress store, and
 * setUp turns review on before each one.
 */
package com.valvoza.manisacademy.progress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.valvoza.manisacademy.config.ManisAcademyConfig;
import com.valvoza.manisacademy.content.Forgettability;
import com.valvoza.manisacademy.content.LearningAge;
import com.valvoza.manisacademy.content.LearningBookDefinition;
import com.valvoza.manisacademy.content.Prerequisites;
import com.valvoza.manisacademy.content.StudySettings;
import com.valvoza.manisacademy.progress.LearningProgressData.StudyRecordResult;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Recording study sessions: the pass threshold, XP for passes and the review interval. */
class LearningProgressDataTest {
    private static final long DAY = 24_000L;

    @TempDir
    Path worldDir;
    private ServerLevel level;
    private ServerPlayer player;
    private final LearningProgressData progress = new LearningProgressData();

    @BeforeEach
    void setUp() {
        MinecraftServer server = new MinecraftServer(worldDir);
        level = server.m_129783_();
        player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "P"));
        ManisAcademyConfig.enableReview = true;
    }

    @Test
    void aSessionPassesWithTheRequiredCorrectAnswersAndAFailIsDueAgainAtOnce() {
        // Below five questions every answer must be right; from five on the pass rate rounds up.
        assertEquals(3, new StudySettings(3, 0.5, true, false, "anki_like").requiredCorrectAnswers());
        // 0.75 of 10 questions is 7.5, which rounds up to 8 required; StudySettings(3, 0.5) needs
        // all 3 because it is under five questions.
        LearningBookDefinition book = book(8, Forgettability.LOW, 10, 0.75);
        assertEquals(8, book.study().requiredCorrectAnswers());

        // 7 of 10 fails and awards nothing; 8 of 10 passes at reward age 8 with LOW
        // forgettability, giving 30 XP and a 10-day wait.
        assertEquals(new StudyRecordResult(false, true, 0, 0, 0, 0), progress.recordSession(player, book, 7, 10));
        assertFalse(progress.isLearned(player.m_20148_(), book.id()));
        assertEquals(new StudyRecordResult(true, true, 30, 10, 1, 1), progress.recordSession(player, book, 8, 10));
        assertTrue(progress.isLearned(player.m_20148_(), book.id()));
        // At day 10 the review is due; a score of 0 fails and gives no XP.
        level.setGameTime(10 * DAY);
        assertEquals(new StudyRecordResult(false, true, 0, 0, 1, 0), progress.recordSession(player, book, 0, 10));
        // A failed learned book stays learned and may be tested again straight away.
        assertTrue(progress.isDue(player.m_20148_(), book.id(), 10 * DAY));
        // The fail counts as an attempt too, making three.
        assertEquals(3, progress.totalAttempts(player.m_20148_()));
    }

    @Test
    void passesEarnLessXpEachTimeAndWaitLongerForTheNextReview() {
        // MIDDLE forgettability at reward age 12: the first pass gives 70 XP and a 6-day wait, so
        // study cannot start one day later.
        LearningBookDefinition book = book(12, Forgettability.MIDDLE, 2, 1.0);
        UUID id = player.m_20148_();
        assertEquals(new StudyRecordResult(true, true, 70, 6, 1, 1), progress.recordSession(player, book, 2, 2));
        assertFalse(progress.canStartStudy(id, book.id(), DAY));
        // A pass before the review is due earns nothing and reports the days left, rounded up.
        level.setGameTime(DAY + 1);
        // At DAY + 1 the wait has five days less one tick left, which rounds up to 5.
        assertEquals(new StudyRecordResult(true, false, 0, 5, 1, 1), progress.recordSession(player, book, 2, 2));
        level.setGameTime(6 * DAY);
        // At day 6 the wait is over and study may start again.
        assertTrue(progress.canStartStudy(id, book.id(), 6 * DAY));
        // Each rewarded pass gives less XP and a 3-day longer wait: 35 XP and 9 days, then 18 XP
        // and 12 days at day 15 (6 + 9), then 7 XP and 15 days at day 27 (15 + 12).
        assertEquals(new StudyRecordResult(true, true, 35, 9, 2, 2), progress.recordSession(player, book, 2, 2));
        level.setGameTime(15 * DAY);
        assertEquals(new StudyRecordResult(true, true, 18, 12, 3, 3), progress.recordSession(player, book, 2, 2));
        level.setGameTime(27 * DAY);
        assertEquals(new StudyRecordResult(true, true, 7, 15, 4, 4), progress.recordSession(player, book, 2, 2));
        // 70 + 35 + 18 + 7 = 130, and repeated passes of one book still count as one learned book.
        assertEquals(130, progress.totalXpAwarded(id));
        assertEquals(1, progress.learnedBookCount(id));

        // A reward age of five or less earns no XP; with review off every pass is rewarded and due at once.
        LearningBookDefinition young = book(5, Forgettability.HIGH, 1, 1.0);
        // With review off, both passes of the age-5 book give 0 XP and 0 days, and the first book
        // can start at day 27 although its 15-day wait would run to day 42.
        ManisAcademyConfig.enableReview = false;
        assertEquals(new StudyRecordResult(true, true, 0, 0, 1, 1), progress.recordSession(player, young, 1, 1));
        assertEquals(new StudyRecordResult(true, true, 0, 0, 2, 2), progress.recordSession(player, young, 1, 1));
        assertTrue(progress.canStartStudy(id, book.id(), 27 * DAY));
    }

    /**
     * Builds the definition directly without the parser; rewardAge is part of the id, so the two
     * books in one test keep separate progress.
     */
    private static LearningBookDefinition book(int rewardAge, Forgettability forgettability, int questionCount, double passRate) {
        return new LearningBookDefinition("t:book/" + rewardAge, Map.of("en_us", "T"), "math", "", "school", "", Map.of(),
                new LearningAge(rewardAge, null, null, null, null, Map.of()), forgettability, Prerequisites.empty(),
                new StudySettings(questionCount, passRate, false, false, "anki_like"),
                List.of(), List.of(), List.of(), null, "t.json", false, List.of());
    }
}
