/*
 * Picks the client-side display string for localized content: display hands the map, the value
 * currentLocale reads from the Minecraft client, and the fallback to ContentText.display.
 */
package com.valvoza.manisacademy.client;

import com.valvoza.manisacademy.content.ContentText;

import java.util.Map;

import net.minecraft.client.Minecraft;

public final class ClientLocalizedText {
    private ClientLocalizedText() {}

    public static String display(Map<String, String> localizedText, String fallback) {
        return ContentText.display(localizedText, currentLocale(), fallback);
    }

    public static String currentLocale() {
        return Minecraft.m_91087_().m_91102_().m_264236_();
    }
}
