// Stand-in for the host class net.minecraft.client.resources.language.LanguageManager: only the selected language code.
package net.minecraft.client.resources.language;

public class LanguageManager {
    private volatile String selected = "en_us";

    /** getSelected */
    public String m_264236_() {
        return selected;
    }
}
