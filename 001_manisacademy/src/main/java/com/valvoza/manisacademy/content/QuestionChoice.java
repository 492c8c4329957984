/*
 * One selectable choice: an id that responses are compared with, plus text, content, button label
 * and image.
 */
package com.valvoza.manisacademy.content;

import java.util.Map;

public record QuestionChoice(
        String id,
        Map<String, String> text,
        Map<String, String> content,
        Map<String, String> buttonLabel,
        ImageReference image
) {
}
