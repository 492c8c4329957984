/*
 * Draws wrapped text and measures its height with extra line spacing. Japanese-locale metrics take
 * precedence, and the Latin values apply when the mod font is in use. drawWrapped and
 * wrappedHeight share the same topPadding and lineHeight, so the measured height matches the space
 * the drawn text takes.
 */
package com.valvoza.manisacademy.client.screen;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

final class ManisUiTextRenderer {
    private static final int JA_UI_LINE_HEIGHT_EXTRA = 3;
    private static final int JA_UI_TEXT_TOP_PADDING = 1;
    private static final int LATIN_UI_LINE_HEIGHT_EXTRA = 2;
    private static final int LATIN_UI_TEXT_TOP_PADDING = 1;

    private ManisUiTextRenderer() {
    }

    static int wrappedHeight(Font font, Component component, int width) {
        // Text with no lines still counts as one line. If f_92710_ is 9, three Japanese lines take
        // 1 + 3 * (9 + 3) = 37 pixels, and three Latin lines take 1 + 3 * 11 = 34.
        int lines = Math.max(1, font.m_92923_(component, width).size());
        return topPadding() + lines * lineHeight(font);
    }

    static void drawWrapped(GuiGraphics graphics, Font font, Component component, int x, int y, int width, int color) {
        List<FormattedCharSequence> lines = font.m_92923_(component, width);
        // The first line starts topPadding() below y, and each following line moves down by the
        // same lineHeight.
        int lineY = y + topPadding();
        int lineHeight = lineHeight(font);
        for (FormattedCharSequence line : lines) {
            graphics.m_280649_(font, line, x, lineY, color, false);
            lineY += lineHeight;
        }
    }

    static int topPadding() {
        if (ManisUiText.usesJapaneseTextMetrics()) {
            return JA_UI_TEXT_TOP_PADDING;
        }
        return ManisUiText.usesManisUiFont() ? LATIN_UI_TEXT_TOP_PADDING : 0;
    }

    private static int lineHeight(Font font) {
        if (ManisUiText.usesJapaneseTextMetrics()) {
            return font.f_92710_ + JA_UI_LINE_HEIGHT_EXTRA;
        }
        return font.f_92710_ + (ManisUiText.usesManisUiFont() ? LATIN_UI_LINE_HEIGHT_EXTRA : 0);
    }
}
