/*
 * One curriculum reference to a book, with its order, grade data, learning age, priority, tags and
 * prerequisites.
 */
package com.valvoza.manisacademy.content;

import java.util.List;

public record CurriculumEntryDefinition(
        String bookId,
        int order,
        String grade,
        Integer keyStage,
        Integer level,
        String strand,
        LearningAge learningAge,
        String priority,
        List<String> tags,
        Prerequisites prerequisites
) {
}
