/*
 * Builds the text components for the mod's screens. Each literal or translated component is copied
 * through ui(), which applies the manis_academy:ja_ui font to its style while usesManisUiFont()
 * returns true. usesJapaneseTextMetrics() reports whether the client locale is Japanese, and
 * ManisUiTextRenderer uses it to choose line spacing.
 */
package com.valvoza.manisacademy.client.screen;

import com.valvoza.manisacademy.client.ClientLocalizedText;

import java.util.Locale;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

final class ManisUiText {
    private static final ResourceLocation JA_UI_FONT = Objects.requireNonNull(
            ResourceLocation.m_135820_("manis_academy:ja_ui")
    );

    private ManisUiText() {
    }

    static MutableComponent literal(String text) {
        return ui(Component.m_237113_(text));
    }

    static MutableComponent translatable(String key, Object... args) {
        return ui(Component.m_237110_(key, args));
    }

    static MutableComponent ui(Component component) {
        // Styles the result of m_6881_ rather than the component passed in.
        MutableComponent copy = component.m_6881_();
        if (usesManisUiFont()) {
            return copy.m_130938_(style -> style.m_131150_(JA_UI_FONT));
        }
        return copy;
    }

    static boolean usesManisUiFont() {
        // This always returns true, so ui() applies JA_UI_FONT in every locale.
        return true;
    }

    static boolean usesJapaneseTextMetrics() {
        String locale = ClientLocalizedText.currentLocale();
        // The locale is compared case-insensitively, so "JA_JP" also matches. A null locale counts
        // as not Japanese.
        return locale != null && locale.toLowerCase(Locale.ROOT).equals("ja_jp");
    }
}
