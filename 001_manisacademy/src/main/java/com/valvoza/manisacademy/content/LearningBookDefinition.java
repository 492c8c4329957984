/*
 * Carries one loaded learning book: its text maps, classification strings, age, forgettability,
 * prerequisites, pages, questions and pack metadata, along with its source path and load errors.
 */
package com.valvoza.manisacademy.content;

import java.util.List;
import java.util.Map;

public record LearningBookDefinition(
        String id,
        Map<String, String> title,
        String subject,
        String domain,
        String stage,
        String themeColor,
        Map<String, String> summary,
        LearningAge learningAge,
        Forgettability forgettability,
        Prerequisites prerequisites,
        StudySettings study,
        List<BookPageDefinition> pages,
        List<QuestionDefinition> questions,
        List<String> tags,
        ContentPackMetadata pack,
        String sourcePath,
        boolean invalid,
        List<String> loadErrors
) {

    /**
     * Readable exactly when the invalid flag is false; loadErrors is not consulted here.
     */
    public boolean readable() {
        return !invalid;
    }
}
