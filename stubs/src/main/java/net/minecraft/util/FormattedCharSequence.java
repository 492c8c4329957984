// Stand-in for the host class net.minecraft.util.FormattedCharSequence: one laid-out line of text (kept as its string).
package net.minecraft.util;

public interface FormattedCharSequence {
    /** The characters of this line, without styling. */
    String getText();

    static FormattedCharSequence of(String text) {
        return () -> text;
    }
}
