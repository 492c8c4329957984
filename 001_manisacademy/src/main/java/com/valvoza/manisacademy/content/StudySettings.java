/*
 * Holds a book's study settings and derives its pass threshold.
 */
package com.valvoza.manisacademy.content;

public record StudySettings(
        int questionCount,
        double passRate,
        boolean shuffleQuestions,
        boolean allowDuplicateQuestionsInOneSession,
        String reviewIntervalPolicy
) {
    public int requiredCorrectAnswers() {
        // Under 5 questions all must be right; otherwise the product rounds up, e.g. 10 × 0.75 =
        // 7.5 gives 8.
        if (questionCount < 5) {
            return questionCount;
        }
        return (int) Math.ceil(questionCount * passRate);
    }
}
