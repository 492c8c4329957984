/*
 * Picks one display string from a locale-to-text map, defaulting to ja_jp and an empty fallback.
 */
package com.valvoza.manisacademy.content;

import java.util.Map;

public final class ContentText {
    private ContentText() {
    }

    public static String display(Map<String, String> localizedText) {
        return display(localizedText, "ja_jp", "");
    }

    public static String display(Map<String, String> localizedText, String preferredLocale) {
        return display(localizedText, preferredLocale, "");
    }

    /**
     * Tries the preferred locale, then en_us, then the first non-blank value in map order, else
     * the fallback, with blank treated as missing. {ja_jp:"", en_us:"Math"} with ja_jp preferred
     * gives "Math".
     */
    public static String display(Map<String, String> localizedText, String preferredLocale, String fallback) {
        if (localizedText.isEmpty()) {
            return fallback;
        }
        String preferred = localizedText.get(preferredLocale);
        if (preferred != null && !preferred.isBlank()) {
            return preferred;
        }
        String english = localizedText.get("en_us");
        if (english != null && !english.isBlank()) {
            return english;
        }
        return localizedText.values().stream()
                .filter(value -> !value.isBlank())
                .findFirst()
                .orElse(fallback);
    }
}
