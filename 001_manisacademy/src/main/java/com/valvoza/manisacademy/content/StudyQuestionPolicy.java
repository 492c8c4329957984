/*
 * Decides which questions of a learning book a study session draws and how many. eligibleQuestions
 * keeps questions whose verification status ranks at or above a minimum. questionsForSession skips
 * that filter when the global allTestMode flag is set. sessionQuestionCount caps the resulting
 * pool at the book's study question count unless allTestMode is set. An invalid book yields no
 * questions on every path.
 */
package com.valvoza.manisacademy.content;

import com.valvoza.manisacademy.config.ManisAcademyConfig;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public final class StudyQuestionPolicy {
    private StudyQuestionPolicy() {
    }

    /**
     * True only when the config flag is on and the player passes either the f_35937_ check or
     * m_20310_(2).
     */
    public static boolean includeUncheckedFor(ServerPlayer player) {
        return ManisAcademyConfig.allowInitialUncheckedQuestionsInCreative
                && (player.m_150110_().f_35937_ || player.m_20310_(2));
    }

    public static List<QuestionDefinition> eligibleQuestions(LearningBookDefinition book, String minVerification, boolean includeUnchecked) {
        if (book.invalid()) {
            return List.of();
        }
        if (includeUnchecked) {
            return book.questions();
        }
        // An id that fromId cannot resolve falls back to AUTHOR_CONFIRMED, so only
        // AUTHOR_CONFIRMED and EXTERNAL_REVIEWED questions (rank 3 and 4) remain.
        VerificationStatus minimum = VerificationStatus.fromId(minVerification).orElse(VerificationStatus.AUTHOR_CONFIRMED);
        return book.questions().stream()
                .filter(question -> meetsMinimum(question.verification().status(), minimum))
                .toList();
    }

    public static int eligibleQuestionCount(LearningBookDefinition book, String minVerification, boolean includeUnchecked) {
        // Goes through sessionQuestionCount, so the result is capped by the study question count
        // and follows allTestMode.
        return sessionQuestionCount(book, minVerification, includeUnchecked);
    }

    public static boolean hasQuestionsForSession(LearningBookDefinition book, String minVerification, boolean includeUnchecked) {
        return eligibleQuestionCount(book, minVerification, includeUnchecked) > 0;
    }

    public static int sessionQuestionCount(LearningBookDefinition book, String minVerification, boolean includeUnchecked) {
        int available = questionsForSession(book, minVerification, includeUnchecked).size();
        if (ManisAcademyConfig.allTestMode) {
            return available;
        }
        return Math.min(book.study().questionCount(), available);
    }

    public static List<QuestionDefinition> questionsForSession(LearningBookDefinition book, String minVerification, boolean includeUnchecked) {
        if (book.invalid()) {
            return List.of();
        }
        if (ManisAcademyConfig.allTestMode) {
            return book.questions();
        }
        return eligibleQuestions(book, minVerification, includeUnchecked);
    }

    public static boolean meetsMinimum(VerificationStatus actual, VerificationStatus required) {
        return rank(actual) >= rank(required);
    }

    public static int rank(VerificationStatus status) {
        // Every enum constant has a case, so a new status must be ranked here before this switch
        // compiles.
        return switch (status) {
            case INITIAL_UNCHECKED -> 0;
            case AUTHOR_PRIMARY_CHECKED -> 1;
            case AUTHOR_SECONDARY_CHECKED -> 2;
            case AUTHOR_CONFIRMED -> 3;
            case EXTERNAL_REVIEWED -> 4;
        };
    }
}
