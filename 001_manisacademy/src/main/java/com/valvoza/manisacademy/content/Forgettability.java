/*
 * Defines three forgettability levels, each pairing a lowercase text id with a whole number of
 * base interval days: LOW 5, MIDDLE 3 and HIGH 1, so a higher level carries a shorter base.
 */
package com.valvoza.manisacademy.content;

import java.util.Locale;
import java.util.Optional;

public enum Forgettability {
    LOW("low", 5),
    MIDDLE("middle", 3),
    HIGH("high", 1);

    private final String id;
    private final int intervalBaseDays;

    Forgettability(final String id, final int intervalBaseDays) {
        this.id = id;
        this.intervalBaseDays = intervalBaseDays;
    }

    public String id() {
        return id;
    }

    public int intervalBaseDays() {
        return intervalBaseDays;
    }

    /**
     * Trims and lowercases with the root locale before comparing, so " High " finds HIGH. An
     * unknown id gives empty, and a null id throws on trim.
     */
    public static Optional<Forgettability> fromId(final String id) {
        final String normalized = id.trim().toLowerCase(Locale.ROOT);
        for (final Forgettability value : values()) {
            if (value.id.equals(normalized)) {
                return Optional.of(value);
            }
        }
        return Optional.empty();
    }
}
