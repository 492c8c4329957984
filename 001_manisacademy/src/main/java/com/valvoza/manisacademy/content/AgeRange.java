/*
 * Immutable pair of age bounds; boxed Integers let either bound be null.
 */
package com.valvoza.manisacademy.content;

public record AgeRange(Integer min, Integer max) {
}
