/*
 * One question whose type picks the checking path in QuestionAnswerChecker, while answer holds the
 * raw JSON that path reads.
 */
package com.valvoza.manisacademy.content;

import java.util.List;

public record QuestionDefinition(
        String id,
        QuestionType type,
        QuestionPrompt prompt,
        List<QuestionChoice> choices,
        ChoiceDisplaySettings choiceDisplay,
        QuestionAnswer answer,
        List<BookPageDefinition> explanationPages,
        QuestionVerification verification,
        List<String> tags,
        String sourcePath
) {
}
