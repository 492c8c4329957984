// Stand-in for the host class net.minecraft.network.chat.Component: literal or translatable text with siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends FormattedText {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }

    static MutableComponent empty() {
        return MutableComponent.literal("");
    }

    /** copy: same contents, style and siblings. */
    MutableComponent m_6881_();

    List<Component> getSiblings();

    /** The text of this component alone (translated and filled), without siblings. */
    String getContentsString();

    @Override
    default String getString() {
        StringBuilder builder = new StringBuilder(getContentsString());
        for (Component sibling : getSiblings()) builder.append(sibling.getString());
        return builder.toString();
    }
}
