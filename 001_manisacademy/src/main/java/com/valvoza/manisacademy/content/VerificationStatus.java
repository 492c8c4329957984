package com.valvoza.manisacademy.content;

import java.util.Arrays;
import java.util.Optional;

/**
 * How far a question has been checked. The ids are the ones content files and the config use.
 */
public enum VerificationStatus {
    INITIAL_UNCHECKED("initial_unchecked"),
    AUTHOR_PRIMARY_CHECKED("author_primary_checked"),
    AUTHOR_SECONDARY_CHECKED("author_secondary_checked"),
    AUTHOR_CONFIRMED("author_confirmed"),
    EXTERNAL_REVIEWED("external_reviewed");

    private final String id;

    VerificationStatus(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public static Optional<VerificationStatus> fromId(String id) {
        return Arrays.stream(values()).filter(status -> status.id.equals(id)).findFirst();
    }
}
