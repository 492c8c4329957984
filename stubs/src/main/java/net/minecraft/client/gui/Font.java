// Stand-in for the host class net.minecraft.client.gui.Font: measures 6 px per character, 9 px lines; wraps at spaces and breaks unspaced text by width.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** Plain stand-in constant: the width of every character. */
    public static final int CHAR_WIDTH = 6;

    /** lineHeight */
    public final int f_92710_ = 9;

    /** width(FormattedText) */
    public int m_92852_(FormattedText text) {
        return text == null ? 0 : width(text.getString());
    }

    /** split(FormattedText, maxWidth): empty text gives no lines; newlines always break. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        if (text == null) {
            return lines;
        }
        for (String line : wrap(text.getString(), maxWidth)) {
            lines.add(FormattedCharSequence.of(line));
        }
        return lines;
    }

    /** Plain stand-in: width of a string in pixels. */
    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** Plain stand-in: the lines a text wraps into at maxWidth pixels. */
    public static List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return lines;
        }
        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String rest : text.split("\n", -1)) {
            while (rest.codePointCount(0, rest.length()) > maxChars) {
                int limit = rest.offsetByCodePoints(0, maxChars);
                int space = rest.lastIndexOf(' ', limit);
                if (space > 0) {
                    lines.add(rest.substring(0, space));
                    rest = rest.substring(space + 1);
                } else {
                    lines.add(rest.substring(0, limit));
                    rest = rest.substring(limit);
                }
            }
            lines.add(rest);
        }
        return lines;
    }

    /** Plain stand-in: the characters of a sequence as a string. */
    public static String plainText(FormattedCharSequence sequence) {
        return sequence == null ? "" : sequence.getText();
    }
}
