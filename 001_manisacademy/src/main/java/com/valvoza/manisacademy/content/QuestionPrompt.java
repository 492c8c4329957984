/*
 * Wraps the list of book pages forming a question's prompt.
 */
package com.valvoza.manisacademy.content;

import java.util.List;

public record QuestionPrompt(List<BookPageDefinition> pages) {
}
