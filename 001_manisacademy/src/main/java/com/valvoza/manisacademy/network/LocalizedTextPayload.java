/*
 * Writes and reads a locale-to-text map as a count followed by locale and text pairs, with locales
 * capped at 32 characters and texts at 512. A null map is written as zero entries, and decoding
 * returns an immutable copy.
 */
package com.valvoza.manisacademy.network;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;

final class LocalizedTextPayload {
    private LocalizedTextPayload() {
    }

    static void encode(FriendlyByteBuf buffer, Map<String, String> localizedText) {
        Map<String, String> safeText = localizedText == null ? Map.of() : localizedText;
        buffer.m_130130_(safeText.size());
        safeText.forEach((locale, text) -> {
            buffer.m_130072_(locale, 32);
            buffer.m_130072_(text, 512);
        });
    }

    static Map<String, String> decode(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        Map<String, String> localizedText = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // A repeated locale keeps the later text.
            localizedText.put(buffer.m_130136_(32), buffer.m_130136_(512));
        }
        // Map.copyOf does not keep the insertion order of the LinkedHashMap.
        return Map.copyOf(localizedText);
    }
}
