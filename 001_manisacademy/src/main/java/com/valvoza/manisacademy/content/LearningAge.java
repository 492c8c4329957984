/*
 * Describes a learning age and reduces it to one reward age.
 */
package com.valvoza.manisacademy.content;

import java.util.Map;

public record LearningAge(
        Integer representative,
        Integer base,
        Integer level,
        AgeRange range,
        SourceReference source,
        Map<String, String> policyNote
) {

    /**
     * Representative wins, else base plus level when both are set (base 6, level 3 gives 9), else
     * 0, which display code shows as an unknown age.
     */
    public int rewardAge() {
        if (representative != null) {
            return representative;
        }
        if (base != null && level != null) {
            return base + level;
        }
        return 0;
    }
}
