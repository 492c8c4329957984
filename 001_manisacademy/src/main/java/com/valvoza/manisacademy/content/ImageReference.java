/*
 * Pairs an image path string with its alt text map.
 */
package com.valvoza.manisacademy.content;

import java.util.Map;

public record ImageReference(String path, Map<String, String> alt) {
}
