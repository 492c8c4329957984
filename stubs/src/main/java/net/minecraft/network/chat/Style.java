// Stand-in for the host class net.minecraft.network.chat.Style: colour, formats and font of a text component.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class), null);

    private final ChatFormatting color;
    private final Set<ChatFormatting> formats;
    private final ResourceLocation font;

    private Style(ChatFormatting color, Set<ChatFormatting> formats, ResourceLocation font) {
        this.color = color;
        this.formats = formats;
        this.font = font;
    }

    /** withFont */
    public Style m_131150_(ResourceLocation font) {
        return new Style(color, formats, font);
    }

    /** applyFormat: a colour replaces the colour, a format is added, RESET clears everything. */
    public Style applyFormat(ChatFormatting formatting) {
        if (formatting == ChatFormatting.RESET) return EMPTY;
        if (formatting.isColor()) return new Style(formatting, formats, font);
        EnumSet<ChatFormatting> copy = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        copy.add(formatting);
        return new Style(color, copy, font);
    }

    public ChatFormatting getColor() { return color; }

    public ResourceLocation getFont() { return font; }

    public boolean has(ChatFormatting format) { return formats.contains(format); }

    public boolean isEmpty() { return this.equals(EMPTY); }

    @Override public boolean equals(Object o) {
        return o instanceof Style s && s.color == color && s.formats.equals(formats) && Objects.equals(s.font, font);
    }

    @Override public int hashCode() { return Objects.hash(color, formats, font); }

    @Override public String toString() { return "Style{color=" + color + ", formats=" + formats + ", font=" + font + "}"; }
}
