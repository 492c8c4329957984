/*
 * Enum of three content placements, each tied to a lowercase string id, with lookup from an id
 * back to its constant.
 */
package com.valvoza.manisacademy.content;

import java.util.Optional;

public enum ChoiceContentPlacement {
    NONE("none"),
    PROMPT("prompt"),
    ANSWER("answer");

    private final String id;

    ChoiceContentPlacement(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /**
     * A linear scan over values(). A null or unknown id yields empty because the comparison runs
     * on the constant's own id.
     */
    public static Optional<ChoiceContentPlacement> fromId(String id) {
        for (ChoiceContentPlacement placement : values()) {
            if (placement.id.equals(id)) {
                return Optional.of(placement);
            }
        }
        return Optional.empty();
    }
}
