/*
 * Groups prerequisite strings into required, recommended and optional lists.
 */
package com.valvoza.manisacademy.content;

import java.util.List;

public record Prerequisites(
        List<String> required,
        List<String> recommended,
        List<String> optional
) {

    /**
     * All three lists are empty and immutable.
     */
    public static Prerequisites empty() {
        return new Prerequisites(List.of(), List.of(), List.of());
    }
}
