/*
 * Defines the three study desk mode strings sent over the network and checks an incoming mode
 * against them; REVIEW's value is "practice".
 */
package com.valvoza.manisacademy.network;

public final class StudyDeskMode {
    public static final String TEST = "test";
    public static final String REVIEW = "practice";
    public static final String SPECIAL = "special";

    private StudyDeskMode() {
    }

    public static boolean isValid(String mode) {
        return TEST.equals(mode) || REVIEW.equals(mode) || SPECIAL.equals(mode);
    }
}
