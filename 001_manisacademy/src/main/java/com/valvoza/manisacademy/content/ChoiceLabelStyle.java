/*
 * Enum of four choice label styles, each paired with a string id for lookup.
 */
package com.valvoza.manisacademy.content;

import java.util.Optional;

public enum ChoiceLabelStyle {
    LETTERS("letters"),
    NUMBERS("numbers"),
    CUSTOM("custom"),
    NONE("none");

    private final String id;

    ChoiceLabelStyle(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /**
     * Returns the constant whose id equals the argument exactly, so the match is case-sensitive. A
     * null or unknown id gives empty.
     */
    public static Optional<ChoiceLabelStyle> fromId(String id) {
        for (ChoiceLabelStyle style : values()) {
            if (style.id.equals(id)) {
                return Optional.of(style);
            }
        }
        return Optional.empty();
    }
}
