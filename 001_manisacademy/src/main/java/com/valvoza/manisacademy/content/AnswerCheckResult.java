/*
 * Immutable result of an answer check: a match flag plus the expected answer string.
 */
package com.valvoza.manisacademy.content;

public record AnswerCheckResult(
        boolean correct,
        String expectedAnswer
) {
}
