/*
 * Lists the six question kinds, each with the lowercase id that content uses to name it.
 */
package com.valvoza.manisacademy.content;

import java.util.Optional;

public enum QuestionType {
    MULTIPLE_CHOICE("multiple_choice"),
    TEXT_INPUT("text_input"),
    NUMBER_INPUT("number_input"),
    UNIT_VALUE_INPUT("unit_value_input"),
    EXPRESSION_INPUT("expression_input"),
    UNIT_EXPRESSION_INPUT("unit_expression_input");

    private final String id;

    QuestionType(final String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /**
     * Matches the id exactly, with no trimming or case folding unlike Forgettability.fromId, so
     * "Text_Input" gives empty; a null id also gives empty.
     */
    public static Optional<QuestionType> fromId(final String id) {
        for (final QuestionType type : values()) {
            if (type.id.equals(id)) {
                return Optional.of(type);
            }
        }
        return Optional.empty();
    }
}
