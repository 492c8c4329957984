/*
 * Enum of four choice display modes keyed by string ids, with lookup by id that also accepts two
 * alias ids.
 */
package com.valvoza.manisacademy.content;

import java.util.Optional;

public enum ChoiceDisplayMode {
    LEGACY("legacy"),
    DIRECT("direct"),
    STRUCTURED_TEXT("structured_text"),
    STRUCTURED_IMAGE("structured_image");

    private final String id;

    ChoiceDisplayMode(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /**
     * True only for STRUCTURED_TEXT and STRUCTURED_IMAGE; LEGACY and DIRECT return false.
     */
    public boolean structured() {
        return this == STRUCTURED_TEXT || this == STRUCTURED_IMAGE;
    }

    public static Optional<ChoiceDisplayMode> fromId(String id) {
        // Aliases are checked before the scan: "structured" maps to STRUCTURED_TEXT and
        // "legacy_buttons" to LEGACY. A null or unknown id gives empty.
        if ("structured".equals(id)) {
            return Optional.of(STRUCTURED_TEXT);
        }
        if ("legacy_buttons".equals(id)) {
            return Optional.of(LEGACY);
        }
        for (ChoiceDisplayMode mode : values()) {
            if (mode.id.equals(id)) {
                return Optional.of(mode);
            }
        }
        return Optional.empty();
    }
}
