/*
 * Record bundling the mode, shuffle flag, label style and content placement used to display
 * choices.
 */
package com.valvoza.manisacademy.content;

public record ChoiceDisplaySettings(
        ChoiceDisplayMode mode,
        boolean shuffle,
        ChoiceLabelStyle labelStyle,
        ChoiceContentPlacement contentPlacement
) {
    /**
     * Defaults: LEGACY mode, no shuffle, CUSTOM labels, NONE placement.
     */
    public static ChoiceDisplaySettings legacy() {
        return new ChoiceDisplaySettings(
                ChoiceDisplayMode.LEGACY,
                false,
                ChoiceLabelStyle.CUSTOM,
                ChoiceContentPlacement.NONE
        );
    }
}
