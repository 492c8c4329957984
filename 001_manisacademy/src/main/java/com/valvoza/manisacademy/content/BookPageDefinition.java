/*
 * Immutable page record holding an id, a type string, a text map and an image reference.
 */
package com.valvoza.manisacademy.content;

import java.util.Map;

public record BookPageDefinition(
        String id,
        String type,
        Map<String, String> text,
        ImageReference image
) {
}
