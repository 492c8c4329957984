/*
 * Holds a question's verification status, risk tags, checkedBy and checkedAt strings, methods and
 * notes.
 */
package com.valvoza.manisacademy.content;

import java.util.List;
import java.util.Map;

public record QuestionVerification(
        VerificationStatus status,
        List<String> riskTags,
        String checkedBy,
        String checkedAt,
        List<String> methods,
        Map<String, String> notes
) {
}
